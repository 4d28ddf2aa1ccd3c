/*
 * Tests rule matching for .transignore files. Each test builds an ignore file with one rule for a
 * folder and asks whether a resource path and feature key are ignored. The pattern "*" covers
 * every key of the resource, including the empty key. "X.*" covers X and keys below it. A plain
 * key covers only itself. The resource "*" covers any file below the folder, and a named resource
 * is a path relative to the folder.
 */
package com.e1c.langtool.core.tests;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e1c.langtool.collector.FeatureKey;
import com.e1c.langtool.ignore.TransIgnoreFile;
import com.e1c.langtool.ignore.TransIgnoreFileUtil;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.Test;

/**
 * Rule matching of {@code .transignore} files.
 */
class IgnoreRulesTest
{
    private static final IPath FOLDER = new Path("src/Catalogs/Products"); //$NON-NLS-1$

    /**
     * The resource the tests query: src/Catalogs/Products/Products.mdo.
     */
    private static final IPath FILE = FOLDER.append("Products.mdo"); //$NON-NLS-1$

    /**
     * Creates an ignore file for the folder with the single rule (resource, pattern).
     */
    private static TransIgnoreFile file(IPath folder, String resource, String pattern)
    {
        TransIgnoreFile ignoreFile = TransIgnoreFileUtil.createNew(folder);
        ignoreFile.addLine(new TransIgnoreFile.Rule(resource, pattern));
        return ignoreFile;
    }

    @Test
    void anyPatternCoversEveryKeyOfItsResourceOnly()
    {
        TransIgnoreFile ignoreFile = file(FOLDER, "Products.mdo", "*"); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(ignoreFile.ignore(FILE, FeatureKey.of("Synonym"))); //$NON-NLS-1$
        assertTrue(ignoreFile.ignore(FILE, FeatureKey.EMPTY));
        // Same folder, other file: a named resource does not reach Goods.mdo.
        assertFalse(ignoreFile.ignore(FOLDER.append("Goods.mdo"), FeatureKey.of("Synonym"))); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Test
    void prefixPatternCoversTheKeyAndKeysBelow()
    {
        TransIgnoreFile ignoreFile = file(FOLDER, "Products.mdo", "Attribute.Price.*"); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(ignoreFile.ignore(FILE, FeatureKey.of("Attribute.Price"))); //$NON-NLS-1$
        assertTrue(ignoreFile.ignore(FILE, FeatureKey.of("Attribute.Price.Synonym"))); //$NON-NLS-1$
        // PriceOld does not match Attribute.Price.*, so the prefix is matched on whole key
        // segments, not characters.
        assertFalse(ignoreFile.ignore(FILE, FeatureKey.of("Attribute.PriceOld.Synonym"))); //$NON-NLS-1$
        assertFalse(ignoreFile.ignore(FILE, FeatureKey.of("Synonym"))); //$NON-NLS-1$
        // Unlike "*", a prefix pattern does not cover the empty key.
        assertFalse(ignoreFile.ignore(FILE, FeatureKey.EMPTY));
    }

    @Test
    void exactPatternCoversThatKeyOnly()
    {
        // Resource "*": the rule applies to any file below the folder.
        TransIgnoreFile ignoreFile = file(FOLDER, "*", "content"); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(ignoreFile.ignore(FILE, FeatureKey.of("content"))); //$NON-NLS-1$
        // An exact pattern does not extend to the key's children.
        assertFalse(ignoreFile.ignore(FILE, FeatureKey.of("content.Synonym"))); //$NON-NLS-1$
        assertFalse(ignoreFile.ignore(FILE, FeatureKey.of("Synonym"))); //$NON-NLS-1$
    }

    @Test
    void resourceIsStarOrAPathRelativeToTheFolder()
    {
        IPath catalogs = new Path("src/Catalogs"); //$NON-NLS-1$
        TransIgnoreFile any = file(catalogs, "*", "Synonym"); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(any.ignore(FILE, FeatureKey.of("Synonym"))); //$NON-NLS-1$
        // src/Subsystems lies outside src/Catalogs, so even "*" does not cover it.
        assertFalse(any.ignore(new Path("src/Subsystems/Sales/Sales.mdo"), FeatureKey.of("Synonym"))); //$NON-NLS-1$ //$NON-NLS-2$

        // "Products" names the folder src/Catalogs/Products, so the rule covers files below it.
        TransIgnoreFile folder = file(catalogs, "Products", "*"); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(folder.ignore(FILE, FeatureKey.of("Name"))); //$NON-NLS-1$
        // ProductsOld is not taken for Products: the resource path is compared by segments.
        assertFalse(folder.ignore(new Path("src/Catalogs/ProductsOld/ProductsOld.mdo"), FeatureKey.of("Name"))); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
