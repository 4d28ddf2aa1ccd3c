/*
 * Tests translate languages kept in dependent projects. The first half goes through the project
 * editor's section: it adds DemoExternal as the keeper of German, saves, and checks DemoExternal's
 * files and nature. It then deletes the entry, saves, and checks that everything returns to Demo.
 * The second half builds conflicting entries directly in the settings context and checks how
 * regroupProjects resolves them.
 */
package com.e1c.langtool.v8.dt.ui.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;

import com._1c.g5.v8.dt.internal.ui.editor.ProjectEditor;
import com.e1c.langtool.core.tests.TestProjects;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;
import com.e1c.langtool.v8.dt.platform.DependentProject;
import com.e1c.langtool.v8.dt.ui.projecteditor.ExternalProjectUtils;
import com.e1c.langtool.v8.dt.ui.projecteditor.IExternalProjectSettings;
import com.e1c.langtool.v8.dt.ui.projecteditor.ISettingsEditingContext;
import com.e1c.langtool.v8.dt.ui.projecteditor.TranslateLanguagesSection;

/**
 * Translate languages kept in dependent projects, set in the external-projects section.
 */
public class ExternalProjectsTest
{
    /**
     * The section's title, used to find its table and tool items in the editor.
     */
    private static final String SECTION = "Projects Keeping Translate Languages"; //$NON-NLS-1$

    /**
     * Nature that the test expects DemoExternal to have only while it keeps languages for Demo.
     */
    private static final String NATURE = "com.e1c.langtool.v8.dt.resourcestorage.dependentProjectNature"; //$NON-NLS-1$

    @Test
    public void languageMovesIntoDependentProjectAndBack() throws Exception
    {
        IProject demo = TestProjects.importSample("Demo"); //$NON-NLS-1$
        IProject dependent = TestProjects.importSample("DemoExternal"); //$NON-NLS-1$
        UiTests.addTranslateLanguage(demo, "de", "Deutsch"); //$NON-NLS-1$ //$NON-NLS-2$
        ProjectEditor editor = UiTests.openProjectEditor(demo);

        // The handler is registered before runToolItem, because it fills in and finishes the
        // dialog that the Add tool item opens.
        UiTests.onNextDialog(shell -> {
            UiTests.pick(UiTests.widgets(shell, Combo.class).get(0), "DemoExternal"); //$NON-NLS-1$
            UiTests.pick(UiTests.widgets(shell, Table.class).get(0), "Deutsch (de)"); //$NON-NLS-1$
            UiTests.press(shell, IDialogConstants.FINISH_ID);
        });
        UiTests.runToolItem(editor, SECTION, "Add"); //$NON-NLS-1$
        // Saves, then waits for the jobs before the files and the nature are checked.
        editor.doSave(new NullProgressMonitor());
        TestProjects.waitForJobs();
        // After the add, DemoExternal names Demo in DT-INF/DEPENDENT.PMF and holds de.lang, Demo
        // no longer holds it, and Demo's configuration still lists Deutsch.
        assertTrue(UiTests.read(dependent, "DT-INF/DEPENDENT.PMF").contains("Demo")); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(dependent.hasNature(NATURE));
        assertTrue(dependent.getFile("DT-INF/languages/de.lang").exists()); //$NON-NLS-1$
        assertFalse(demo.getFile("DT-INF/languages/de.lang").exists()); //$NON-NLS-1$
        assertTrue(UiTests.read(demo, "src/Configuration/Configuration.mdo").contains("name=\"Deutsch\"")); //$NON-NLS-1$ //$NON-NLS-2$

        // The row must be selected for Delete to act on it.
        UiTests.pick(UiTests.table(editor, SECTION), "DemoExternal"); //$NON-NLS-1$
        UiTests.runToolItem(editor, SECTION, "Delete"); //$NON-NLS-1$
        editor.doSave(new NullProgressMonitor());
        TestProjects.waitForJobs();
        // After the delete and save, each change made by the add is reversed.
        assertFalse(dependent.getFile("DT-INF/DEPENDENT.PMF").exists()); //$NON-NLS-1$
        assertFalse(dependent.hasNature(NATURE));
        assertFalse(dependent.getFile("DT-INF/languages/de.lang").exists()); //$NON-NLS-1$
        assertTrue(demo.getFile("DT-INF/languages/de.lang").exists()); //$NON-NLS-1$

        // the rules that keep each project once and each language in one project
        ISettingsEditingContext context = UiTests.section(editor, TranslateLanguagesSection.class).getContext();
        // The only translate language at this point is the Deutsch added above.
        V8TranslateLanguage german = context.getTranslateLanguageSettings().getAllLanguages().get(0);
        V8TranslateLanguage french = UiTests.language("fr", "Francais"); //$NON-NLS-1$ //$NON-NLS-2$
        // Espanol is never added to the translate language settings.
        V8TranslateLanguage stale = UiTests.language("es", "Espanol"); //$NON-NLS-1$ //$NON-NLS-2$
        context.getTranslateLanguageSettings().add(french);
        context.getTranslateLanguageSettings().add(UiTests.language("it", "Italiano")); //$NON-NLS-1$ //$NON-NLS-2$
        IExternalProjectSettings settings = context.getExternalProjectSettings();
        // The list is copied before removing, so the collection being emptied is not the one being
        // iterated.
        new ArrayList<>(settings.getAll()).forEach(settings::remove);
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        ITranslatingProject parent = settings.getTranslatingProject();
        // Conflicting input: A is listed twice, German is kept by both A and B, and Espanol
        // appears in B and C.
        settings.add(new DependentProject(parent, root.getProject("A"), List.of(german))); //$NON-NLS-1$
        settings.add(new DependentProject(parent, root.getProject("B"), List.of(german, stale))); //$NON-NLS-1$
        settings.add(new DependentProject(parent, root.getProject("A"), List.of(french))); //$NON-NLS-1$
        settings.add(new DependentProject(parent, root.getProject("C"), List.of(stale))); //$NON-NLS-1$
        ExternalProjectUtils.regroupProjects(context);
        // Expected result: a single entry for A, holding French. German stays only with B. Espanol
        // is dropped, so C is left with no language and disappears. Italiano, which no dependent
        // project keeps, shows under Demo.
        assertEquals("A[Francais] B[Deutsch] Demo[Italiano]", settings.getAll().stream() //$NON-NLS-1$
            .map(project -> project.getSourceProject().getName()
                + project.getLanguages().stream().map(TranslateLanguage::getName).toList())
            .collect(Collectors.joining(" "))); //$NON-NLS-1$
    }
}
