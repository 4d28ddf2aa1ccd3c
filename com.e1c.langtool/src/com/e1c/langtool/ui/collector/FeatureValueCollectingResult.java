package com.e1c.langtool.ui.collector;

import com.e1c.langtool.TranslationSource;
import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.platform.TranslateLanguage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;

/**
 * What a selection collector found: the strings of a translation source with their owners, the project and its
 * interface languages, and the current translation of each string in each language.
 */
public class FeatureValueCollectingResult
{
    private final TranslationSource source;

    private final IProject project;

    private final List<TranslateLanguage> languages;

    private final Map<FeatureValue, Object> owners = new LinkedHashMap<>();

    private final Map<FeatureValue, Map<String, String>> translations = new HashMap<>();

    /**
     * Creates an empty result.
     *
     * @param source the source the strings were collected from
     * @param project the project of the source
     * @param languages the interface languages of the project
     */
    public FeatureValueCollectingResult(TranslationSource source, IProject project, List<TranslateLanguage> languages)
    {
        this.source = source;
        this.project = project;
        this.languages = List.copyOf(languages);
    }

    /**
     * @return the source the strings were collected from
     */
    public TranslationSource getSource()
    {
        return source;
    }

    /**
     * @return the project of the source
     */
    public IProject getProject()
    {
        return project;
    }

    /**
     * @return the interface languages of the project
     */
    public List<TranslateLanguage> getLanguages()
    {
        return languages;
    }

    /**
     * Adds a collected string; a string that is already there keeps its first owner.
     *
     * @param owner the object that holds the string (an md object or a module file)
     * @param value the string
     */
    public void add(Object owner, FeatureValue value)
    {
        owners.putIfAbsent(value, owner);
    }

    /**
     * @return the strings, in collecting order
     */
    public List<FeatureValue> getFeatureValues()
    {
        return new ArrayList<>(owners.keySet());
    }

    /**
     * @param value a collected string
     * @return the object that holds it, or {@code null}
     */
    public Object getOwner(FeatureValue value)
    {
        return owners.get(value);
    }

    /**
     * @param value a collected string
     * @param language a language
     * @return the translation, or {@code null} when there is none
     */
    public String getTranslation(FeatureValue value, TranslateLanguage language)
    {
        Map<String, String> texts = translations.get(value);
        return texts == null ? null : texts.get(language.getLanguageCode());
    }

    /**
     * @param value a collected string
     * @param language a language
     * @param translation the translation, {@code null} for none
     */
    public void setTranslation(FeatureValue value, TranslateLanguage language, String translation)
    {
        translations.computeIfAbsent(value, v -> new HashMap<>()).put(language.getLanguageCode(), translation);
    }
}
