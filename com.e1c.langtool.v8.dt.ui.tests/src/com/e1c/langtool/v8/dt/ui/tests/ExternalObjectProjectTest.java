package com.e1c.langtool.v8.dt.ui.tests;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import com._1c.g5.v8.dt.internal.ui.editor.ProjectEditor;
import com.e1c.langtool.core.tests.TestProjects;
import com.e1c.langtool.v8.dt.ui.projecteditor.TranslateLanguagesSection;

/**
 * J7: the external-object project takes a translate language of its base project and gets a translated
 * external-object project based on a translated project of the base.
 */
public class ExternalObjectProjectTest
{
    @Test
    public void externalObjectTakesBaseLanguageAndTranslatedProject() throws Exception
    {
        IProject demo = TestProjects.importSample("Demo"); //$NON-NLS-1$
        IProject external = TestProjects.importSample("DemoExternal"); //$NON-NLS-1$
        ProjectEditor base = UiTests.openProjectEditor(demo);
        UiTests.addLanguage(base, "Deutsch", "de"); //$NON-NLS-1$ //$NON-NLS-2$
        UiTests.section(base, TranslateLanguagesSection.class).getContext().getTranslatedProjectSettings()
            .add(UiTests.translatedProject("Demo.de", "Deutsch")); //$NON-NLS-1$ //$NON-NLS-2$
        base.doSave(new NullProgressMonitor());

        ProjectEditor editor = UiTests.openProjectEditor(external);
        UiTests.onNextDialog(shell -> {
            Table list = UiTests.widgets(shell, Table.class).get(0);
            list.setSelection(List.of(list.getItems()).stream().filter(item -> item.getText().equals("Deutsch")) //$NON-NLS-1$
                .findFirst().orElseThrow());
            list.notifyListeners(SWT.Selection, new Event());
            UiTests.press(shell, "OK"); //$NON-NLS-1$
        });
        UiTests.runToolItem(editor, "Translate Languages", "Add translate language"); //$NON-NLS-1$ //$NON-NLS-2$

        UiTests.onNextDialog(shell -> {
            UiTests.widgets(shell, Text.class).get(0).setText("DemoExternal.de"); //$NON-NLS-1$
            Combo baseProject = UiTests.widgets(shell, Combo.class).get(2);
            baseProject.select(baseProject.indexOf("Demo.de")); //$NON-NLS-1$
            baseProject.notifyListeners(SWT.Selection, new Event());
            UiTests.press(shell, "Finish"); //$NON-NLS-1$
        });
        UiTests.runToolItem(editor, "Translated External Objects Projects", "Add"); //$NON-NLS-1$ //$NON-NLS-2$
        editor.doSave(new NullProgressMonitor());
        TestProjects.waitForJobs();
        assertTrue(external.getFile("DT-INF/languages/de.lang").exists()); //$NON-NLS-1$
        String manifest = UiTests.read(external, "DT-INF/translated/DemoExternal.de.tproj"); //$NON-NLS-1$
        assertTrue(manifest.contains("Demo.de"), manifest); //$NON-NLS-1$
    }
}
