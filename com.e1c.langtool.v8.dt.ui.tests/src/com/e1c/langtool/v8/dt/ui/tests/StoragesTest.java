/*
 * Drives the storages section of the project editor for Demo. Demo gets DemoExternal as a
 * dependency through a written manifest, so two context storages are listed. The test moves
 * DemoExternal to the top, makes it the editing storage and saves. It then checks the choice three
 * ways: through the storage settings service, through a reopened editor, and through the first
 * combo of the language conversion wizard.
 */
package com.e1c.langtool.v8.dt.ui.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;

import com._1c.g5.v8.dt.internal.ui.editor.ProjectEditor;
import com.e1c.langtool.core.tests.TestProjects;
import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.storage.IStorageSettingsManager;
import com.e1c.langtool.v8.dt.internal.ui.V8UiPlugin;
import com.e1c.langtool.v8.dt.projectsettings.DependentManifestUtils;
import com.e1c.langtool.v8.dt.ui.languageconverter.wizard.LanguageConversionWizard;

/**
 * The read storages of a project are ticked, ordered and given a default editing storage in the storages
 * section; the choice is saved, shown again on reopening and offered by the conversion wizard.
 */
public class StoragesTest
{
    /**
     * Section title used to find the table and its tool items; it must match the label the editor
     * shows.
     */
    private static final String SECTION = "Translation Storages"; //$NON-NLS-1$

    @Test
    public void storagesAreTickedOrderedAndSaved() throws Exception
    {
        IProject demo = TestProjects.importSample("Demo"); //$NON-NLS-1$
        // The dependent manifest links Demo to DemoExternal, so the table can list DemoExternal
        // [context] beside Demo's own storage.
        DependentManifestUtils.writeManifest(demo, TestProjects.importSample("DemoExternal"), null); //$NON-NLS-1$
        ProjectEditor editor = UiTests.openProjectEditor(demo);
        Table table = UiTests.table(editor, SECTION);
        UiTests.pick(table, "DemoExternal [context]"); //$NON-NLS-1$
        // Both tool items act on the picked row, so the pick must come first.
        UiTests.runToolItem(editor, SECTION, "Move up"); //$NON-NLS-1$
        UiTests.runToolItem(editor, SECTION, "Set as default editing storage"); //$NON-NLS-1$
        editor.doSave(new NullProgressMonitor());
        IStorageSettingsManager settings = CorePlugin.getService(IStorageSettingsManager.class);
        // The read order shows the move: the moved storage now comes before the project's own.
        assertEquals("[context:DemoExternal, context:Demo]", settings.getReadStorageIds(demo).toString()); //$NON-NLS-1$
        assertEquals("context:DemoExternal", settings.getSettingsOrDefault(demo).getEdit().getStorageId().toString()); //$NON-NLS-1$

        UiTests.assertNoUiTaskFails(() -> UiTests.page().closeEditor(editor, false)); // before it shows what was saved
        table = UiTests.table(UiTests.openProjectEditor(demo), SECTION);
        // In the reopened editor the first row carries the (editing) mark and both rows stay
        // ticked, so the ticks, the order and the default editing storage were all saved.
        assertTrue(table.getItem(0).getText().equals("DemoExternal [context] (editing)") && table.getItem(0).getChecked() //$NON-NLS-1$
            && table.getItem(1).getChecked());

        LanguageConversionWizard wizard = V8UiPlugin.getDefault().getInjector().getInstance(LanguageConversionWizard.class);
        wizard.init(demo, Set.of());
        WizardDialog dialog = new WizardDialog(UiTests.page().getWorkbenchWindow().getShell(), wizard);
        // Without blocking on open, the call returns at once, so the test can read the shell's
        // widgets and close the dialog itself.
        dialog.setBlockOnOpen(false);
        dialog.open();
        List<String> offered = List.of(UiTests.widgets(dialog.getShell(), Combo.class).get(0).getItems());
        dialog.close();
        // The combo offers each storage as a project/translations folder, in the saved read order.
        assertEquals(List.of("DemoExternal/translations", "Demo/translations"), offered); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
