package com.e1c.langtool.platform;

/**
 * What a translate language translates.
 */
public enum TranslationOption
{
    /** Only the interface strings. */
    INTERFACE_ONLY,

    /** The names and the interface strings. */
    MODEL_AND_INTERFACE
}
