package com.e1c.langtool.v8.dt.ui.tests;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import com._1c.g5.v8.dt.internal.ui.editor.ProjectEditor;
import com.e1c.langtool.core.tests.TestProjects;
import com.e1c.langtool.v8.dt.projectsettings.TranslatedProjectManifest;

/**
 * J6, J7: an extension or external-object project takes a translate language of its base project {@code Demo} and
 * gets a translated project based on a translated project of the base.
 */
public class BasedProjectsTest
{
    @Test
    public void extensionTakesBaseLanguageIntoItsConfiguration() throws Exception
    {
        IProject extension = takeBaseLanguageAndTranslatedProject("DemoExtension", "Translated Extension Projects"); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(UiTests.read(extension, "src/Configuration/Configuration.mdo").contains("name=\"Deutsch\"")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Test
    public void externalObjectTakesBaseLanguage() throws Exception
    {
        takeBaseLanguageAndTranslatedProject("DemoExternal", "Translated External Objects Projects"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private static IProject takeBaseLanguageAndTranslatedProject(String name, String section) throws Exception
    {
        IProject demo = TestProjects.importSample("Demo"); //$NON-NLS-1$
        IProject project = TestProjects.importSample(name);
        UiTests.addTranslateLanguage(demo, "de", "Deutsch"); //$NON-NLS-1$ //$NON-NLS-2$
        TranslatedProjectManifest.saveAll(demo, List.of(UiTests.translatedProject("Demo.de", "Deutsch")), null); //$NON-NLS-1$ //$NON-NLS-2$
        ProjectEditor editor = UiTests.openProjectEditor(project);
        UiTests.onNextDialog(shell -> {
            UiTests.pick(UiTests.widgets(shell, Table.class).get(0), "Deutsch"); //$NON-NLS-1$
            UiTests.press(shell, IDialogConstants.OK_ID);
        });
        UiTests.runToolItem(editor, "Translate Languages", "Add translate language"); //$NON-NLS-1$ //$NON-NLS-2$
        UiTests.onNextDialog(shell -> {
            UiTests.widgets(shell, Text.class).get(0).setText(name + ".de"); //$NON-NLS-1$
            UiTests.pick(UiTests.widgets(shell, Combo.class).get(2), "Demo.de"); //$NON-NLS-1$
            UiTests.press(shell, IDialogConstants.FINISH_ID);
        });
        UiTests.runToolItem(editor, section, "Add"); //$NON-NLS-1$
        editor.doSave(new NullProgressMonitor());
        TestProjects.waitForJobs();
        assertTrue(project.getFile("DT-INF/languages/de.lang").exists()); //$NON-NLS-1$
        String manifest = UiTests.read(project, "DT-INF/translated/" + name + ".de.tproj"); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(manifest.contains("Demo.de"), manifest); //$NON-NLS-1$
        return project;
    }
}
