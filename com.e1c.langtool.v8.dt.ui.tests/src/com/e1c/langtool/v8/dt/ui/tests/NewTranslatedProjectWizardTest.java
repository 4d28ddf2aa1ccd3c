package com.e1c.langtool.v8.dt.ui.tests;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

import com.e1c.langtool.core.tests.TestProjects;

/**
 * J8: File &gt; New &gt; Translated Project on a selected V8 project saves the new translated project on finish.
 */
public class NewTranslatedProjectWizardTest
{
    @Test
    public void finishingTheNewWizardSavesTheSettings() throws Exception
    {
        IProject demo = TestProjects.importSample("Demo"); //$NON-NLS-1$
        INewWizard wizard = (INewWizard)PlatformUI.getWorkbench().getNewWizardRegistry()
            .findWizard("com.e1c.langtool.v8.dt.ui.translatedProjectWizard").createWizard(); //$NON-NLS-1$
        wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(demo));
        WizardDialog dialog = new WizardDialog(UiTests.page().getWorkbenchWindow().getShell(), wizard);
        dialog.setBlockOnOpen(false);
        dialog.open();
        UiTests.widgets(dialog.getShell(), Text.class).get(0).setText("Demo.en"); //$NON-NLS-1$
        UiTests.pick(UiTests.widgets(dialog.getShell(), Table.class).get(0), "English"); //$NON-NLS-1$
        UiTests.press(dialog.getShell(), IDialogConstants.FINISH_ID);
        TestProjects.waitForJobs();
        String manifest = UiTests.read(demo, "DT-INF/translated/Demo.en.tproj"); //$NON-NLS-1$
        assertTrue(manifest.contains("English"), manifest); //$NON-NLS-1$
        assertTrue(UiTests.read(demo, ".project").contains("com.e1c.langtool.sync.SynchronizationBuilder")); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
