// Stand-in for 1C:EDT: the project editor, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.internal.ui.editor;

import com._1c.g5.v8.dt.core.platform.IV8Project;
import com._1c.g5.v8.dt.core.platform.IV8ProjectManager;
import com._1c.g5.v8.dt.internal.ui.UiServices;
import com._1c.g5.v8.dt.ui.editor.IProjectEditor;
import com._1c.g5.v8.dt.ui.editor.IProjectEditorSection;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormEditor;

/**
 * Editor of the settings of a V8 project: one page with one form section per contributed
 * {@link IProjectEditorSection} whose nature the project has. It is dirty when a section is dirty; saving validates
 * every section, then saves the dirty ones. It closes when its project is closed or deleted.
 */
public class ProjectEditor
    extends FormEditor
    implements IProjectEditor, IResourceChangeListener
{
    /** Id of the editor. */
    public static final String ID = "com._1c.g5.v8.dt.stubs.projectEditor"; //$NON-NLS-1$

    private final List<IProjectEditorSection> sections = new ArrayList<>();

    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException
    {
        if (Adapters.adapt(input, IProject.class) == null)
        {
            throw new PartInitException("The input of the project editor must be a project.");
        }
        super.init(site, input);
        setPartName(input.getName());
        ResourcesPlugin.getWorkspace()
            .addResourceChangeListener(this, IResourceChangeEvent.PRE_CLOSE | IResourceChangeEvent.PRE_DELETE);
    }

    @Override
    protected void addPages()
    {
        try
        {
            addPage(new ProjectEditorPage(this));
        }
        catch (PartInitException e)
        {
            UiServices.log(e.getStatus());
        }
    }

    @Override
    public IProject getProject()
    {
        return Adapters.adapt(getEditorInput(), IProject.class);
    }

    @Override
    public IV8Project getV8Project()
    {
        IV8ProjectManager manager = UiServices.get(IV8ProjectManager.class);
        IProject project = getProject();
        return manager == null || project == null ? null : manager.getProject(project);
    }

    @Override
    public void refreshDirty()
    {
        editorDirtyStateChanged();
    }

    @Override
    public boolean isDirty()
    {
        for (IProjectEditorSection section : sections)
        {
            try
            {
                if (section.isDirty())
                {
                    return true;
                }
            }
            catch (RuntimeException e)
            {
                UiServices.logError("Project editor section failed: " + section.getClass().getName(), e); //$NON-NLS-1$
            }
        }
        return false;
    }

    @Override
    public void doSave(IProgressMonitor monitor)
    {
        for (IProjectEditorSection section : sections)
        {
            IStatus status = section.validate();
            if (status != null && status.getSeverity() == IStatus.ERROR)
            {
                ErrorDialog.openError(getSite().getShell(), "Save", "The settings cannot be saved.", status);
                monitor.setCanceled(true);
                return;
            }
        }
        try
        {
            for (IProjectEditorSection section : new ArrayList<>(sections))
            {
                if (section.isDirty())
                {
                    section.doSave(monitor);
                }
            }
        }
        catch (CoreException e)
        {
            UiServices.log(e.getStatus());
            ErrorDialog.openError(getSite().getShell(), "Save", "The settings cannot be saved.", e.getStatus());
            monitor.setCanceled(true);
        }
        finally
        {
            refreshDirty();
        }
    }

    @Override
    public void doSaveAs()
    {
        // Not allowed
    }

    @Override
    public boolean isSaveAsAllowed()
    {
        return false;
    }

    @Override
    public void dispose()
    {
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
        for (IProjectEditorSection section : sections)
        {
            try
            {
                section.dispose();
            }
            catch (RuntimeException e)
            {
                UiServices.logError("Project editor section failed: " + section.getClass().getName(), e); //$NON-NLS-1$
            }
        }
        sections.clear();
        super.dispose();
    }

    /**
     * Closes the editor when its project is closed or deleted.
     */
    @Override
    public void resourceChanged(IResourceChangeEvent event)
    {
        if (event.getResource() != null && event.getResource().equals(getProject()))
        {
            Display.getDefault().asyncExec(() -> getSite().getPage().closeEditor(this, false));
        }
    }

    /**
     * Adds a section whose content is created.
     *
     * @param section the section
     */
    void addSection(IProjectEditorSection section)
    {
        sections.add(section);
    }

    /**
     * Returns the sections of the editor.
     *
     * @return the sections
     */
    List<IProjectEditorSection> getSections()
    {
        return sections;
    }
}
