// Stand-in for 1C:EDT: Project Explorer content of V8 projects, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.internal.ui.navigator;

import com._1c.g5.v8.dt.core.platform.IExternalObjectProject;
import com._1c.g5.v8.dt.core.platform.IResourceLookup;
import com._1c.g5.v8.dt.core.platform.IV8Project;
import com._1c.g5.v8.dt.core.platform.IV8ProjectManager;
import com._1c.g5.v8.dt.internal.core.StubServices;
import com._1c.g5.v8.dt.md.ui.navigator.adapters.CommonNavigatorAdapter;
import com._1c.g5.v8.dt.md.ui.navigator.adapters.LanguageNavigatorAdapter;
import com._1c.g5.v8.dt.metadata.mdclass.Catalog;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;
import com._1c.g5.v8.dt.metadata.mdclass.Subsystem;
import com._1c.g5.v8.dt.navigator.adapters.NavigatorAdapterBase;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;

/**
 * Project Explorer content of V8 projects: folders of languages and top objects.
 */
public class V8NavigatorContentProvider
    implements ITreeContentProvider, IResourceChangeListener
{
    private Viewer viewer;

    private static NavigatorAdapterBase subsystemsFolder(IProject project)
    {
        return new CommonNavigatorAdapter<Subsystem, Configuration>(project,
            MdClassPackage.Literals.CONFIGURATION__SUBSYSTEMS, "Subsystems");
    }

    private static NavigatorAdapterBase catalogsFolder(IProject project)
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
            IV8Project v8Project = StubServices.get(IV8ProjectManager.class).getProject(project);
            if (v8Project == null)
            {
                return new Object[0];
            }
            return v8Project instanceof IExternalObjectProject
                ? new Object[] { new LanguageNavigatorAdapter.Folder(project), catalogsFolder(project) }
                : new Object[] { new LanguageNavigatorAdapter.Folder(project), subsystemsFolder(project),
                    catalogsFolder(project) };
        }
        if (parent instanceof NavigatorAdapterBase)
        {
            return ((NavigatorAdapterBase)parent).getChildren(parent);
        }
        return parent instanceof Catalog ? ((Catalog)parent).getAttributes().toArray() : new Object[0];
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
        IProject project = StubServices.get(IResourceLookup.class).getProject(object);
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
        return object instanceof Catalog ? catalogsFolder(project) : project;
    }

    @Override
    public boolean hasChildren(Object element)
    {
        return element instanceof IProject || getChildren(element).length > 0;
    }

    @Override
    public void inputChanged(Viewer newViewer, Object oldInput, Object newInput)
    {
        if (viewer == null)
        {
            viewer = newViewer;
            ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.POST_CHANGE);
        }
    }

    @Override
    public void dispose()
    {
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
        viewer = null;
    }

    @Override
    public void resourceChanged(IResourceChangeEvent event)
    {
        boolean[] changed = new boolean[1];
        try
        {
            event.getDelta().accept(delta -> {
                changed[0] |= "mdo".equals(delta.getResource().getFileExtension()); //$NON-NLS-1$
                return !changed[0];
            });
        }
        catch (CoreException e)
        {
            changed[0] = true;
        }
        Viewer current = viewer;
        if (changed[0] && current != null)
        {
            Display.getDefault().asyncExec(() -> {
                if (!current.getControl().isDisposed())
                {
                    current.refresh();
                }
            });
        }
    }
}
