package com.e1c.langtool.v8.dt.ui.projecteditor;

import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The languages a string may be translated to in the dialogs of an editing context, and the language being
 * edited.
 */
public class LangObserver
{
    private final ISettingsEditingContext context;

    private String currentLanguageCode;

    /**
     * Creates an observer of the context's languages.
     *
     * @param context the editing context, cannot be {@code null}
     */
    public LangObserver(ISettingsEditingContext context)
    {
        this.context = context;
    }

    /**
     * Returns the languages of the context: its default language first, then the others by name.
     *
     * @return the languages, never {@code null}
     */
    public List<V8TranslateLanguage> getLanguages()
    {
        List<V8TranslateLanguage> languages = new ArrayList<>(context.getLanguages());
        V8TranslateLanguage defaultLanguage = context.getDefaulProjectLanguage();
        languages.sort(Comparator.comparing((V8TranslateLanguage language) -> language != defaultLanguage)
            .thenComparing(language -> language.getName() == null ? "" : language.getName())); //$NON-NLS-1$
        return languages;
    }

    /**
     * Returns the code of the language being edited.
     *
     * @return the language code, may be {@code null}
     */
    public String getCurrentLanguageCode()
    {
        return currentLanguageCode;
    }

    /**
     * Sets the code of the language being edited.
     *
     * @param currentLanguageCode the language code, may be {@code null}
     */
    public void setCurrentLanguageCode(String currentLanguageCode)
    {
        this.currentLanguageCode = currentLanguageCode;
    }
}
