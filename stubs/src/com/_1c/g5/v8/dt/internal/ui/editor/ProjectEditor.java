// Stand-in for 1C:EDT: the project editor, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.internal.ui.editor;

import com._1c.g5.v8.dt.core.platform.IV8Project;
import com._1c.g5.v8.dt.core.platform.IV8ProjectManager;
import com._1c.g5.v8.dt.internal.core.StubServices;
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
 * Editor of the settings of a V8 project, made of the contributed sections.
 */
public class ProjectEditor
    extends FormEditor
    implements IProjectEditor, IResourceChangeListener
{
    public static final String ID = "com._1c.g5.v8.dt.stubs.projectEditor"; //$NON-NLS-1$

    final List<IProjectEditorSection> sections = new ArrayList<>();

    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException
    {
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
            StubServices.log(e.getMessage(), e);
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
        return StubServices.get(IV8ProjectManager.class).getProject(getProject());
    }

    @Override
    public void refreshDirty()
    {
        editorDirtyStateChanged();
    }

    @Override
    public boolean isDirty()
    {
        return sections.stream().anyMatch(IProjectEditorSection::isDirty);
    }

    @Override
    public void doSave(IProgressMonitor monitor)
    {
        try
        {
            for (IProjectEditorSection section : sections)
            {
                IStatus status = section.validate();
                if (status != null && status.getSeverity() == IStatus.ERROR)
                {
                    throw new CoreException(status);
                }
            }
            for (IProjectEditorSection section : new ArrayList<>(sections))
            {
                if (section.isDirty())
                {
                    section.doSave(monitor);
                }
            }
            // the sections show the saved settings (and what depends on them being saved)
            sections.forEach(section -> section.inputChanged(this));
        }
        catch (CoreException e)
        {
            ErrorDialog.openError(getSite().getShell(), "Save", "The settings cannot be saved.", e.getStatus());
            monitor.setCanceled(true);
        }
        refreshDirty();
    }

    @Override
    public void doSaveAs()
    {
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
        sections.forEach(IProjectEditorSection::dispose);
        sections.clear();
        super.dispose();
    }

    @Override
    public void resourceChanged(IResourceChangeEvent event)
    {
        if (getProject().equals(event.getResource()))
        {
            Display.getDefault().asyncExec(() -> getSite().getPage().closeEditor(this, false));
        }
    }
}
