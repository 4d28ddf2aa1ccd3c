// Stand-in for 1C:EDT: Project Explorer content of V8 projects, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.internal.ui.navigator;

import com._1c.g5.v8.dt.core.platform.IExternalObjectProject;
import com._1c.g5.v8.dt.core.platform.IResourceLookup;
import com._1c.g5.v8.dt.core.platform.IV8Project;
import com._1c.g5.v8.dt.core.platform.IV8ProjectManager;
import com._1c.g5.v8.dt.internal.ui.UiServices;
import com._1c.g5.v8.dt.md.ui.navigator.adapters.CommonNavigatorAdapter;
import com._1c.g5.v8.dt.md.ui.navigator.adapters.LanguageNavigatorAdapter;
import com._1c.g5.v8.dt.metadata.mdclass.Catalog;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;
import com._1c.g5.v8.dt.metadata.mdclass.Subsystem;
import com._1c.g5.v8.dt.navigator.adapters.CollectionNavigatorAdapterBase;
import com._1c.g5.v8.dt.navigator.adapters.NavigatorAdapterBase;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;

/**
 * Project Explorer content of V8 projects: the folders Languages, Subsystems and Catalogs under the project, the
 * configuration's objects in them, the attributes under a catalog. The viewer is refreshed when a {@code .mdo} file
 * changes.
 */
public class V8NavigatorContentProvider
    implements ITreeContentProvider, IResourceChangeListener
{
    private static final Object[] NONE = new Object[0];

    private StructuredViewer viewer;

    /**
     * Returns the folder of a project that shows the subsystems.
     *
     * @param project the project
     * @return the folder
     */
    public static CollectionNavigatorAdapterBase<Subsystem> subsystemsFolder(IProject project)
    {
        return new CommonNavigatorAdapter<Subsystem, Configuration>(project,
            MdClassPackage.Literals.CONFIGURATION__SUBSYSTEMS, "Subsystems");
    }

    /**
     * Returns the folder of a project that shows the catalogs.
     *
     * @param project the project
     * @return the folder
     */
    public static CollectionNavigatorAdapterBase<Catalog> catalogsFolder(IProject project)
    {
        return new CommonNavigatorAdapter<Catalog, Configuration>(project,
            MdClassPackage.Literals.CONFIGURATION__CATALOGS, "Catalogs");
    }

    @Override
    public Object[] getElements(Object input)
    {
        return getChildren(input);
    }

    @Override
    public Object[] getChildren(Object parent)
    {
        if (parent instanceof IProject)
        {
            IProject project = (IProject)parent;
            IV8ProjectManager manager = UiServices.get(IV8ProjectManager.class);
            IV8Project v8Project = project.isAccessible() && manager != null ? manager.getProject(project) : null;
            if (v8Project == null)
            {
                return NONE;
            }
            List<Object> folders = new ArrayList<>();
            folders.add(new LanguageNavigatorAdapter.Folder(project));
            if (!(v8Project instanceof IExternalObjectProject))
            {
                folders.add(subsystemsFolder(project));
            }
            folders.add(catalogsFolder(project));
            return folders.toArray();
        }
        if (parent instanceof NavigatorAdapterBase)
        {
            return ((NavigatorAdapterBase)parent).getChildren(parent);
        }
        if (parent instanceof Catalog)
        {
            return ((Catalog)parent).getAttributes().toArray();
        }
        return NONE;
    }

    @Override
    public Object getParent(Object element)
    {
        if (element instanceof NavigatorAdapterBase)
        {
            return ((NavigatorAdapterBase)element).getParent(element);
        }
        if (!(element instanceof EObject))
        {
            return null;
        }
        EObject object = (EObject)element;
        if (object.eContainer() != null && !(object instanceof Language))
        {
            return object.eContainer();
        }
        IResourceLookup lookup = UiServices.get(IResourceLookup.class);
        IProject project = lookup == null ? null : lookup.getProject(object);
        if (project == null)
        {
            return null;
        }
        if (object instanceof Language)
        {
            return new LanguageNavigatorAdapter.Folder(project);
        }
        if (object instanceof Subsystem)
        {
            return subsystemsFolder(project);
        }
        if (object instanceof Catalog)
        {
            return catalogsFolder(project);
        }
        return project;
    }

    @Override
    public boolean hasChildren(Object element)
    {
        return element instanceof IProject || getChildren(element).length > 0;
    }

    @Override
    public void inputChanged(Viewer newViewer, Object oldInput, Object newInput)
    {
        if (viewer == null && newViewer instanceof StructuredViewer)
        {
            viewer = (StructuredViewer)newViewer;
            ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.POST_CHANGE);
        }
    }

    @Override
    public void dispose()
    {
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
        viewer = null;
    }

    /**
     * Refreshes the viewer when a {@code .mdo} file was added, removed or changed.
     */
    @Override
    public void resourceChanged(IResourceChangeEvent event)
    {
        boolean[] changed = new boolean[1];
        try
        {
            event.getDelta().accept(delta -> {
                if ("mdo".equals(delta.getResource().getFileExtension()) //$NON-NLS-1$
                    && delta.getKind() != IResourceDelta.NO_CHANGE)
                {
                    changed[0] = true;
                }
                return !changed[0];
            });
        }
        catch (CoreException e)
        {
            UiServices.log(e.getStatus());
        }
        StructuredViewer current = viewer;
        if (changed[0] && current != null && !current.getControl().isDisposed())
        {
            current.getControl().getDisplay().asyncExec(() -> {
                if (!current.getControl().isDisposed())
                {
                    current.refresh();
                }
            });
        }
    }
}
