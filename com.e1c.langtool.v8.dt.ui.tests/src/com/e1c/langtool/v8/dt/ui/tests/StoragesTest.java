package com.e1c.langtool.v8.dt.ui.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;

import com._1c.g5.v8.dt.internal.ui.editor.ProjectEditor;
import com.e1c.langtool.core.tests.TestProjects;
import com.e1c.langtool.storage.IStorageSettingsManager;
import com.e1c.langtool.v8.dt.projectsettings.DependentManifestUtils;
import com.e1c.langtool.v8.dt.ui.languageconverter.wizard.LanguageConversionWizard;

/**
 * J5: the read storages of a project are ticked, ordered and given a default editing storage in the storages
 * section; the choice is saved, shown again on reopening and offered by the conversion wizard.
 */
public class StoragesTest
{
    private static final String SECTION = "Translation Storages"; //$NON-NLS-1$

    @Test
    public void storagesAreTickedOrderedAndSaved() throws Exception
    {
        IProject demo = TestProjects.importSample("Demo"); //$NON-NLS-1$
        IProject dependent = TestProjects.importSample("DemoExternal"); //$NON-NLS-1$
        DependentManifestUtils.writeManifest(demo, dependent, new NullProgressMonitor());
        ProjectEditor editor = UiTests.openProjectEditor(demo);
        Table table = UiTests.widgets(UiTests.section(editor, SECTION), Table.class).get(0);
        assertEquals(2, table.getItemCount());
        int external = table.getItem(0).getText().startsWith("DemoExternal") ? 0 : 1; //$NON-NLS-1$
        UiTests.select(editor, SECTION, external);
        UiTests.runToolItem(editor, SECTION, "Move up"); //$NON-NLS-1$
        UiTests.select(editor, SECTION, 0);
        UiTests.runToolItem(editor, SECTION, "Set as default editing storage"); //$NON-NLS-1$
        table.getItem(1).setChecked(false);
        Event event = new Event();
        event.item = table.getItem(1);
        event.detail = SWT.CHECK;
        table.notifyListeners(SWT.Selection, event);
        assertTrue(editor.isDirty());
        editor.doSave(new NullProgressMonitor());
        assertFalse(editor.isDirty());
        IStorageSettingsManager settings = UiTests.service(IStorageSettingsManager.class);
        assertEquals(List.of("DemoExternal"), settings.getReadStorageIds(demo).stream() //$NON-NLS-1$
            .map(id -> id.getSegment()).toList());
        assertEquals("DemoExternal", settings.getSettingsOrDefault(demo).getEdit().getStorageId().getSegment()); //$NON-NLS-1$

        UiTests.page().closeEditor(editor, false);
        table = UiTests.widgets(UiTests.section(UiTests.openProjectEditor(demo), SECTION), Table.class).get(0);
        assertTrue(table.getItem(0).getText().startsWith("DemoExternal") && table.getItem(0).getText().endsWith("(editing)")); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(table.getItem(0).getChecked() && !table.getItem(1).getChecked());

        LanguageConversionWizard wizard = UiTests.service(LanguageConversionWizard.class);
        wizard.init(demo, Set.of());
        WizardDialog dialog = new WizardDialog(UiTests.page().getWorkbenchWindow().getShell(), wizard);
        dialog.setBlockOnOpen(false);
        dialog.open();
        List<String> offered = List.of(UiTests.widgets(dialog.getShell(), Combo.class).get(0).getItems());
        dialog.close();
        assertEquals(1, offered.size(), offered.toString());
        assertTrue(offered.get(0).startsWith("DemoExternal"), offered.toString()); //$NON-NLS-1$
    }
}
