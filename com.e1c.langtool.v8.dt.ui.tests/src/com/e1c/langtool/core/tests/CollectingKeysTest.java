/*
 * Imports the Demo sample once for all tests, picks a catalog that has attributes, and records the
 * configuration's default language code. collect() runs the collecting service on that catalog and
 * maps each key's text to its value. The first test checks keys, values and resource ids. The
 * second test writes a .transignore beside the catalog's .mdo, collects again, and deletes the
 * file in a finally block.
 */
package com.e1c.langtool.core.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com._1c.g5.v8.dt.core.platform.IConfigurationProvider;
import com._1c.g5.v8.dt.metadata.mdclass.Catalog;
import com._1c.g5.v8.dt.metadata.mdclass.CatalogAttribute;
import com.e1c.langtool.TranslationSource;
import com.e1c.langtool.TranslationUtils;
import com.e1c.langtool.collector.CollectingParameters;
import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.collector.IFeatureValueCollectingService;
import com.e1c.langtool.ignore.TransIgnoreFile;
import com.e1c.langtool.ignore.TransIgnoreFileUtil;
import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.v8.dt.sync.EmfObjectProvider;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Collecting a catalog of the sample project {@code Demo}: keys relative to the catalog, values in the default
 * language, and {@code .transignore} rules.
 */
class CollectingKeysTest
{
    /**
     * Static state set once in importDemo and shared by both tests; a test must not leave changes
     * to the project behind.
     */
    private static IProject project;

    private static Catalog catalog;

    private static IFile file;

    /**
     * Default language code, used to read the expected text from the synonym maps, e.g.
     * catalog.getSynonym().get(code).
     */
    private static String code;

    @BeforeAll
    static void importDemo() throws Exception
    {
        project = TestProjects.importSample("Demo"); //$NON-NLS-1$
        code = CorePlugin.getService(IConfigurationProvider.class).getConfiguration(project).getDefaultLanguage()
            .getLanguageCode();
        EmfObjectProvider objects = CorePlugin.getService(EmfObjectProvider.class);
        // Each member of src/Catalogs is cast to a folder holding <name>.mdo. The loop does not
        // break, so if several catalogs have attributes, the last one in members() order is kept.
        for (IResource folder : project.getFolder("src/Catalogs").members()) //$NON-NLS-1$
        {
            IFile mdo = ((IFolder)folder).getFile(folder.getName() + ".mdo"); //$NON-NLS-1$
            // A catalog without attributes is skipped because ignoredAttributeIsNotCollected takes
            // get(0) of the attributes.
            if (objects.getObjectByFile(mdo) instanceof Catalog c && !c.getAttributes().isEmpty())
            {
                catalog = c;
                file = mdo;
            }
        }
        // Fails setup for every test when no catalog qualifies.
        assertNotNull(catalog, "a catalog with attributes"); //$NON-NLS-1$
    }

    @AfterAll
    static void delete() throws Exception
    {
        // Deletes the content on disk too, so a later import of Demo starts from a fresh copy.
        project.delete(true, true, null);
    }

    /**
     * The owner argument is ignored. A key seen twice keeps its last value, because put
     * overwrites.
     */
    private static Map<String, FeatureValue> collect()
    {
        TranslationSource source = TranslationUtils.getTranslationSource(catalog);
        Map<String, FeatureValue> result = new HashMap<>();
        CorePlugin.getService(IFeatureValueCollectingService.class).forEachCollected(source,
            CollectingParameters.builder().collectInterface().collectModel().collectChildObjects().build(), null,
            (owner, value) -> result.put(value.getKey().toString(), value));
        return result;
    }

    @Test
    void keysStartAtTheCatalogAndValuesAreInTheDefaultLanguage()
    {
        Map<String, FeatureValue> collected = collect();
        // Keys are relative to the catalog: its own name sits under "Name", with no catalog
        // prefix.
        assertEquals(catalog.getName(), collected.get("Name").getValue()); //$NON-NLS-1$
        assertEquals(catalog.getSynonym().get(code), collected.get("Synonym").getValue()); //$NON-NLS-1$
        for (CatalogAttribute attribute : catalog.getAttributes())
        {
            // For an attribute Price the keys are "Attribute.Price.Name" and
            // "Attribute.Price.Synonym".
            String prefix = "Attribute." + attribute.getName() + '.'; //$NON-NLS-1$
            assertEquals(attribute.getName(), collected.get(prefix + "Name").getValue()); //$NON-NLS-1$
            assertEquals(attribute.getSynonym().get(code), collected.get(prefix + "Synonym").getValue()); //$NON-NLS-1$
        }
        // For example src/Catalogs/Products/Products.mdo. allMatch would pass on an empty map, but
        // the lookups above have already failed in that case.
        String resourceId = file.getProjectRelativePath().toString();
        assertTrue(collected.values().stream().allMatch(v -> resourceId.equals(v.getResourceId())));
    }

    @Test
    void ignoredAttributeIsNotCollected() throws Exception
    {
        String attribute = catalog.getAttributes().get(0).getName();
        // The ignore file is placed in the catalog's folder, beside the .mdo.
        IFile ignore = file.getParent().getFile(new org.eclipse.core.runtime.Path(TransIgnoreFile.FILE_NAME));
        // The rules are bound to the folder's project-relative path, so the rule's resource
        // "X.mdo" names the file relative to that folder.
        TransIgnoreFile rules = TransIgnoreFileUtil.createNew(file.getParent().getProjectRelativePath());
        rules.addLine(new TransIgnoreFile.Rule(file.getName(), "Attribute." + attribute + ".*")); //$NON-NLS-1$ //$NON-NLS-2$
        TransIgnoreFileUtil.save(rules, ignore, null);
        try
        {
            Map<String, FeatureValue> collected = collect();
            // Only the attribute's subtree is dropped; the catalog's own keys still come through.
            assertTrue(collected.containsKey("Name")); //$NON-NLS-1$
            assertFalse(collected.keySet().stream().anyMatch(k -> k.startsWith("Attribute." + attribute + '.'))); //$NON-NLS-1$
        }
        finally
        {
            // Deleted in finally so the other test, which may run later, collects without the
            // rule.
            ignore.delete(true, null);
        }
    }
}
