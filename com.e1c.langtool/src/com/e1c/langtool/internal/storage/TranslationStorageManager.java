/*
 * Serves as both the storage manager and the single provider for context storages, creating one
 * ContextStorage per storage id on first request and reusing it after. Reading a translation walks
 * the project's read storage ids from the settings manager in order and returns the first
 * non-empty text.
 */
package com.e1c.langtool.internal.storage;

import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.storage.IStorageSettingsManager;
import com.e1c.langtool.storage.ITranslationStorageManager;
import com.e1c.langtool.storage.ITranslationStorageProvider;
import com.e1c.langtool.storage.StorageID;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;

/**
 * The storage manager and its only provider, that of {@link ContextStorage}s (one instance per storage id).
 */
public class TranslationStorageManager
    implements ITranslationStorageManager, ITranslationStorageProvider
{
    private final IStorageSettingsManager settingsManager;

    /**
     * Guarded by the synchronized getStorage; entries are never removed, so a storage and its
     * unsaved changes live as long as this manager.
     */
    private final Map<StorageID, Storage> storages = new HashMap<>();

    public TranslationStorageManager(IStorageSettingsManager settingsManager)
    {
        this.settingsManager = settingsManager;
    }

    @Override
    public synchronized Storage getStorage(IProject project, StorageID storageId)
    {
        // Null ids and ids of another provider give null; the project argument plays no part, so
        // two projects asking for the same id share one storage.
        return getStorageProvider(storageId) == null ? null : storages.computeIfAbsent(storageId, ContextStorage::new);
    }

    @Override
    public ITranslationStorageProvider getStorageProvider(StorageID storageId)
    {
        return storageId != null && StorageID.CONTEXT.equals(storageId.getProviderId()) ? this : null;
    }

    @Override
    public String getStorageDescription(IProject project, String segment)
    {
        return segment + "/translations"; //$NON-NLS-1$
    }

    @Override
    public String getTranslation(IProject project, FeatureValue featureValue, TranslateLanguage language)
    {
        for (StorageID storageId : settingsManager.getReadStorageIds(project))
        {
            // An empty string counts as no translation, so a later storage in the order can still
            // supply one; if none has text the result is null.
            String translation = getStorage(project, storageId).getTranslation(featureValue, language);
            if (translation != null && !translation.isEmpty())
            {
                return translation;
            }
        }
        return null;
    }
}
