// Stand-in for 1C:EDT: manager of the BM models of V8 projects, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.internal.core;

import com._1c.g5.v8.bm.integration.IBmModel;
import com._1c.g5.v8.dt.core.platform.IBmModelManager;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

/**
 * Keeps one {@link ProjectModel} per V8 project and marks it stale when {@code .mdo} files of the project are
 * changed, added or removed by someone else than the model itself (the model reports its own writes and
 * deletions here). Closed and deleted projects lose their model.
 */
final class ModelStore
    implements IBmModelManager, IResourceChangeListener
{
    /** The events this listener needs. */
    static final int EVENTS =
        IResourceChangeEvent.POST_CHANGE | IResourceChangeEvent.PRE_CLOSE | IResourceChangeEvent.PRE_DELETE;

    private final Map<IProject, ProjectModel> models = new ConcurrentHashMap<>();

    private final Map<IPath, Long> ownWrites = new ConcurrentHashMap<>();

    private final Set<IPath> ownDeletions = ConcurrentHashMap.newKeySet();

    @Override
    public IBmModel getModel(IProject project)
    {
        return getProjectModel(project);
    }

    /**
     * @param project the project, may be {@code null}
     * @return the model of the project, or {@code null} when it is not an open V8 project
     */
    ProjectModel getProjectModel(IProject project)
    {
        if (V8Nature.getNatureId(project) == null)
        {
            return null;
        }
        return models.computeIfAbsent(project, p -> new ProjectModel(p, this));
    }

    /**
     * Notes that a model has just written a file.
     *
     * @param file the file
     */
    void ownWrite(IFile file)
    {
        ownDeletions.remove(file.getFullPath());
        ownWrites.put(file.getFullPath(), file.getModificationStamp());
    }

    /**
     * Notes that a model is about to delete or move away a file.
     *
     * @param file the file
     */
    void ownDeletion(IFile file)
    {
        ownWrites.remove(file.getFullPath());
        ownDeletions.add(file.getFullPath());
    }

    @Override
    public void resourceChanged(IResourceChangeEvent event)
    {
        if (event.getType() != IResourceChangeEvent.POST_CHANGE)
        {
            if (event.getResource() != null)
            {
                models.remove(event.getResource());
            }
            return;
        }
        IResourceDelta delta = event.getDelta();
        if (delta == null)
        {
            return;
        }
        for (IResourceDelta projectDelta : delta.getAffectedChildren())
        {
            ProjectModel model = models.get(projectDelta.getResource());
            if (model == null)
            {
                continue;
            }
            if (projectDelta.getKind() == IResourceDelta.REMOVED
                || (projectDelta.getFlags() & IResourceDelta.OPEN) != 0)
            {
                models.remove(projectDelta.getResource());
                continue;
            }
            try
            {
                projectDelta.accept(child -> {
                    if (isForeignChange(child))
                    {
                        model.markStale();
                    }
                    return true;
                });
            }
            catch (CoreException e)
            {
                model.markStale();
            }
        }
    }

    private boolean isForeignChange(IResourceDelta delta)
    {
        IResource resource = delta.getResource();
        if (resource.getType() != IResource.FILE || !"mdo".equals(resource.getFileExtension())) //$NON-NLS-1$
        {
            return false;
        }
        IPath path = resource.getFullPath();
        switch (delta.getKind())
        {
        case IResourceDelta.REMOVED:
            return !ownDeletions.remove(path);
        case IResourceDelta.ADDED:
            break;
        case IResourceDelta.CHANGED:
            if ((delta.getFlags() & (IResourceDelta.CONTENT | IResourceDelta.REPLACED)) == 0)
            {
                return false;
            }
            break;
        default:
            return false;
        }
        Long stamp = ownWrites.get(path);
        return stamp == null || stamp.longValue() != resource.getModificationStamp();
    }
}
