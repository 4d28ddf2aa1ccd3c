// Stand-in for 1C:EDT: files of model objects, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.core.filesystem;

import com._1c.g5.v8.bm.core.IBmObject;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * Tells which workspace file holds a model object.
 */
public interface IProjectFileSystemSupport
{
    IFile getFile(EObject object);

    IFile getFile(IBmObject owner, EReference reference);
}
