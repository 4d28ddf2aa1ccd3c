/*
 * Unit checks of the refactoring helpers: PrefixTree insert, find and segmentation;
 * Util.replaceFeatureKey on whole leading key segments; and Util.performBatchMoveTranslation on
 * the storage of a scratch project. The first two tests need no workspace. The last creates its
 * own project and deletes it in every case.
 */
package com.e1c.langtool.v8.dt.ui.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.junit.jupiter.api.Test;

import com.e1c.langtool.collector.FeatureKey;
import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.storage.ITranslationStorageProvider.Storage;
import com.e1c.langtool.v8.dt.internal.ui.refactoring.PrefixTree;
import com.e1c.langtool.v8.dt.internal.ui.refactoring.Util;

/**
 * The rules the translation refactoring rests on: the prefix tree, key replacement and the batch move of
 * translations.
 */
public class RefactoringRulesTest
{
    @Test
    public void prefixTreeFindsKeysAndSegmentsThem()
    {
        PrefixTree<Integer> tree = PrefixTree.createPrefixTree();
        assertNull(tree.insert("cat", 0)); //$NON-NLS-1$
        // Insert returns the value it replaces: the second insert of cat returns 0 and stores 1.
        assertEquals(0, tree.insert("cat", 1)); //$NON-NLS-1$
        tree.insert("cas", 2); //$NON-NLS-1$
        tree.insert("dog", 3); //$NON-NLS-1$
        assertEquals(2, tree.find("cas")); //$NON-NLS-1$
        // Find matches only stored keys. The inner prefix ca and the absent cow both give null.
        assertNull(tree.find("ca")); //$NON-NLS-1$
        assertNull(tree.find("cow")); //$NON-NLS-1$
        // With a predicate that is never true, keys split only where branches meet: cat and cas
        // share ca, and dog stays one segment.
        assertEquals(Map.of(List.of("ca", "t"), 1, List.of("ca", "s"), 2, List.of("dog"), 3), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            tree.toSegmentedKeyMap(ch -> false));
        // With a predicate true for o and c, dog becomes do and g, while cat and cas keep the
        // shared ca unchanged.
        assertEquals(Map.of(List.of("ca", "t"), 1, List.of("ca", "s"), 2, List.of("do", "g"), 3), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
            tree.toSegmentedKeyMap(ch -> ch == 'o' || ch == 'c'));
        // a stored key with a single longer key below it keeps its value and its own segment
        tree.insert("dogs", 4); //$NON-NLS-1$
        assertEquals(Map.of(List.of("ca", "t"), 1, List.of("ca", "s"), 2, List.of("do", "g"), 3, List.of("do", "g", "s"), 4), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
            tree.toSegmentedKeyMap(ch -> ch == 'o' || ch == 'c'));
    }

    @Test
    public void keysAreReplacedByWholeLeadingSegments()
    {
        // Only whole segments match: Attribute.PriceList is left alone though it starts with the
        // same characters, and a key lacking the prefix, such as Synonym, comes back equal.
        FeatureKey from = FeatureKey.of("Attribute.Price"); //$NON-NLS-1$
        FeatureKey to = FeatureKey.of("Attribute.Cost"); //$NON-NLS-1$
        assertEquals(FeatureKey.of("Attribute.Cost.Synonym"), //$NON-NLS-1$
            Util.replaceFeatureKey(FeatureKey.of("Attribute.Price.Synonym"), from, to)); //$NON-NLS-1$
        assertEquals(FeatureKey.of("Attribute.PriceList.Synonym"), //$NON-NLS-1$
            Util.replaceFeatureKey(FeatureKey.of("Attribute.PriceList.Synonym"), from, to)); //$NON-NLS-1$
        assertEquals(FeatureKey.of("Synonym"), Util.replaceFeatureKey(FeatureKey.of("Synonym"), from, to)); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Test
    public void batchMoveSkipsEmptyTranslations() throws Exception
    {
        // A scratch project that is created and opened here, and deleted with force in finally
        // even when an assertion fails.
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("RefactoringRulesTest"); //$NON-NLS-1$
        project.create(null);
        project.open(null);
        try
        {
            Storage storage = UiTests.storage(project);
            TranslateLanguage german = UiTests.language("de", "German"); //$NON-NLS-1$ //$NON-NLS-2$
            FeatureValue price = value("Products/Products.mdo", "Attribute.Price.Synonym"); //$NON-NLS-1$ //$NON-NLS-2$
            FeatureValue vendor = value("Products/Products.mdo", "Attribute.Vendor.Synonym"); //$NON-NLS-1$ //$NON-NLS-2$
            FeatureValue cost = value("Goods/Goods.mdo", "Attribute.Cost.Synonym"); //$NON-NLS-1$ //$NON-NLS-2$
            FeatureValue supplier = value("Goods/Goods.mdo", "Attribute.Supplier.Synonym"); //$NON-NLS-1$ //$NON-NLS-2$
            storage.setTranslation(price, german, "Preis", true); //$NON-NLS-1$
            // Vendor gets an empty-string translation, as opposed to none, to see whether the move
            // carries it.
            storage.setTranslation(vendor, german, "", true); //$NON-NLS-1$
            // The map goes from old to new values: price to cost and vendor to supplier.
            Util.performBatchMoveTranslation(Map.of(price, cost, vendor, supplier), List.of(storage), List.of(german));
            // Preis moves from price to cost, leaving price empty. The empty vendor translation is
            // not moved, so vendor keeps "" and supplier has none.
            assertNull(storage.getTranslation(price, german));
            assertEquals("Preis", storage.getTranslation(cost, german)); //$NON-NLS-1$
            assertEquals("", storage.getTranslation(vendor, german)); //$NON-NLS-1$
            assertNull(storage.getTranslation(supplier, german));
        }
        finally
        {
            project.delete(true, true, null);
        }
    }

    /**
     * Prefixes the path with src/Catalogs/ and parses the key; for example,
     * value("Goods/Goods.mdo", "Attribute.Cost.Synonym") refers to src/Catalogs/Goods/Goods.mdo.
     */
    private static FeatureValue value(String path, String key)
    {
        return new FeatureValue("src/Catalogs/" + path, FeatureKey.of(key), null); //$NON-NLS-1$
    }
}
