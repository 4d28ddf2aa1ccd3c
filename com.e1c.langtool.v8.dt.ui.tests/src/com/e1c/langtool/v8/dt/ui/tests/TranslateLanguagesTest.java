/*
 * Takes one German translate language through its whole life in the Demo project editor. Dialogs
 * opened by tool items are handled by callbacks queued with UiTests.onNextDialog before the tool
 * item runs. A callback may queue the next one: the add dialog queues the synonyms dialog, and
 * that one queues the wizard's Finish. After saving, the test checks the de.lang file, the
 * translation builder in .project and the translating state. After removal it checks that all
 * three are gone.
 */
package com.e1c.langtool.v8.dt.ui.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import com._1c.g5.v8.dt.internal.ui.editor.ProjectEditor;
import com.e1c.langtool.core.tests.TestProjects;
import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.platform.ITranslatingProjectManager;

/**
 * A translate language of a configuration project is added (synonyms through their dialog), refused while its
 * name or code is empty or taken, edited, saved and removed through the translate-languages section.
 */
public class TranslateLanguagesTest
{
    /**
     * Section title used to find the table and its tool items.
     */
    private static final String SECTION = "Translate Languages"; //$NON-NLS-1$

    @Test
    public void languageIsAddedValidatedEditedSavedAndRemoved() throws Exception
    {
        IProject demo = TestProjects.importSample("Demo"); //$NON-NLS-1$
        ProjectEditor editor = UiTests.openProjectEditor(demo);
        Table table = UiTests.table(editor, SECTION);
        assertEquals(0, table.getItemCount());

        // Error messages of the add page, one for each name and code pair tried, collected inside
        // the dialog callback.
        List<String> errors = new ArrayList<>();
        // One-element array so the nested lambda can hand back the synonyms dialog's style bits.
        int[] synonymsStyle = new int[1];
        UiTests.onNextDialog(shell -> {
            List<Text> texts = UiTests.widgets(shell, Text.class);
            // Each value is name|code: a blank name, a reused name, a blank code, a reused code,
            // and then a valid pair. The split limit -1 keeps the empty trailing field of
            // Deutsch|, which a plain split would drop, so index 1 always exists.
            for (String value : List.of("|de", "english|de", "Deutsch|", "Deutsch|EN", "Deutsch|de")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            {
                // By widget order on the page, text 0 takes the name and text 3 the code.
                texts.get(0).setText(value.split("\\|", -1)[0]); //$NON-NLS-1$
                texts.get(3).setText(value.split("\\|", -1)[1]); //$NON-NLS-1$
                // The message is read right after each pair is set, so each entry belongs to that
                // pair alone.
                errors.add(((WizardDialog)shell.getData()).getCurrentPage().getErrorMessage());
            }
            // Text 2 gets a value here that the edit step later replaces with Edited, which the
            // saved file must contain.
            texts.get(2).setText("Comment"); //$NON-NLS-1$
            // Queued before the synonyms button is pressed, so it handles the dialog that button
            // opens.
            UiTests.onNextDialog(synonyms -> {
                synonymsStyle[0] = synonyms.getStyle();
                // The German field is found by its lang data value rather than by its position.
                UiTests.widgets(synonyms, Text.class).stream()
                    .filter(text -> "de".equals(text.getData("lang"))) //$NON-NLS-1$ //$NON-NLS-2$
                    .findFirst()
                    .orElseThrow()
                    .setText("Deutsch (de)"); //$NON-NLS-1$
                Display.getCurrent().timerExec(500, () -> { // the dialog's fields apply their text after 400 ms
                    // The Finish handler is queued before OK is pressed, so it is in place when
                    // the next dialog is handled.
                    UiTests.onNextDialog(wizard -> UiTests.press(wizard, IDialogConstants.FINISH_ID));
                    UiTests.press(synonyms, IDialogConstants.OK_ID);
                });
            });
            // The first button with an image opens the synonyms dialog; Selection is sent directly
            // because no real click happens.
            UiTests.widgets(shell, Button.class).stream().filter(b -> b.getImage() != null).findFirst().orElseThrow()
                .notifyListeners(SWT.Selection, null);
        });
        UiTests.runToolItem(editor, SECTION, "Add translate language"); //$NON-NLS-1$
        // Each of the first four pairs must leave an error; on failure the message lists all five.
        assertTrue(errors.subList(0, 4).stream().allMatch(error -> error != null), errors.toString());
        assertNull(errors.get(4));
        // Column 3 of the new row shows the synonym typed into the synonyms dialog.
        assertEquals("Deutsch (de)", table.getItem(0).getText(3)); //$NON-NLS-1$
        assertTrue((synonymsStyle[0] & SWT.TITLE) != 0); // the synonyms dialog keeps its title bar

        UiTests.pick(table, "Deutsch"); //$NON-NLS-1$
        UiTests.onNextDialog(shell -> {
            UiTests.widgets(shell, Text.class).get(2).setText("Edited"); //$NON-NLS-1$
            UiTests.press(shell, IDialogConstants.FINISH_ID);
        });
        UiTests.runToolItem(editor, SECTION, "Edit translate language"); //$NON-NLS-1$
        editor.doSave(new NullProgressMonitor());
        // waitForJobs lets the background work started by the save finish before the files are
        // read.
        TestProjects.waitForJobs();
        String manifest = UiTests.read(demo, "DT-INF/languages/de.lang"); //$NON-NLS-1$
        assertTrue(manifest.contains("Deutsch (de)") && manifest.contains("Edited"), manifest); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(UiTests.read(demo, ".project").contains("com.e1c.langtool.builder.translationBuilder")); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(CorePlugin.getService(ITranslatingProjectManager.class).getProject(demo).isTranslating());

        UiTests.pick(table, "Deutsch"); //$NON-NLS-1$
        UiTests.runToolItem(editor, SECTION, "Remove translate language"); //$NON-NLS-1$
        editor.doSave(new NullProgressMonitor());
        TestProjects.waitForJobs();
        // Removing the only translate language deletes its file, drops the builder and ends the
        // translating state.
        assertFalse(demo.getFile("DT-INF/languages/de.lang").exists()); //$NON-NLS-1$
        assertFalse(UiTests.read(demo, ".project").contains("com.e1c.langtool.builder.translationBuilder")); //$NON-NLS-1$ //$NON-NLS-2$
        assertFalse(CorePlugin.getService(ITranslatingProjectManager.class).getProject(demo).isTranslating());
    }
}
