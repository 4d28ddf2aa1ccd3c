package com.e1c.langtool.platform;

/**
 * A language into which the strings of a project are translated.
 */
public interface TranslateLanguage
{
    String getName();

    String getLanguageCode();

    TranslationOption getOption();
}
