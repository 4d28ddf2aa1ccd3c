package com.e1c.langtool.platform;

/**
 * A language into which the strings of a project are translated.
 * <p>
 * Only {@link #getName()}, {@link #getLanguageCode()} and {@link #getOption()} are abstract, so callers may
 * implement it anonymously.
 */
public interface TranslateLanguage
{
    /**
     * @return the name of the language, e.g. {@code English}
     */
    String getName();

    /**
     * @return the language code, e.g. {@code en}
     */
    String getLanguageCode();

    /**
     * @return what is translated into this language
     */
    TranslationOption getOption();
}
