// Stand-in for 1C:EDT: the page of the project editor, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.internal.ui.editor;

import com._1c.g5.v8.dt.internal.core.StubServices;
import com._1c.g5.v8.dt.ui.editor.IProjectEditorSection;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * The page of the project editor: a form section per contributed section.
 */
public class ProjectEditorPage
    extends FormPage
{
    private final ProjectEditor projectEditor;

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
        IProject project = projectEditor.getProject();
        form.setText(project.getName());
        toolkit.decorateFormHeading(form.getForm());
        GridLayoutFactory.swtDefaults().applyTo(form.getBody());
        for (IConfigurationElement element : Platform.getExtensionRegistry()
            .getConfigurationElementsFor("com._1c.g5.v8.dt.stubs.projectEditorSections")) //$NON-NLS-1$
        {
            String nature = element.getAttribute("nature"); //$NON-NLS-1$
            Section section = null;
            try
            {
                if (!"section".equals(element.getName()) || nature != null && !project.hasNature(nature)) //$NON-NLS-1$
                {
                    continue;
                }
                IProjectEditorSection editorSection =
                    (IProjectEditorSection)element.createExecutableExtension("class"); //$NON-NLS-1$
                section = toolkit.createSection(form.getBody(), Section.TITLE_BAR | Section.EXPANDED);
                section.setText(element.getAttribute("title")); //$NON-NLS-1$
                GridDataFactory.fillDefaults().grab(true, false).applyTo(section);
                Composite client = toolkit.createComposite(section);
                GridLayoutFactory.fillDefaults().applyTo(client);
                editorSection.createContent(projectEditor, this, toolkit, client, section);
                section.setClient(client);
                projectEditor.sections.add(editorSection);
            }
            catch (CoreException | RuntimeException | LinkageError e)
            {
                StubServices.log("Project editor section skipped: " + element.getAttribute("class"), e); //$NON-NLS-1$ //$NON-NLS-2$
                if (section != null)
                {
                    section.dispose();
                }
            }
        }
        projectEditor.sections.forEach(editorSection -> editorSection.inputChanged(projectEditor));
        form.reflow(true);
    }
}
