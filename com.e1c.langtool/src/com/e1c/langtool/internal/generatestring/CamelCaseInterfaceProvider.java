package com.e1c.langtool.internal.generatestring;

import com._1c.g5.v8.dt.metadata.mdclass.MdObject;
import com.e1c.langtool.collector.FeatureKey;
import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.common.StringUtils;
import com.e1c.langtool.generatestring.TranslationStringsGenerator;
import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.internal.sync.OwnerTexts;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.storage.ITranslationStorageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Translates the strings of md objects from their names: an interface string becomes the camel-case words of the
 * object's name ({@code ProductGroups} gives {@code Product groups}); a name stays the name, or, with the filter
 * parameter {@link TranslationStringsGenerator#FILL_NAME_BY_SYNONYM}, becomes the translated synonym written in
 * camel case ({@code Product groups} gives {@code ProductGroups}).
 */
public class CamelCaseInterfaceProvider
    implements ITranslationProvider
{
    private static final String SYNONYM = "Synonym"; //$NON-NLS-1$

    @Override
    public String getTranslation(TranslationStringsGenerator generator, Object owner, FeatureValue value,
        TranslateLanguage language)
    {
        if (!(owner instanceof MdObject) || StringUtils.isNullOrEmpty(((MdObject)owner).getName()))
        {
            return null;
        }
        String name = ((MdObject)owner).getName();
        if (!OwnerTexts.isName(value.getKey()))
        {
            return toWords(name);
        }
        if (!Boolean.TRUE.equals(generator.getFilterParameters().get(TranslationStringsGenerator.FILL_NAME_BY_SYNONYM)))
        {
            return name;
        }
        List<String> segments = value.getKey().getSegments();
        FeatureKey synonymKey = FeatureKey.ofSegments(segments.subList(0, segments.size() - 1).toArray(new String[0]))
            .append(SYNONYM);
        String synonym = CorePlugin.getService(ITranslationStorageManager.class)
            .getTranslation(generator.getProject(), new FeatureValue(value.getResourceId(), synonymKey, null), language);
        return StringUtils.isNullOrEmpty(synonym) ? null : toCamelCase(synonym);
    }

    /**
     * Splits a camel-case name into words: the first keeps its case, the others are lower-cased unless they are
     * abbreviations ({@code VATRate} gives {@code VAT rate}); underscores separate words too.
     *
     * @param name the name
     * @return the words joined with spaces
     */
    public static String toWords(String name)
    {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < name.length(); i++)
        {
            char c = name.charAt(i);
            if (c == '_')
            {
                addWord(words, word);
                continue;
            }
            boolean upper = Character.isUpperCase(c);
            char previous = i > 0 ? name.charAt(i - 1) : '_';
            char next = i + 1 < name.length() ? name.charAt(i + 1) : '_';
            if (upper && word.length() > 0 && (!Character.isUpperCase(previous) || Character.isLowerCase(next)))
            {
                addWord(words, word);
            }
            word.append(c);
        }
        addWord(words, word);
        StringBuilder result = new StringBuilder();
        for (String w : words)
        {
            if (result.length() > 0)
            {
                result.append(' ');
                boolean abbreviation = w.length() > 1 && w.equals(w.toUpperCase(Locale.ROOT));
                result.append(abbreviation ? w : w.toLowerCase(Locale.ROOT));
            }
            else
            {
                result.append(w);
            }
        }
        return result.toString();
    }

    /**
     * Writes a text in camel case: its words (letters and digits) capitalized and joined.
     *
     * @param text the text
     * @return the camel-case name
     */
    public static String toCamelCase(String text)
    {
        StringBuilder result = new StringBuilder();
        boolean startOfWord = true;
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (Character.isLetterOrDigit(c))
            {
                result.append(startOfWord ? Character.toUpperCase(c) : c);
                startOfWord = false;
            }
            else
            {
                startOfWord = true;
            }
        }
        return result.toString();
    }

    private static void addWord(List<String> words, StringBuilder word)
    {
        if (word.length() > 0)
        {
            words.add(word.toString());
            word.setLength(0);
        }
    }
}
