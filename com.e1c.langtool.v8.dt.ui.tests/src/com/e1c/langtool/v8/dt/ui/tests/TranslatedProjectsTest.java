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
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import com._1c.g5.v8.dt.internal.ui.editor.ProjectEditor;
import com.e1c.langtool.core.tests.TestProjects;
import com.e1c.langtool.v8.dt.ui.projecteditor.ITranslatedProjectSettings;
import com.e1c.langtool.v8.dt.ui.projecteditor.TranslateLanguagesSection;

/**
 * J3: a translated project is added in the translated-projects section, synchronized on demand with the German
 * synonyms of the storage, kept synchronized in automatic mode, and deleted.
 */
public class TranslatedProjectsTest
{
    private static final String SECTION = "Translated Projects"; //$NON-NLS-1$

    @Test
    public void translatedProjectIsAddedSynchronizedAndDeleted() throws Exception
    {
        IProject demo = TestProjects.importSample("Demo"); //$NON-NLS-1$
        UiTests.write(demo, "translations/src/Catalogs/Products/Products_de.lstr", "Synonym=Produkte\n"); //$NON-NLS-1$ //$NON-NLS-2$
        ProjectEditor editor = UiTests.openProjectEditor(demo);
        UiTests.addLanguage(editor, "Deutsch", "de"); //$NON-NLS-1$ //$NON-NLS-2$

        UiTests.onNextDialog(shell -> {
            UiTests.widgets(shell, Text.class).get(0).setText("Demo.de"); //$NON-NLS-1$
            Combo defaultLanguage = UiTests.widgets(shell, Combo.class).get(0);
            defaultLanguage.select(defaultLanguage.indexOf("Deutsch")); //$NON-NLS-1$
            defaultLanguage.notifyListeners(SWT.Selection, new Event());
            Combo scriptVariant = UiTests.widgets(shell, Combo.class).get(1);
            scriptVariant.select(0);
            scriptVariant.notifyListeners(SWT.Selection, new Event());
            Table languages = UiTests.widgets(shell, Table.class).get(0);
            for (TableItem item : languages.getItems())
            {
                if (item.getText().equals("English")) //$NON-NLS-1$
                {
                    item.setChecked(true);
                    Event event = new Event();
                    event.item = item;
                    event.detail = SWT.CHECK;
                    languages.notifyListeners(SWT.Selection, event);
                }
            }
            UiTests.press(shell, "Finish"); //$NON-NLS-1$
        });
        UiTests.runToolItem(editor, SECTION, "Add"); //$NON-NLS-1$
        editor.doSave(new NullProgressMonitor());
        TestProjects.waitForJobs();
        assertTrue(demo.getFile("DT-INF/translated/Demo.de.tproj").exists()); //$NON-NLS-1$
        Table table = UiTests.widgets(UiTests.section(editor, SECTION), Table.class).get(0);
        TableItem row = table.getItem(0);
        assertEquals("Demo.de|Deutsch|English|English", //$NON-NLS-1$
            row.getText(0) + '|' + row.getText(1) + '|' + row.getText(2) + '|' + row.getText(3));
        assertNotNull(row.getImage(4));
        assertEquals("Not created", row.getText(5)); //$NON-NLS-1$

        UiTests.select(editor, SECTION, 0);
        UiTests.onNextDialog(shell -> UiTests.press(shell, "Synchronize")); //$NON-NLS-1$
        UiTests.runToolItem(editor, SECTION, "Synchronize"); //$NON-NLS-1$
        TestProjects.waitForJobs();
        IProject demoDe = ResourcesPlugin.getWorkspace().getRoot().getProject("Demo.de"); //$NON-NLS-1$
        String products = UiTests.read(demoDe, "src/Catalogs/Products/Products.mdo"); //$NON-NLS-1$
        assertTrue(products.contains("key=\"de\" value=\"Produkte\""), products); //$NON-NLS-1$
        UiTests.processEvents();
        assertEquals("Synchronized", table.getItem(0).getText(5)); //$NON-NLS-1$

        Button auto = UiTests.widgets(UiTests.section(editor, SECTION), Button.class).get(0);
        auto.setSelection(true);
        auto.notifyListeners(SWT.Selection, new Event());
        String customers = UiTests.read(demo, "src/Catalogs/Customers/Customers.mdo"); //$NON-NLS-1$
        UiTests.write(demo, "src/Catalogs/Customers/Customers.mdo", customers.replace("Покупатели", "Клиенты")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        TestProjects.waitForJobs();
        assertTrue(UiTests.read(demoDe, "src/Catalogs/Customers/Customers.mdo").contains("Клиенты")); //$NON-NLS-1$ //$NON-NLS-2$
        UiTests.processEvents();
        assertEquals("Synchronized", table.getItem(0).getText(5)); //$NON-NLS-1$

        UiTests.select(editor, SECTION, 0);
        UiTests.runToolItem(editor, SECTION, "Delete"); //$NON-NLS-1$
        editor.doSave(new NullProgressMonitor());
        assertFalse(demo.getFile("DT-INF/translated/Demo.de.tproj").exists()); //$NON-NLS-1$
    }

    @Test
    public void deletingTranslateLanguageUpdatesOrRemovesTheProjectsUsingIt() throws Exception
    {
        IProject demo = TestProjects.importSample("Demo"); //$NON-NLS-1$
        ProjectEditor editor = UiTests.openProjectEditor(demo);
        UiTests.addLanguage(editor, "Deutsch", "de"); //$NON-NLS-1$ //$NON-NLS-2$
        UiTests.addLanguage(editor, "Francais", "fr"); //$NON-NLS-1$ //$NON-NLS-2$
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
