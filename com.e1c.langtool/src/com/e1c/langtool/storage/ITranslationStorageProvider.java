package com.e1c.langtool.storage;

import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.platform.TranslateLanguage;

import org.eclipse.core.resources.IProject;

/**
 * Provider of translation storages of one kind.
 */
public interface ITranslationStorageProvider
{
    /**
     * @return the provider id, the {@link StorageID#getProviderId()} of its storages
     */
    String getId();

    /**
     * @param project the project whose strings the storage translates
     * @param segment the storage's segment
     * @return a text describing the storage to users
     */
    String getStorageDescription(IProject project, String segment);

    /**
     * @param project the project whose strings the storage translates
     * @param storageId the storage id (of this provider)
     * @return the storage
     */
    Storage getStorage(IProject project, StorageID storageId);

    /**
     * Translations of the strings of one project, per string and language. Changes are kept in memory until
     * {@link #save()} or a call with {@code save == true}.
     */
    interface Storage
    {
        /**
         * The kind of a storage.
         */
        enum Type
        {
            /** Translations kept per resource and key in the files of a project. */
            CONTEXT
        }

        /**
         * @return the storage id
         */
        StorageID getStorageId();

        /**
         * @return the kind of the storage
         */
        Type getType();

        /**
         * @param featureValue the string
         * @param language the language
         * @return the translation (possibly empty), or {@code null} when the storage has none
         */
        String getTranslation(FeatureValue featureValue, TranslateLanguage language);

        /**
         * @param featureValue the string
         * @param language the language
         * @param translation the translation; {@code null} removes it, an empty text is kept
         * @param save whether to write at once
         */
        void setTranslation(FeatureValue featureValue, TranslateLanguage language, String translation, boolean save);

        /**
         * Moves a translation to another string (another resource and/or key); nothing happens when there is none.
         *
         * @param from the old string
         * @param to the new string
         * @param language the language
         * @param save whether to write at once
         */
        void moveTranslation(FeatureValue from, FeatureValue to, TranslateLanguage language, boolean save);

        /**
         * @param featureValue the string
         * @param language the language
         * @param save whether to write at once
         */
        void removeTranslation(FeatureValue featureValue, TranslateLanguage language, boolean save);

        /**
         * Writes the changes kept in memory.
         */
        void save();
    }
}
