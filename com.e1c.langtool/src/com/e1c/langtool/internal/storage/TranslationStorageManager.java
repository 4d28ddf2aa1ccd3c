package com.e1c.langtool.internal.storage;

import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.storage.IStorageSettingsManager;
import com.e1c.langtool.storage.ITranslationStorageManager;
import com.e1c.langtool.storage.ITranslationStorageProvider;
import com.e1c.langtool.storage.ITranslationStorageProvider.Storage;
import com.e1c.langtool.storage.StorageID;

import java.util.Map;

import org.eclipse.core.resources.IProject;

/**
 * The storage manager; its only provider is the {@link ContextStorageProvider}.
 */
public class TranslationStorageManager
    implements ITranslationStorageManager
{
    private final IStorageSettingsManager settingsManager;

    private final Map<String, ITranslationStorageProvider> providers;

    /**
     * @param settingsManager gives the read storages of projects
     */
    public TranslationStorageManager(IStorageSettingsManager settingsManager)
    {
        this.settingsManager = settingsManager;
        ITranslationStorageProvider context = new ContextStorageProvider();
        this.providers = Map.of(context.getId(), context);
    }

    @Override
    public Storage getStorage(IProject project, StorageID storageId)
    {
        ITranslationStorageProvider provider = getStorageProvider(storageId);
        return provider == null ? null : provider.getStorage(project, storageId);
    }

    @Override
    public ITranslationStorageProvider getStorageProvider(StorageID storageId)
    {
        return storageId == null ? null : providers.get(storageId.getProviderId());
    }

    @Override
    public String getTranslation(IProject project, FeatureValue featureValue, TranslateLanguage language)
    {
        for (StorageID storageId : settingsManager.getReadStorageIds(project))
        {
            Storage storage = getStorage(project, storageId);
            String translation = storage == null ? null : storage.getTranslation(featureValue, language);
            if (translation != null && !translation.isEmpty())
            {
                return translation;
            }
        }
        return null;
    }
}
