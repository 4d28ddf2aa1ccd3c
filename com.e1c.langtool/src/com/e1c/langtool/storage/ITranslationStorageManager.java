package com.e1c.langtool.storage;

import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.platform.TranslateLanguage;

import org.eclipse.core.resources.IProject;

/**
 * Gives the translation storages of projects.
 */
public interface ITranslationStorageManager
{
    /**
     * @param project the project whose strings the storage translates
     * @param storageId the storage id
     * @return the storage (the same instance for the same arguments), or {@code null} for an unknown provider
     */
    ITranslationStorageProvider.Storage getStorage(IProject project, StorageID storageId);

    /**
     * @param storageId the storage id
     * @return the provider of the storage, or {@code null} for an unknown provider
     */
    ITranslationStorageProvider getStorageProvider(StorageID storageId);

    /**
     * @param project the project whose string it is
     * @param featureValue the string
     * @param language the language
     * @return the first non-empty translation over the project's read storages (in their order), or {@code null}
     */
    String getTranslation(IProject project, FeatureValue featureValue, TranslateLanguage language);
}
