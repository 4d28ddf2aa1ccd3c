package com.e1c.langtool.storage;

import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.platform.TranslateLanguage;

import org.eclipse.core.resources.IProject;

/**
 * Gives the translation storages of projects.
 */
public interface ITranslationStorageManager
{
    /** The storage (the same instance for the same id), or {@code null} for an unknown provider. */
    ITranslationStorageProvider.Storage getStorage(IProject project, StorageID storageId);

    ITranslationStorageProvider getStorageProvider(StorageID storageId);

    /** The first non-empty translation over the project's read storages, or {@code null}. */
    String getTranslation(IProject project, FeatureValue featureValue, TranslateLanguage language);
}
