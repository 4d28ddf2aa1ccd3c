package com.e1c.langtool.v8.dt.lang.model.util;

import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;

import java.util.Map;
import java.util.Optional;

/**
 * Helpers between metadata languages and translate languages.
 */
public final class LanguageUtil
{
    private LanguageUtil()
    {
    }

    /**
     * Finds the translate language of the project that matches the metadata language: by language code first,
     * then by name.
     *
     * @param project the translating project, may be {@code null}
     * @param language the metadata language, may be {@code null}
     * @return the matching translate language, or empty
     */
    public static Optional<TranslateLanguage> getTranslateLanguage(ITranslatingProject project, Language language)
    {
        if (project == null || language == null)
        {
            return Optional.empty();
        }
        String code = language.getLanguageCode();
        if (code != null && !code.isEmpty())
        {
            for (TranslateLanguage translateLanguage : project.getInterfaceLanguages())
            {
                if (code.equals(translateLanguage.getLanguageCode()))
                {
                    return Optional.of(translateLanguage);
                }
            }
        }
        String name = language.getName();
        if (name != null && !name.isEmpty())
        {
            for (TranslateLanguage translateLanguage : project.getInterfaceLanguages())
            {
                if (name.equals(translateLanguage.getName()))
                {
                    return Optional.of(translateLanguage);
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Copies name, code, synonyms, comment and uuid of the metadata language to the translate language.
     *
     * @param from the metadata language
     * @param to the translate language
     */
    public static void copyLanguageContent(Language from, V8TranslateLanguage to)
    {
        to.setName(from.getName());
        to.setLanguageCode(from.getLanguageCode());
        to.getSynonym().clear();
        for (Map.Entry<String, String> entry : from.getSynonym())
        {
            to.getSynonym().put(entry.getKey(), entry.getValue());
        }
        to.setComment(from.getComment());
        to.setUuid(from.getUuid());
    }
}
