package com.e1c.langtool.generatestring;

/**
 * What a generated translation string is filled with.
 */
public enum FillUpType
{
    /** An empty text. */
    NOT_FILLUP,

    /** The text in the project's default language. */
    FROM_SOURCE,

    /** The text of the generator's translation provider. */
    FROM_PROVIDER
}
