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
 * A section of the project editor.
 */
public interface IProjectEditorSection
{
    void createContent(IProjectEditor editor, IFormPage page, FormToolkit toolkit, Composite parent,
        Section section);

    void dispose();

    void inputChanged(IProjectEditor editor);

    boolean isDirty();

    /** An error status prevents saving. */
    IStatus validate();

    void doSave(IProgressMonitor monitor) throws CoreException;
}
