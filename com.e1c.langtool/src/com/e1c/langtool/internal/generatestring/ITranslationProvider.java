package com.e1c.langtool.internal.generatestring;

import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.generatestring.TranslationStringsGenerator;
import com.e1c.langtool.platform.TranslateLanguage;

/**
 * Gives the text of a generated translation string (fill-up type {@code FROM_PROVIDER}).
 */
public interface ITranslationProvider
{
    /**
     * @param generator the generator (its project and filter parameters)
     * @param owner the owner of the string: an md object or a module file
     * @param value the string
     * @param language the language of the translation
     * @return the translation, or {@code null} when the provider has none for the string
     */
    String getTranslation(TranslationStringsGenerator generator, Object owner, FeatureValue value,
        TranslateLanguage language);
}
