// Stand-in for 1C:EDT: look-up of the project and file of a model object, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.internal.core;

import com._1c.g5.v8.bm.core.IBmObject;
import com._1c.g5.v8.bm.integration.IBmModel;
import com._1c.g5.v8.dt.core.filesystem.IProjectFileSystemSupport;
import com._1c.g5.v8.dt.core.filesystem.IProjectFileSystemSupportProvider;
import com._1c.g5.v8.dt.core.platform.IResourceLookup;
import com._1c.g5.v8.dt.md.IExternalPropertyManager;
import com._1c.g5.v8.dt.md.IExternalPropertyManagerRegistry;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Finds the file and project of a model object from the URI of its resource.
 */
final class ResourceLookup
    implements IResourceLookup, IProjectFileSystemSupportProvider, IProjectFileSystemSupport,
    IExternalPropertyManagerRegistry, IExternalPropertyManager
{
    @Override
    public IProject getProject(EObject object)
    {
        IFile file = getFile(object);
        return file == null ? null : file.getProject();
    }

    @Override
    public IProjectFileSystemSupport getProjectFileSystemSupport(IProject project)
    {
        return this;
    }

    @Override
    public IFile getFile(EObject object)
    {
        return object == null ? null : toFile(EcoreUtil.getURI(object).trimFragment());
    }

    @Override
    public IFile getFile(IBmObject owner, EReference reference)
    {
        // The reference is ignored, so this stub always gives the owner's own file. EDT gives the
        // separate file of a property kept outside it.
        return getFile(owner);
    }

    @Override
    public IExternalPropertyManager getExternalPropertyManager(IBmModel model)
    {
        return this;
    }

    @Override
    public <T> T getOwner(EObject object, Class<T> ownerType)
    {
        return null;
    }

    @Override
    public EReference getReference(EObject object)
    {
        return null;
    }

    static IFile toFile(URI uri)
    {
        IPath path = uri != null && uri.isPlatformResource() ? new Path(uri.toPlatformString(true)) : null;
        return path == null || path.segmentCount() < 2 ? null : ResourcesPlugin.getWorkspace().getRoot().getFile(path);
    }
}
