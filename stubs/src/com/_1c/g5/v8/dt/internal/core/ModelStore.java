// Stand-in for 1C:EDT: manager of the BM models of V8 projects, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.internal.core;

import com._1c.g5.v8.bm.core.IBmTransaction;
import com._1c.g5.v8.bm.integration.AbstractBmTask;
import com._1c.g5.v8.dt.core.platform.IBmModelManager;
import com._1c.g5.v8.dt.core.platform.IConfigurationProvider;
import com._1c.g5.v8.dt.core.platform.IExtensionProject;
import com._1c.g5.v8.dt.core.platform.IV8Project;
import com._1c.g5.v8.dt.core.platform.IV8ProjectManager;
import com._1c.g5.v8.dt.md.extension.adopt.IModelObjectAdopter;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassFactory;
import com._1c.g5.v8.dt.metadata.mdclass.MdObject;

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
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Makes V8 projects and keeps their models, stale when others change their files; adopts base languages.
 */
final class ModelStore
    implements IBmModelManager, IConfigurationProvider, IV8ProjectManager, IModelObjectAdopter, IResourceChangeListener
{
    static final int EVENTS =
        IResourceChangeEvent.POST_CHANGE | IResourceChangeEvent.PRE_CLOSE | IResourceChangeEvent.PRE_DELETE;

    private final Map<IProject, ProjectModel> models = new ConcurrentHashMap<>();

    private final Map<IPath, Long> ownWrites = new ConcurrentHashMap<>();

    private final Set<IPath> ownDeletions = ConcurrentHashMap.newKeySet();

    @Override
    public IV8Project getProject(IProject project)
    {
        String natureId = V8Nature.getNatureId(project);
        if (V8Nature.CONFIGURATION_NATURE.equals(natureId))
        {
            return new V8Project.ConfigurationProject(project, this);
        }
        if (V8Nature.EXTENSION_NATURE.equals(natureId))
        {
            return new DependentProject.ExtensionProject(project, this);
        }
        return V8Nature.EXTERNAL_OBJECTS_NATURE.equals(natureId) ? new ExternalObjectProject(project, this) : null;
    }

    @Override
    public ProjectModel getModel(IProject project)
    {
        if (V8Nature.getNatureId(project) == null)
        {
            return null;
        }
        return models.computeIfAbsent(project, p -> new ProjectModel(p, this));
    }

    @Override
    public Configuration getConfiguration(IProject project)
    {
        ProjectModel model = getModel(project);
        return model == null ? null : model.getConfiguration();
    }

    @Override
    public Configuration getConfiguration(EObject object)
    {
        IFile file = object == null ? null : ResourceLookup.toFile(EcoreUtil.getURI(object).trimFragment());
        return file == null ? null : getConfiguration(file.getProject());
    }

    @Override
    public <T extends MdObject> T adoptAndAttach(T object, IExtensionProject project, IProgressMonitor monitor)
        throws CoreException
    {
        try
        {
            // Only languages can be adopted in this stub. Any other object fails this cast and
            // ends up as a CoreException, whereas EDT adopts metadata objects of other kinds into
            // an extension too.
            Language source = (Language)object;
            String name = "Adopt " + source.getName(); //$NON-NLS-1$
            return getModel(project.getProject()).getGlobalContext().execute(new AbstractBmTask<T>(name)
            {
                @SuppressWarnings("unchecked")
                @Override
                public T execute(IBmTransaction transaction, IProgressMonitor taskMonitor)
                {
                    Configuration configuration =
                        (Configuration)transaction.getTopObjectByFqn(ProjectModel.CONFIGURATION_FQN);
                    for (Language language : configuration.getLanguages())
                    {
                        if (source.getName().equals(language.getName()))
                        {
                            return (T)language;
                        }
                    }
                    Language copy = MdClassFactory.eINSTANCE.createLanguage();
                    copy.setName(source.getName());
                    copy.setLanguageCode(source.getLanguageCode());
                    copy.getSynonym().putAll(source.getSynonym().map());
                    copy.setComment(source.getComment());
                    copy.setUuid(source.getUuid());
                    configuration.getLanguages().add(copy);
                    return (T)copy;
                }
            });
        }
        catch (RuntimeException e)
        {
            throw new CoreException(Status.error("Cannot adopt " + object.getName(), e)); //$NON-NLS-1$
        }
    }

    void ownWrite(IFile file)
    {
        ownDeletions.remove(file.getFullPath());
        ownWrites.put(file.getFullPath(), file.getModificationStamp());
    }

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
        if (event.getDelta() == null)
        {
            return;
        }
        for (IResourceDelta projectDelta : event.getDelta().getAffectedChildren())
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
