/*
 * Tests that saving the translation editor writes an edited cell to the editing storage. The test
 * imports Demo and gives it German, finds the Products catalog, and opens the translation editor
 * on it. It sets a German translation for the Price attribute's synonym and saves. It then checks
 * the dirty flag before and after the save and the content of the German .lstr file.
 */
package com.e1c.langtool.core.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com._1c.g5.v8.dt.core.platform.IConfigurationProvider;
import com._1c.g5.v8.dt.metadata.mdclass.Catalog;
import com._1c.g5.v8.dt.ui.editor.input.DtEditorInput;
import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.ui.editor.TranslationEditor;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The translation editor on the catalog {@code Products} of the sample project {@code Demo}. No feature collector
 * factory is contributed in the tests' runtime, so the editor collects through the collecting service.
 */
class TranslationEditorTest
{
    @AfterEach
    void deleteProjects()
    {
        // Editors are closed without saving before the projects are deleted, so no open editor
        // holds a deleted project.
        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
        TestProjects.deleteAll();
    }

    @Test
    void saveWritesTheEditedCellIntoTheEditingStorage() throws Exception
    {
        IProject demo = TestProjects.importSample("Demo"); //$NON-NLS-1$
        // German is the translate language added here; the test relies on it being
        // editor.getLanguages().get(0).
        GenerateSettingsPageTest.addGerman(demo);
        Catalog products = CorePlugin.getService(IConfigurationProvider.class)
            .getConfiguration(demo)
            .getCatalogs()
            .stream()
            .filter(c -> "Products".equals(c.getName())) //$NON-NLS-1$
            .findFirst()
            .orElseThrow();

        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        TranslationEditor editor = (TranslationEditor)page.openEditor(new DtEditorInput(products), TranslationEditor.ID);
        FeatureValue price = editor.getStrings()
            .stream()
            .filter(v -> "Attribute.Price.Synonym".equals(v.getKey().toString())) //$NON-NLS-1$
            .findFirst()
            .orElseThrow();
        // Before editing, the cell's source value is the catalog's text in the default language.
        assertEquals("Цена", price.getValue()); //$NON-NLS-1$
        editor.setTranslation(price, editor.getLanguages().get(0), "Preis"); //$NON-NLS-1$
        assertTrue(editor.isDirty());

        // false saves without asking for confirmation.
        page.saveEditor(editor, false);
        assertFalse(editor.isDirty());
        // The file mirrors the .mdo path under translations/, with the language code as suffix:
        // Products_de.lstr.
        IFile lstr = demo.getFile("translations/src/Catalogs/Products/Products_de.lstr"); //$NON-NLS-1$
        try (InputStream in = lstr.getContents(true))
        {
            assertEquals("Attribute.Price.Synonym=Preis\n", new String(in.readAllBytes(), StandardCharsets.UTF_8)); //$NON-NLS-1$
        }
    }
}
