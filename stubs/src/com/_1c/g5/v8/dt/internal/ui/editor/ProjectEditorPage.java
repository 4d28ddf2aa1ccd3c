// Stand-in for 1C:EDT: the page of the project editor, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.internal.ui.editor;

import com._1c.g5.v8.dt.internal.ui.UiServices;
import com._1c.g5.v8.dt.ui.editor.IProjectEditorSection;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * The page of the project editor: one form section per contributed section for the project. A section whose class
 * cannot be created or whose content fails is skipped with a log entry.
 */
public class ProjectEditorPage
    extends FormPage
{
    private final ProjectEditor projectEditor;

    /**
     * Creates the page.
     *
     * @param editor the project editor
     */
    public ProjectEditorPage(ProjectEditor editor)
    {
        super(editor, "settings", "Settings"); //$NON-NLS-1$
        this.projectEditor = editor;
    }

    @Override
    protected void createFormContent(IManagedForm managedForm)
    {
        ScrolledForm form = managedForm.getForm();
        FormToolkit toolkit = managedForm.getToolkit();
        form.setText(projectEditor.getProject().getName());
        toolkit.decorateFormHeading(form.getForm());
        Composite body = form.getBody();
        GridLayoutFactory.swtDefaults().applyTo(body);

        for (ProjectEditorSectionDescriptor descriptor : ProjectEditorSectionDescriptor
            .getSections(projectEditor.getProject()))
        {
            IProjectEditorSection editorSection = createSection(descriptor);
            if (editorSection == null)
            {
                continue;
            }
            Section section = toolkit.createSection(body, Section.TITLE_BAR | Section.EXPANDED);
            section.setText(descriptor.getTitle());
            GridDataFactory.fillDefaults().grab(true, false).applyTo(section);
            Composite client = toolkit.createComposite(section);
            GridLayoutFactory.fillDefaults().applyTo(client);
            try
            {
                editorSection.createContent(projectEditor, this, toolkit, client, section);
                section.setClient(client);
                projectEditor.addSection(editorSection);
            }
            catch (RuntimeException | LinkageError e)
            {
                UiServices.logError("Project editor section skipped: " + descriptor.getClassName(), e); //$NON-NLS-1$
                section.dispose();
            }
        }
        for (IProjectEditorSection editorSection : projectEditor.getSections())
        {
            try
            {
                editorSection.inputChanged(projectEditor);
            }
            catch (RuntimeException e)
            {
                UiServices.logError("Project editor section failed: " //$NON-NLS-1$
                    + editorSection.getClass().getName(), e);
            }
        }
        form.reflow(true);
    }

    private IProjectEditorSection createSection(ProjectEditorSectionDescriptor descriptor)
    {
        try
        {
            Object section = descriptor.createSection();
            if (section instanceof IProjectEditorSection)
            {
                return (IProjectEditorSection)section;
            }
            UiServices.logError("Project editor section skipped, not an IProjectEditorSection: " //$NON-NLS-1$
                + descriptor.getClassName(), null);
        }
        catch (CoreException | RuntimeException | LinkageError e)
        {
            UiServices.logError("Project editor section skipped: " + descriptor.getClassName(), e); //$NON-NLS-1$
        }
        return null;
    }
}
