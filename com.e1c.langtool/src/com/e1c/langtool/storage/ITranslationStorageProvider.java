package com.e1c.langtool.storage;

import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.platform.TranslateLanguage;

import org.eclipse.core.resources.IProject;

/**
 * Provider of translation storages of one kind.
 */
public interface ITranslationStorageProvider
{
    String getStorageDescription(IProject project, String segment);

    /**
     * Translations per string and language; changes stay in memory until {@link #save()} or a call with
     * {@code save == true}.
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

        Type getType();

        /** The translation, or {@code null} when the storage has none. */
        String getTranslation(FeatureValue featureValue, TranslateLanguage language);

        /** Sets the translation; {@code null} removes it. */
        void setTranslation(FeatureValue featureValue, TranslateLanguage language, String translation, boolean save);

        /** Moves a translation to another string, if there is one. */
        void moveTranslation(FeatureValue from, FeatureValue to, TranslateLanguage language, boolean save);

        void removeTranslation(FeatureValue featureValue, TranslateLanguage language, boolean save);

        void save();
    }
}
