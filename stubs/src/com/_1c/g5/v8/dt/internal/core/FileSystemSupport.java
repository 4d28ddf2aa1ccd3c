// Stand-in for 1C:EDT: files of model objects, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.internal.core;

import com._1c.g5.v8.bm.core.IBmObject;
import com._1c.g5.v8.dt.core.filesystem.IProjectFileSystemSupport;
import com._1c.g5.v8.dt.core.filesystem.IProjectFileSystemSupportProvider;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * The file of an object is the file of its resource, whatever the project; so one support serves every project.
 */
final class FileSystemSupport
    implements IProjectFileSystemSupportProvider, IProjectFileSystemSupport
{
    @Override
    public IProjectFileSystemSupport getProjectFileSystemSupport(IProject project)
    {
        return this;
    }

    @Override
    public IFile getFile(EObject object)
    {
        return ResourceLookup.getFile(object);
    }

    @Override
    public IFile getFile(IBmObject owner, EReference reference)
    {
        return ResourceLookup.getFile(owner);
    }
}
