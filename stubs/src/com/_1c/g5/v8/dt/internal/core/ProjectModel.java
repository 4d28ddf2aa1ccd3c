// Stand-in for 1C:EDT: BM model of one project kept in XMI files, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.internal.core;

import com._1c.g5.v8.bm.core.IBmObject;
import com._1c.g5.v8.bm.integration.AbstractBmTask;
import com._1c.g5.v8.bm.integration.IBmGlobalEditingContext;
import com._1c.g5.v8.bm.integration.IBmModel;
import com._1c.g5.v8.bm.integration.IBmTask;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;
import com._1c.g5.v8.dt.metadata.mdclass.MdObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature.Setting;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

/**
 * The model of one V8 project, read from and saved to its {@code .mdo} files.
 */
final class ProjectModel
    implements IBmModel, IBmGlobalEditingContext
{
    static final String CONFIGURATION_FQN = "Configuration"; //$NON-NLS-1$

    private static final String SRC = "src"; //$NON-NLS-1$

    private static final String MDO = "mdo"; //$NON-NLS-1$

    private static final IPath CONFIGURATION_PATH = new Path("src/Configuration/Configuration.mdo"); //$NON-NLS-1$

    private static final Map<Object, Object> SAVE_OPTIONS = Map.of(XMLResource.OPTION_ENCODING, "UTF-8", //$NON-NLS-1$
        XMLResource.OPTION_PROCESS_DANGLING_HREF, XMLResource.OPTION_PROCESS_DANGLING_HREF_DISCARD);

    private static final int KEEP = IResource.FORCE | IResource.KEEP_HISTORY;

    private final IProject project;

    private final ModelStore store;

    private volatile ResourceSet resourceSet;

    private volatile boolean stale;

    ProjectModel(IProject project, ModelStore store)
    {
        this.project = project;
        this.store = store;
    }

    @Override
    public IBmGlobalEditingContext getGlobalContext()
    {
        return this;
    }

    void markStale()
    {
        stale = true;
    }

    Configuration getConfiguration()
    {
        return getConfiguration(getResourceSet());
    }

    /**
     * Runs the task and writes its changes under the project's rule, taken before the model's lock as a build does.
     */
    @Override
    public <T> T execute(IBmTask<T> task)
    {
        Job.getJobManager().beginRule(project, null);
        try
        {
            return executeInRule(task);
        }
        finally
        {
            Job.getJobManager().endRule(project);
        }
    }

    private synchronized <T> T executeInRule(IBmTask<T> task)
    {
        ResourceSet current = getResourceSet();
        boolean saved = false;
        try
        {
            T result = task.execute(fqn -> getTopObject(current, fqn), new NullProgressMonitor());
            save(current);
            saved = true;
            return result;
        }
        catch (CoreException | IOException e)
        {
            String name = task instanceof AbstractBmTask ? ((AbstractBmTask<?>)task).getName() : task.toString();
            throw new IllegalStateException("Cannot save the changes of '" + name + "' in " + project.getName(), e); //$NON-NLS-1$ //$NON-NLS-2$
        }
        finally
        {
            if (!saved || resourceSet != current)
            {
                stale = true;
            }
        }
    }

    private ResourceSet getResourceSet()
    {
        ResourceSet current = resourceSet;
        if (current == null || stale)
        {
            stale = false;
            current = load();
            resourceSet = current;
        }
        return current;
    }

    private ResourceSet load()
    {
        ResourceSet loaded = new ResourceSetImpl();
        loaded.getResourceFactoryRegistry().getExtensionToFactoryMap().put(MDO, new XMIResourceFactoryImpl());
        loaded.getPackageRegistry().put(MdClassPackage.eNS_URI, MdClassPackage.eINSTANCE);
        IFolder src = project.getFolder(SRC);
        try
        {
            if (src.exists())
            {
                src.accept(resource -> {
                    if (resource.getType() == IResource.FILE && MDO.equals(resource.getFileExtension()))
                    {
                        loadFile(loaded, (IFile)resource);
                    }
                    return true;
                });
            }
        }
        catch (CoreException e)
        {
            StubServices.log("Cannot read the files of " + project.getName(), e); //$NON-NLS-1$
        }
        EcoreUtil.resolveAll(loaded);
        loaded.getResources().forEach(r -> r.setTrackingModification(true));
        return loaded;
    }

    private void loadFile(ResourceSet target, IFile file)
    {
        Resource resource = target.createResource(toUri(file.getProjectRelativePath()));
        try (InputStream in = file.getContents(true))
        {
            resource.load(in, null);
        }
        catch (CoreException | IOException | RuntimeException e)
        {
            target.getResources().remove(resource);
            StubServices.log("Cannot read " + file.getFullPath(), e); //$NON-NLS-1$
        }
    }

    private static Configuration getConfiguration(ResourceSet set)
    {
        IBmObject top = getTopObject(set, CONFIGURATION_FQN);
        return top instanceof Configuration ? (Configuration)top : null;
    }

    private static IBmObject getTopObject(ResourceSet set, String fqn)
    {
        for (Resource resource : set.getResources())
        {
            for (EObject object : resource.getContents())
            {
                if (object instanceof IBmObject && fqn.equals(getFqn(object)))
                {
                    return (IBmObject)object;
                }
            }
        }
        return null;
    }

    private static String getFqn(EObject object)
    {
        if (object instanceof Configuration)
        {
            return CONFIGURATION_FQN;
        }
        return object instanceof MdObject ? object.eClass().getName() + '.' + ((MdObject)object).getName() : null;
    }

    private void save(ResourceSet set) throws CoreException, IOException
    {
        Set<Resource> changed = new LinkedHashSet<>();
        Map<IPath, IPath> removals = new LinkedHashMap<>();
        for (Resource resource : new ArrayList<>(set.getResources()))
        {
            IPath path = getPath(resource);
            if (path == null)
            {
                continue;
            }
            if (resource.getContents().isEmpty())
            {
                if (resource.getErrors().isEmpty() && !CONFIGURATION_PATH.equals(path)
                    && project.getFile(path).exists())
                {
                    removals.put(path, null);
                    set.getResources().remove(resource);
                }
                continue;
            }
            if (!resource.isTrackingModification() || resource.isModified())
            {
                changed.add(resource);
            }
            IPath target = getTopObjectPath(resource.getContents().get(0));
            if (target != null && !target.equals(path))
            {
                removals.put(path, target);
                resource.setURI(toUri(target));
                changed.add(resource);
                changed.addAll(getReferringResources(resource, set));
            }
        }

        Map<IPath, byte[]> writes = new LinkedHashMap<>();
        for (Resource resource : changed)
        {
            IPath path = getPath(resource);
            if (path != null && !resource.getContents().isEmpty())
            {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                resource.save(out, SAVE_OPTIONS);
                writes.put(path, out.toByteArray());
            }
        }
        if (removals.isEmpty() && writes.isEmpty())
        {
            return;
        }
        ResourcesPlugin.getWorkspace().run(monitor -> {
            for (Map.Entry<IPath, IPath> removal : removals.entrySet())
            {
                remove(removal.getKey(), removal.getValue());
            }
            for (Map.Entry<IPath, byte[]> write : writes.entrySet())
            {
                write(write.getKey(), write.getValue());
            }
        }, project, IWorkspace.AVOID_UPDATE, null);
        for (Resource resource : changed)
        {
            resource.setTrackingModification(true);
            resource.setModified(false);
        }
    }

    private static Collection<Resource> getReferringResources(Resource resource, ResourceSet set)
    {
        List<EObject> objects = new ArrayList<>();
        resource.getAllContents().forEachRemaining(objects::add);
        Set<Resource> result = new LinkedHashSet<>();
        for (Collection<Setting> settings : EcoreUtil.UsageCrossReferencer.findAll(objects, set).values())
        {
            for (Setting setting : settings)
            {
                Resource referring = setting.getEObject().eResource();
                if (referring != null && referring != resource)
                {
                    result.add(referring);
                }
            }
        }
        return result;
    }

    private static IPath getTopObjectPath(EObject object)
    {
        if (object instanceof Configuration)
        {
            return CONFIGURATION_PATH;
        }
        String name = object instanceof MdObject ? ((MdObject)object).getName() : null;
        return name == null || name.isEmpty() ? null
            : new Path(SRC).append(object.eClass().getName() + 's').append(name).append(name + '.' + MDO);
    }

    private IPath getPath(Resource resource)
    {
        IFile file = ResourceLookup.toFile(resource.getURI());
        return file != null && file.getProject().equals(project) ? file.getProjectRelativePath() : null;
    }

    private URI toUri(IPath projectRelativePath)
    {
        return URI.createPlatformResourceURI(project.getFullPath().append(projectRelativePath).toString(), true);
    }

    private void remove(IPath path, IPath target) throws CoreException
    {
        IFile file = project.getFile(path);
        IContainer folder = file.getParent();
        IFolder newFolder = target == null ? null : project.getFolder(target.removeLastSegments(1));
        store.ownDeletion(file);
        boolean ownFolder = folder.getType() == IResource.FOLDER && folder.exists()
            && folder.getName().equals(path.removeFileExtension().lastSegment());
        if (ownFolder && target == null)
        {
            folder.delete(KEEP, null);
        }
        else if (ownFolder && !newFolder.exists())
        {
            createFolders(newFolder.getParent());
            folder.move(newFolder.getFullPath(), KEEP, null);
            file = newFolder.getFile(file.getName());
            store.ownDeletion(file);
        }
        if (file.exists())
        {
            file.delete(KEEP, null);
        }
    }

    private void write(IPath path, byte[] content) throws CoreException
    {
        IFile file = project.getFile(path);
        if (file.exists())
        {
            file.setContents(new ByteArrayInputStream(content), KEEP, null);
        }
        else
        {
            createFolders(file.getParent());
            file.create(new ByteArrayInputStream(content), IResource.FORCE, null);
        }
        store.ownWrite(file);
    }

    private static void createFolders(IContainer container) throws CoreException
    {
        if (container.getType() == IResource.FOLDER && !container.exists())
        {
            createFolders(container.getParent());
            ((IFolder)container).create(IResource.FORCE, true, null);
        }
    }
}
