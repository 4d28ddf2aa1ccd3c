// Stand-in for 1C:EDT: look-up of the project and file of a model object, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.internal.core;

import com._1c.g5.v8.dt.core.platform.IResourceLookup;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Finds the workspace file and project of a model object from the URI of its resource (or of the proxy).
 */
final class ResourceLookup
    implements IResourceLookup
{
    @Override
    public IProject getProject(EObject object)
    {
        IFile file = getFile(object);
        return file == null ? null : file.getProject();
    }

    /**
     * Returns the workspace file that holds an object.
     *
     * @param object the object (may be a proxy), may be {@code null}
     * @return the file, or {@code null} when the object is not stored in the workspace
     */
    static IFile getFile(EObject object)
    {
        return object == null ? null : toFile(EcoreUtil.getURI(object).trimFragment());
    }

    /**
     * Returns the workspace file of a {@code platform:/resource} or {@code file:} URI.
     *
     * @param uri the URI
     * @return the file, or {@code null}
     */
    static IFile toFile(URI uri)
    {
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        if (uri.isPlatformResource())
        {
            IPath path = new Path(uri.toPlatformString(true));
            return path.segmentCount() > 1 ? root.getFile(path) : null;
        }
        if (uri.isFile() && !uri.isRelative())
        {
            return root.getFileForLocation(new Path(uri.toFileString()));
        }
        return null;
    }
}
