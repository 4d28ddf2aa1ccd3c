package com.e1c.langtool.v8.dt.ui.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import com._1c.g5.v8.dt.internal.ui.editor.ProjectEditor;
import com.e1c.langtool.core.tests.TestProjects;
import com.e1c.langtool.platform.ITranslatingProjectManager;

/**
 * J2: a translate language of a configuration project is added (with the synonyms dialog), refused while its name
 * or code is empty or taken, edited, saved and removed through the translate-languages section.
 */
public class TranslateLanguagesTest
{
    private static final String SECTION = "Translate Languages"; //$NON-NLS-1$

    @Test
    public void languageIsAddedValidatedEditedSavedAndRemoved() throws Exception
    {
        IProject demo = TestProjects.importSample("Demo"); //$NON-NLS-1$
        ProjectEditor editor = UiTests.openProjectEditor(demo);
        Table table = UiTests.widgets(UiTests.section(editor, SECTION), Table.class).get(0);
        assertEquals(0, table.getItemCount());

        List<String> errors = new ArrayList<>();
        UiTests.onNextDialog(shell -> {
            WizardDialog dialog = (WizardDialog)shell.getData();
            List<Text> texts = UiTests.widgets(shell, Text.class);
            Text name = texts.get(0);
            Text code = texts.get(3);
            for (String[] value : new String[][] { { "", "de" }, { "english", "de" }, { "Deutsch", "" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                { "Deutsch", "EN" }, { "Deutsch", "de" } }) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            {
                name.setText(value[0]);
                code.setText(value[1]);
                errors.add(dialog.getCurrentPage().getErrorMessage());
            }
            texts.get(2).setText("Comment"); //$NON-NLS-1$
            UiTests.onNextDialog(synonyms -> {
                UiTests.widgets(synonyms, Text.class).stream()
                    .filter(text -> "de".equals(text.getData("lang"))) //$NON-NLS-1$ //$NON-NLS-2$
                    .findFirst()
                    .orElseThrow()
                    .setText("Deutsch (de)"); //$NON-NLS-1$
                UiTests.waitMillis(600);
                UiTests.onNextDialog(wizard -> UiTests.press(wizard, "Finish")); //$NON-NLS-1$
                UiTests.press(synonyms, "OK"); //$NON-NLS-1$
            });
            UiTests.widgets(shell, Button.class).stream()
                .filter(button -> button.getImage() != null)
                .findFirst()
                .orElseThrow()
                .notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
        });
        UiTests.runToolItem(editor, SECTION, "Add translate language"); //$NON-NLS-1$
        assertEquals(5, errors.size());
        assertTrue(errors.subList(0, 4).stream().allMatch(error -> error != null), errors.toString());
        assertNull(errors.get(4));
        assertEquals(1, table.getItemCount());
        assertEquals("Deutsch (de)", table.getItem(0).getText(3)); //$NON-NLS-1$

        UiTests.select(editor, SECTION, 0);
        UiTests.onNextDialog(shell -> {
            UiTests.widgets(shell, Text.class).get(2).setText("Edited"); //$NON-NLS-1$
            UiTests.press(shell, "Finish"); //$NON-NLS-1$
        });
        UiTests.runToolItem(editor, SECTION, "Edit translate language"); //$NON-NLS-1$
        assertTrue(editor.isDirty());
        editor.doSave(new NullProgressMonitor());
        TestProjects.waitForJobs();
        String manifest = Files.readString(demo.getFile("DT-INF/languages/de.lang").getLocation().toFile().toPath()); //$NON-NLS-1$
        assertTrue(manifest.contains("Deutsch (de)") && manifest.contains("Edited"), manifest); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(projectFile(demo).contains("com.e1c.langtool.builder.translationBuilder")); //$NON-NLS-1$
        assertTrue(UiTests.service(ITranslatingProjectManager.class).getProject(demo).isTranslating());

        UiTests.select(editor, SECTION, 0);
        UiTests.runToolItem(editor, SECTION, "Remove translate language"); //$NON-NLS-1$
        editor.doSave(new NullProgressMonitor());
        TestProjects.waitForJobs();
        assertFalse(demo.getFile("DT-INF/languages/de.lang").exists()); //$NON-NLS-1$
        assertFalse(projectFile(demo).contains("com.e1c.langtool.builder.translationBuilder")); //$NON-NLS-1$
        assertFalse(UiTests.service(ITranslatingProjectManager.class).getProject(demo).isTranslating());
    }

    private static String projectFile(IProject project) throws Exception
    {
        return Files.readString(project.getFile(".project").getLocation().toFile().toPath()); //$NON-NLS-1$
    }
}
