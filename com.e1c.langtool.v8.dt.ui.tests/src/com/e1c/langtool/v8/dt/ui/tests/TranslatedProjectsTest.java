package com.e1c.langtool.v8.dt.ui.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import com._1c.g5.v8.dt.internal.ui.editor.ProjectEditor;
import com.e1c.langtool.core.tests.TestProjects;
import com.e1c.langtool.platform.TranslationOption;
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;
import com.e1c.langtool.v8.dt.projectsettings.TranslateLanguageManifest;
import com.e1c.langtool.v8.dt.ui.projecteditor.ITranslatedProjectSettings;
import com.e1c.langtool.v8.dt.ui.projecteditor.TranslateLanguagesSection;

/**
 * J3: translated projects of a configuration project in the translated-projects section.
 */
public class TranslatedProjectsTest
{
    private static final String SECTION = "Translated Projects"; //$NON-NLS-1$

    @Test
    public void translatedProjectIsAddedSynchronizedAndDeleted() throws Exception
    {
        IProject demo = TestProjects.importSample("Demo"); //$NON-NLS-1$
        V8TranslateLanguage german = UiTests.language("de", "Deutsch"); //$NON-NLS-1$ //$NON-NLS-2$
        german.setOption(TranslationOption.MODEL_AND_INTERFACE);
        TranslateLanguageManifest.saveAll(demo, List.of(german), null);
        UiTests.write(demo, "translations/src/Catalogs/Products/Products_de.lstr", "Synonym=Produkte\n"); //$NON-NLS-1$ //$NON-NLS-2$
        ProjectEditor editor = UiTests.openProjectEditor(demo);

        UiTests.onNextDialog(shell -> {
            UiTests.widgets(shell, Text.class).get(0).setText("Demo.de"); //$NON-NLS-1$
            UiTests.pick(UiTests.widgets(shell, Combo.class).get(0), "Deutsch"); //$NON-NLS-1$
            UiTests.pick(UiTests.widgets(shell, Combo.class).get(1), "English"); //$NON-NLS-1$
            UiTests.pick(UiTests.widgets(shell, Table.class).get(0), "English"); //$NON-NLS-1$
            UiTests.press(shell, IDialogConstants.FINISH_ID);
        });
        UiTests.runToolItem(editor, SECTION, "Add"); //$NON-NLS-1$
        editor.doSave(new NullProgressMonitor());
        TestProjects.waitForJobs();
        assertTrue(demo.getFile("DT-INF/translated/Demo.de.tproj").exists()); //$NON-NLS-1$
        TableItem row = UiTests.table(editor, SECTION).getItem(0);
        assertEquals("Demo.de Deutsch English English Not created", row.getText(0) + ' ' + row.getText(1) + ' ' //$NON-NLS-1$
            + row.getText(2) + ' ' + row.getText(3) + ' ' + row.getText(5));
        assertNotNull(row.getImage(4));

        UiTests.select(editor, SECTION, 0);
        UiTests.onNextDialog(shell -> UiTests.press(shell, 0)); // Synchronize
        UiTests.runToolItem(editor, SECTION, "Synchronize"); //$NON-NLS-1$
        TestProjects.waitForJobs();
        IProject demoDe = ResourcesPlugin.getWorkspace().getRoot().getProject("Demo.de"); //$NON-NLS-1$
        String products = UiTests.read(demoDe, "src/Catalogs/Products/Products.mdo"); //$NON-NLS-1$
        assertTrue(products.contains("key=\"de\" value=\"Produkte\""), products); //$NON-NLS-1$
        UiTests.processEvents();
        assertEquals("Synchronized", row.getText(5)); //$NON-NLS-1$

        Button auto = UiTests.widgets(row.getParent().getParent(), Button.class).get(0);
        auto.setSelection(true);
        auto.notifyListeners(SWT.Selection, null);
        String customers = UiTests.read(demo, "src/Catalogs/Customers/Customers.mdo"); //$NON-NLS-1$
        UiTests.write(demo, "src/Catalogs/Customers/Customers.mdo", customers.replace("Покупатели", "Клиенты")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        TestProjects.waitForJobs();
        assertTrue(UiTests.read(demoDe, "src/Catalogs/Customers/Customers.mdo").contains("Клиенты")); //$NON-NLS-1$ //$NON-NLS-2$
        UiTests.processEvents();
        assertEquals("Synchronized", row.getText(5)); //$NON-NLS-1$

        UiTests.select(editor, SECTION, 0);
        UiTests.runToolItem(editor, SECTION, "Delete"); //$NON-NLS-1$
        editor.doSave(new NullProgressMonitor());
        assertFalse(demo.getFile("DT-INF/translated/Demo.de.tproj").exists()); //$NON-NLS-1$
    }

    @Test
    public void deletingTranslateLanguageUpdatesOrRemovesTheProjectsUsingIt() throws Exception
    {
        IProject demo = TestProjects.importSample("Demo"); //$NON-NLS-1$
        UiTests.addTranslateLanguage(demo, "de", "Deutsch"); //$NON-NLS-1$ //$NON-NLS-2$
        UiTests.addTranslateLanguage(demo, "fr", "Francais"); //$NON-NLS-1$ //$NON-NLS-2$
        ProjectEditor editor = UiTests.openProjectEditor(demo);
        ITranslatedProjectSettings projects =
            UiTests.section(editor, TranslateLanguagesSection.class).getContext().getTranslatedProjectSettings();
        projects.add(UiTests.translatedProject("ByDefault", "Deutsch")); //$NON-NLS-1$ //$NON-NLS-2$
        projects.add(UiTests.translatedProject("Both", null, "Deutsch", "Francais")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        projects.add(UiTests.translatedProject("OnlyGerman", null, "Deutsch")); //$NON-NLS-1$ //$NON-NLS-2$
        projects.add(UiTests.translatedProject("English", null, "English")); //$NON-NLS-1$ //$NON-NLS-2$
        editor.doSave(new NullProgressMonitor());

        UiTests.select(editor, "Translate Languages", 0); //$NON-NLS-1$
        UiTests.runToolItem(editor, "Translate Languages", "Remove translate language"); //$NON-NLS-1$ //$NON-NLS-2$
        editor.doSave(new NullProgressMonitor());
        assertEquals("Both[Francais] English[English]", projects.getAllProjects().stream() //$NON-NLS-1$
            .map(project -> project.getName() + project.getInterfaceLanguageNames())
            .collect(Collectors.joining(" "))); //$NON-NLS-1$
        assertEquals(List.of("Both.tproj", "English.tproj"), List.of(demo.getFolder("DT-INF/translated").members()) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            .stream().map(IResource::getName).sorted().toList());
    }
}
