// Stand-in for 1C:EDT: a section of the project editor, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.ui.editor;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.editor.IFormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * A section of the project editor, contributed through the extension point
 * {@code com._1c.g5.v8.dt.stubs.projectEditorSections}. The editor calls {@link #createContent}, then
 * {@link #inputChanged}; {@link #doSave} on save when the section is dirty; {@link #dispose} when it closes.
 */
public interface IProjectEditorSection
{
    /**
     * Creates the controls of the section.
     *
     * @param editor the project editor
     * @param page the form page holding the section
     * @param toolkit the form toolkit
     * @param parent the client composite of the section (with a grid layout)
     * @param section the form section; its title is already set
     */
    void createContent(IProjectEditor editor, IFormPage page, FormToolkit toolkit, Composite parent,
        Section section);

    /**
     * Releases what the section holds.
     */
    void dispose();

    /**
     * Tells the section that the editor's input is set or changed.
     *
     * @param editor the project editor
     */
    void inputChanged(IProjectEditor editor);

    /**
     * Tells whether the section has unsaved changes.
     *
     * @return {@code true} when dirty
     */
    boolean isDirty();

    /**
     * Validates the edited settings.
     *
     * @return the status; an error status prevents saving
     */
    IStatus validate();

    /**
     * Saves the changes of the section.
     *
     * @param monitor the progress monitor
     * @throws CoreException when saving fails
     */
    void doSave(IProgressMonitor monitor) throws CoreException;
}
