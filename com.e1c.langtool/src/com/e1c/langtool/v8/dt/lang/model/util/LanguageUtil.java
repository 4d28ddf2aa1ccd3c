/*
 * Maps between metadata languages and a project's translate languages: it finds a match by code
 * and then by name, and it copies a language's identity and texts onto a translate language.
 */
package com.e1c.langtool.v8.dt.lang.model.util;

import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Helpers between metadata languages and translate languages.
 */
public final class LanguageUtil
{
    private LanguageUtil()
    {
    }

    /** The project's translate language with the language's code, else with its name. */
    public static Optional<TranslateLanguage> getTranslateLanguage(ITranslatingProject project, Language language)
    {
        // A missing project or language gives an empty result.
        if (project == null || language == null)
        {
            return Optional.empty();
        }
        List<TranslateLanguage> languages = project.getInterfaceLanguages();
        // The code is tried first, and a language with no code never matches by code. For example,
        // code "en" named "English" matches an interface language with code "en" whatever its
        // name; the name is used only when no code matches.
        Optional<TranslateLanguage> byCode = languages.stream()
            .filter(l -> language.getLanguageCode() != null && language.getLanguageCode().equals(l.getLanguageCode()))
            .findFirst();
        return byCode.isPresent() ? byCode
            : languages.stream().filter(l -> Objects.equals(language.getName(), l.getName())).findFirst();
    }

    /** Copies name, code, synonyms, comment and uuid. */
    public static void copyLanguageContent(Language from, V8TranslateLanguage to)
    {
        to.setName(from.getName());
        to.setLanguageCode(from.getLanguageCode());
        // Cleared first so the copy replaces the existing synonyms instead of merging with them.
        to.getSynonym().clear();
        to.getSynonym().putAll(from.getSynonym().map());
        to.setComment(from.getComment());
        // The translate language gets the same uuid as the source language.
        to.setUuid(from.getUuid());
    }
}
