/*
 * Tests the context storage of translations and the storage settings on a plain workspace project
 * named StorageTest. The project is created fresh before each test and deleted after it. The
 * storage is looked up by a StorageID of kind CONTEXT and the project name. One test follows a
 * translation through set, move, external edit and remove, checking the .lstr files under
 * translations/. The other checks the default read and edit storage ids and that saving read
 * settings notifies a listener.
 */
package com.e1c.langtool.core.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e1c.langtool.collector.FeatureKey;
import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.platform.TranslationOption;
import com.e1c.langtool.storage.IStorageSettingsChangeListener;
import com.e1c.langtool.storage.IStorageSettingsManager;
import com.e1c.langtool.storage.ITranslationStorageManager;
import com.e1c.langtool.storage.ITranslationStorageProvider.Storage;
import com.e1c.langtool.storage.StorageID;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The context storage on the {@code .lstr} files of a plain workspace project, and its settings.
 */
class StorageTest
{
    /**
     * Minimal language for the storage calls. Its code "en" gives the _en suffix of the .lstr file
     * names.
     */
    private static final TranslateLanguage ENGLISH = new TranslateLanguage()
    {
        @Override
        public String getName()
        {
            return "English"; //$NON-NLS-1$
        }

        @Override
        public String getLanguageCode()
        {
            return "en"; //$NON-NLS-1$
        }

        @Override
        public TranslationOption getOption()
        {
            return TranslationOption.INTERFACE_ONLY;
        }
    };

    /**
     * PRICE and COST have the same source text but belong to different resources and keys, so
     * moving from one to the other changes both the file and the key.
     */
    private static final FeatureValue PRICE = new FeatureValue("src/Catalogs/Products/Products.mdo", //$NON-NLS-1$
        FeatureKey.of("Attribute.Price.Synonym"), "Цена"); //$NON-NLS-1$ //$NON-NLS-2$

    private static final FeatureValue COST = new FeatureValue("src/Catalogs/Goods/Goods.mdo", //$NON-NLS-1$
        FeatureKey.of("Attribute.Cost.Synonym"), "Цена"); //$NON-NLS-1$ //$NON-NLS-2$

    private IProject project;

    private Storage storage;

    @BeforeEach
    void createProject() throws Exception
    {
        project = ResourcesPlugin.getWorkspace().getRoot().getProject("StorageTest"); //$NON-NLS-1$
        // The project may be left over from an interrupted run; create is skipped then, and open
        // is called either way.
        if (!project.exists())
        {
            project.create(new NullProgressMonitor());
        }
        project.open(new NullProgressMonitor());
        storage = CorePlugin.getService(ITranslationStorageManager.class)
            .getStorage(project, new StorageID(StorageID.CONTEXT, project.getName()));
    }

    @AfterEach
    void deleteProject() throws Exception
    {
        project.delete(true, true, new NullProgressMonitor());
    }

    /**
     * Maps a path to the project's translations folder, e.g.
     * "src/Catalogs/Products/Products_en.lstr" becomes
     * translations/src/Catalogs/Products/Products_en.lstr, mirroring the resource's path.
     */
    private IFile lstr(String path)
    {
        return project.getFile("translations/" + path); //$NON-NLS-1$
    }

    private static String read(IFile file) throws Exception
    {
        try (InputStream in = file.getContents(true))
        {
            // The file content is decoded as UTF-8.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    void setMoveAndRemoveWriteTheFiles() throws Exception
    {
        IFile products = lstr("src/Catalogs/Products/Products_en.lstr"); //$NON-NLS-1$
        IFile goods = lstr("src/Catalogs/Goods/Goods_en.lstr"); //$NON-NLS-1$

        storage.setTranslation(PRICE, ENGLISH, "Price: net", true); //$NON-NLS-1$
        // One "key=value" line ending in a newline; the colon in "Price: net" is written as "\:".
        assertEquals("Attribute.Price.Synonym=Price\\: net\n", read(products)); //$NON-NLS-1$
        // The project-level manager reads the same translation the storage wrote.
        assertEquals("Price: net", CorePlugin.getService(ITranslationStorageManager.class) //$NON-NLS-1$
            .getTranslation(project, PRICE, ENGLISH));

        storage.moveTranslation(PRICE, COST, ENGLISH, true);
        // The source file disappears once its only entry has been moved out.
        assertFalse(products.exists());
        assertEquals("Price: net", storage.getTranslation(COST, ENGLISH)); //$NON-NLS-1$
        assertTrue(read(goods).contains("Attribute.Cost.Synonym=")); //$NON-NLS-1$

        // The file is overwritten behind the storage's back (FORCE ignores sync state). The next
        // read returns "Cost", so the storage reads the current file content rather than the value
        // set earlier.
        goods.setContents(new ByteArrayInputStream("Attribute.Cost.Synonym=Cost\n".getBytes(StandardCharsets.UTF_8)), //$NON-NLS-1$
            IResource.FORCE, null);
        assertEquals("Cost", storage.getTranslation(COST, ENGLISH)); //$NON-NLS-1$

        storage.removeTranslation(COST, ENGLISH, true);
        assertNull(storage.getTranslation(COST, ENGLISH));
        // The file is deleted once its last entry is removed.
        assertFalse(goods.exists());
    }

    @Test
    void settingsDefaultToTheOwnStorageAndTellListeners()
    {
        IStorageSettingsManager settings = CorePlugin.getService(IStorageSettingsManager.class);
        StorageID own = new StorageID(StorageID.CONTEXT, project.getName());
        // With nothing saved, the only storage read is the project's own, and it is also the one
        // edited.
        assertEquals(List.of(own), settings.getReadStorageIds(project));
        assertEquals(own, settings.getSettingsOrDefault(project).getEdit().getStorageId());

        List<IProject> told = new ArrayList<>();
        // Records the project of each notification; the closed flag is ignored.
        IStorageSettingsChangeListener listener = (p, closed) -> told.add(p);
        settings.addChangeListener(listener);
        settings.saveReadSettings(project, List.of());
        // The listener is removed right after the save, so told holds only what that single save
        // reported: exactly one entry, the project.
        settings.removeChangeListener(listener);
        assertEquals(List.of(), settings.getReadStorageIds(project));
        assertEquals(List.of(project), told);
    }
}
