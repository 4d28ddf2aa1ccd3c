package com.e1c.langtool.v8.dt.ui.projecteditor;

import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;

import java.util.List;

/**
 * The translate languages of a translating project. Each change is told to the context's
 * {@link ILanguageChangedListener}s and marks the context dirty.
 */
public interface ITranslateLanguageSettings
{
    /**
     * Returns the translate languages.
     *
     * @return the languages, unmodifiable, never {@code null}
     */
    List<V8TranslateLanguage> getAllLanguages();

    /**
     * Adds a translate language; the project itself keeps it unless a dependent project is chosen for it.
     *
     * @param language the language, cannot be {@code null}
     */
    void add(V8TranslateLanguage language);

    /**
     * Removes a translate language.
     *
     * @param language the language
     */
    void remove(V8TranslateLanguage language);

    /**
     * Tells that a translate language was modified in place.
     *
     * @param language the modified language, one of {@link #getAllLanguages()}
     */
    void update(V8TranslateLanguage language);
}
