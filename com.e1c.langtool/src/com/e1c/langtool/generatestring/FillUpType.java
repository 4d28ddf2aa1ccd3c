package com.e1c.langtool.generatestring;

/**
 * What a generated translation string is filled with.
 */
public enum FillUpType
{
    /** An empty text, to be translated later. */
    NOT_FILLUP,

    /** The text in the project's default language. */
    FROM_SOURCE,

    /** The text a translation provider gives (see {@link TranslationStringsGenerator#getTranslationProviderId()}). */
    FROM_PROVIDER
}
