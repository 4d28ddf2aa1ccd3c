/*
 * Tests that unchecking the only translate language in the generate wizard's settings page blocks
 * finishing. The test imports Demo and gives it German, then creates the wizard dialog without
 * opening it. It checks the page starts complete, unchecks the first table row the way a click
 * would, and expects an incomplete page, no finish and an error message. Every workspace project
 * is deleted after each test. addGerman is also used by TranslationEditorTest.
 */
package com.e1c.langtool.core.tests;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e1c.langtool.ui.generatestring.GenerateTranslationStringsWizard;

import java.util.ArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.e1c.langtool.v8.dt.ui.tests.UiTests;

/**
 * The settings page of the generate wizard on the sample project {@code Demo} with the translate language German.
 */
class GenerateSettingsPageTest
{
    /**
     * Gives a project the translate language German (code {@code de}).
     *
     * @param project the project
     */
    static void addGerman(IProject project)
    {
        UiTests.addTranslateLanguage(project, "de", "German"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @AfterEach
    void deleteProjects()
    {
        // Removes every project in the workspace, so each test imports its own copy of Demo.
        TestProjects.deleteAll();
    }

    @Test
    void refusesToFinishWithoutALanguage()
    {
        IProject demo = TestProjects.importSample("Demo"); //$NON-NLS-1$
        addGerman(demo);
        GenerateTranslationStringsWizard wizard = new GenerateTranslationStringsWizard();
        // Starts the wizard with an empty selection list.
        wizard.init(demo, new ArrayList<>());
        WizardDialog dialog =
            new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
        try
        {
            // create() builds the shell and the first page's controls. open() is not used because
            // it would block the test until the dialog closed.
            dialog.create();
            WizardPage page = (WizardPage)dialog.getCurrentPage();
            assertTrue(page.isPageComplete());
            assertTrue(wizard.canFinish());

            // Takes the first row of the first table found; the test relies on that row being
            // German, the only translate language added.
            TableItem german = findTable(page.getControl()).getItem(0);
            check(german, false);
            assertFalse(page.isPageComplete());
            assertFalse(wizard.canFinish());
            assertNotNull(page.getErrorMessage());
        }
        finally
        {
            // Closed in finally so a failed assertion does not leave the shell open.
            dialog.close();
        }
    }

    /** Checks or unchecks an item as a click on its check box does. */
    private static void check(TableItem item, boolean checked)
    {
        // setChecked alone fires no event. A Selection event with detail CHECK is sent so the
        // page's listeners react as they would to a real click.
        item.setChecked(checked);
        Event event = new Event();
        event.item = item;
        event.detail = SWT.CHECK;
        item.getParent().notifyListeners(SWT.Selection, event);
    }

    /**
     * Depth-first, preorder search of the control tree; returns the first Table met, or null if
     * there is none.
     */
    private static Table findTable(Control control)
    {
        if (control instanceof Table)
        {
            return (Table)control;
        }
        if (control instanceof Composite)
        {
            for (Control child : ((Composite)control).getChildren())
            {
                Table table = findTable(child);
                if (table != null)
                {
                    return table;
                }
            }
        }
        return null;
    }
}
