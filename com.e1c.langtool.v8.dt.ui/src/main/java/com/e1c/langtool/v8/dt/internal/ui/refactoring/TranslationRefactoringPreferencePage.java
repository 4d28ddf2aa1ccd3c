/*
 * Property page with one checkbox that turns translation refactoring on or off for the project the
 * page is opened on. doGetPreferenceStore gets a store from the plug-in for that project.
 * createContents loads the checkbox from that store, performDefaults resets it to the store's
 * default, and performOk writes it back. The checkbox field is created in createContents, so the
 * other two handlers rely on that having run first.
 */
package com.e1c.langtool.v8.dt.internal.ui.refactoring;

import com.e1c.langtool.v8.dt.internal.ui.V8UiPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPropertyPage;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * Translation refactoring preference page.
 */
public class TranslationRefactoringPreferencePage
    extends PropertyPage
    implements IWorkbenchPropertyPage
{
    /** Enable translation refactoring checkbox. */
    private Button enableTranslationRefactoringCheckbox;

    /**
     * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected Control createContents(Composite parent)
    {
        Composite composite = new Composite(parent, SWT.NONE);
        // Two columns place the checkbox and its label on one row; the zero margins set after
        // setLayout still apply, since the layout reads them at the next layout pass.
        GridLayout layout = new GridLayout(2, false);
        composite.setLayout(layout);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        layout.marginHeight = 0;
        layout.marginWidth = 0;

        // The button has no text of its own; its caption is the separate label created below.
        enableTranslationRefactoringCheckbox = new Button(composite, SWT.CHECK);
        enableTranslationRefactoringCheckbox
            .setSelection(
                getPreferenceStore().getBoolean("com.e1c.langtool.v8.dt.ui.enableTranslationRefactoring")); //$NON-NLS-1$

        Label checkboxLabel = new Label(composite, SWT.NONE);
        checkboxLabel.setText(Messages.TranslationRefactoringPreferencePage_EnableTranslationRefactoringLabel);
        // Clicking a separate Label does not toggle the button, so this listener flips the
        // selection on mouse release, as clicking a checkbox's own text would.
        checkboxLabel.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseUp(MouseEvent e)
            {
                enableTranslationRefactoringCheckbox
                    .setSelection(!enableTranslationRefactoringCheckbox.getSelection());
            }
        });
        return composite;
    }

    /**
     * @see org.eclipse.jface.preference.PreferencePage#doGetPreferenceStore()
     */
    @Override
    protected IPreferenceStore doGetPreferenceStore()
    {
        // The page's element is cast to IProject, so the page works only on project elements; any
        // other element makes the cast throw ClassCastException.
        return V8UiPlugin.getDefault().getPreferenceStore((IProject)getElement());
    }

    /**
     * @see org.eclipse.jface.preference.PreferencePage#performDefaults()
     */
    @Override
    protected void performDefaults()
    {
        super.performDefaults();
        // Populate the checkbox with the default value
        var store = getPreferenceStore();
        // Only the widget is reset here; the stored value stays unchanged until performOk writes
        // it.
        if (store != null)
        {
            enableTranslationRefactoringCheckbox
                .setSelection(store.getDefaultBoolean("com.e1c.langtool.v8.dt.ui.enableTranslationRefactoring")); //$NON-NLS-1$
        }
    }

    /**
     * @see org.eclipse.jface.preference.IPreferencePage#performOk()
     */
    @Override
    public boolean performOk()
    {
        // Store the values
        var store = getPreferenceStore();
        if (store != null)
        {
            // Saves the checkbox state under the same key that the initializer gives a default.
            store.setValue(
                "com.e1c.langtool.v8.dt.ui.enableTranslationRefactoring", //$NON-NLS-1$
                    enableTranslationRefactoringCheckbox.getSelection());
        }
        return super.performOk();
    }
}
