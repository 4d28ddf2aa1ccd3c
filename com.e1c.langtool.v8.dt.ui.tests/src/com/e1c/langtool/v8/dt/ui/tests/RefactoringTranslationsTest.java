/*
 * Checks that renaming and deleting a catalog keep the German translation files under
 * translations/ in step with the sources. Setup seeds five translations into the project's
 * storage. Each test then runs MdRefactoring and reads back the .lstr files through read. The
 * tests take a null result from read to mean the file is absent. Projects are deleted after each
 * test, so every test starts from freshly seeded storage.
 */
package com.e1c.langtool.v8.dt.ui.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Button;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com._1c.g5.v8.dt.internal.ui.refactoring.MdRefactoring;
import com.e1c.langtool.collector.FeatureKey;
import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.core.tests.TestProjects;
import com.e1c.langtool.internal.V8Projects;
import com.e1c.langtool.storage.ITranslationStorageProvider.Storage;

/**
 * Renaming an md object through the stand-in's refactoring moves its translations when the project's
 * translation refactoring is on; deleting one removes them, also when an ignore rule covers it.
 */
public class RefactoringTranslationsTest
{
    /**
     * Demo project, imported and seeded again before each test by importDemo.
     */
    private IProject demo;

    @BeforeEach
    void importDemo()
    {
        demo = UiTests.translatingDemo();
        Storage storage = UiTests.storage(demo);
        // Three Products keys share one file, the manager module's key gets another, and Customers
        // gets its own, so each check can show that only the files of the object acted on change.
        translate(storage, "Products/Products.mdo", "Synonym", "Produkte"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        translate(storage, "Products/Products.mdo", "Attribute.Price.Synonym", "Preis"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        translate(storage, "Products/Products.mdo", "Attribute.Vendor.Synonym", "Lieferant"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        translate(storage, "Products/ManagerModule.bsl", "NStr.1", "Produkt"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        translate(storage, "Customers/Customers.mdo", "Synonym", "Kunden"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    @AfterEach
    void deleteProjects()
    {
        TestProjects.deleteAll();
    }

    @Test
    public void renameMovesTranslationsOnlyWhenSwitchedOn() throws Exception
    {
        PreferenceDialog dialog =
            UiTests.openProperties(demo, "com.e1c.langtool.v8.dt.ui.propertyPages.translationRefactoring"); //$NON-NLS-1$
        Button enable = UiTests.field(dialog.getSelectedPage(), "enableTranslationRefactoringCheckbox"); //$NON-NLS-1$
        // Translation refactoring starts off for the project, so the next rename runs with it off.
        assertFalse(enable.getSelection());
        // The second attribute is renamed while the option is off; the expected content below
        // still lists Attribute.Vendor.Synonym, which shows this rename moved nothing.
        MdRefactoring.rename(UiTests.catalog(demo, "Products").getAttributes().get(1), "Supplier"); //$NON-NLS-1$ //$NON-NLS-2$
        enable.setSelection(true);
        // Pressing OK stores the ticked option in the project's settings file, whose existence is
        // checked next.
        UiTests.press(dialog.getShell(), IDialogConstants.OK_ID);
        assertTrue(demo.getFile(".settings/com.e1c.langtool.v8.dt.ui.prefs").exists()); //$NON-NLS-1$

        // With the option on, the first attribute's translation Preis moves from the Price key to
        // Attribute.Cost.Synonym in the same file.
        MdRefactoring.rename(UiTests.catalog(demo, "Products").getAttributes().get(0), "Cost"); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("Attribute.Cost.Synonym=Preis\nAttribute.Vendor.Synonym=Lieferant\nSynonym=Produkte\n", //$NON-NLS-1$
            read("Products/Products")); //$NON-NLS-1$

        // Renaming the catalog moves its entries and its manager module's file to Goods. The
        // Vendor entry, left over from the rename made while the option was off, stays in the old
        // Products file.
        MdRefactoring.rename(UiTests.catalog(demo, "Products"), "Goods"); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("Attribute.Vendor.Synonym=Lieferant\n", read("Products/Products")); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("Attribute.Cost.Synonym=Preis\nSynonym=Produkte\n", read("Goods/Goods")); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("NStr.1=Produkt\n", read("Goods/ManagerModule")); //$NON-NLS-1$ //$NON-NLS-2$
        assertNull(read("Products/ManagerModule")); //$NON-NLS-1$
    }

    @Test
    public void deleteRemovesTranslations() throws Exception
    {
        // Deleting the catalog removes both its own file and its manager module's file, and leaves
        // the Customers file untouched.
        MdRefactoring.delete(UiTests.catalog(demo, "Products")); //$NON-NLS-1$
        assertNull(read("Products/Products")); //$NON-NLS-1$
        assertNull(read("Products/ManagerModule")); //$NON-NLS-1$
        assertEquals("Synonym=Kunden\n", read("Customers/Customers")); //$NON-NLS-1$ //$NON-NLS-2$

        // The rule written next to the catalog covers every key of Customers.mdo, yet deleting the
        // catalog must still remove its translations.
        UiTests.write(demo, "src/Catalogs/Customers/.transignore", "Customers.mdo *\n"); //$NON-NLS-1$ //$NON-NLS-2$
        MdRefactoring.delete(UiTests.catalog(demo, "Customers")); //$NON-NLS-1$
        assertNull(read("Customers/Customers")); //$NON-NLS-1$
    }

    /**
     * Stores one German translation for a file under src/Catalogs, with the key string parsed by
     * FeatureKey.of.
     */
    private static void translate(Storage storage, String path, String key, String translation)
    {
        storage.setTranslation(new FeatureValue("src/Catalogs/" + path, FeatureKey.of(key), null), //$NON-NLS-1$
            UiTests.language("de", "German"), translation, true); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Maps a path such as Products/Products to
     * translations/src/Catalogs/Products/Products_de.lstr, the file that holds the German
     * translations of src/Catalogs/Products/Products.mdo.
     */
    private String read(String path)
    {
        return V8Projects.read(demo.getFile("translations/src/Catalogs/" + path + "_de.lstr")); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
