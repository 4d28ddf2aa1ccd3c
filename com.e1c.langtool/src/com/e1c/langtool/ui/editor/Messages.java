/*
 * Holds the translation editor's localized texts as static string fields, filled from the messages
 * bundle when the class is first loaded.
 */
package com.e1c.langtool.ui.editor;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the translation editor.
 */
final class Messages
    extends NLS
{
    private static final String BUNDLE_NAME = "com.e1c.langtool.ui.editor.messages"; //$NON-NLS-1$

    static
    {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages()
    {
    }

    /**
     * Each field is filled from the bundle key of the same name; several are patterns formatted
     * with NLS.bind.
     */
    public static String TranslationEditor_Unsupported_input;
    public static String TranslationEditor_No_languages;
    public static String TranslationEditor_Header;
    public static String TranslationEditor_Key;
    public static String TranslationEditor_Source;
    public static String TranslationEditor_Language;
    public static String TranslationEditor_Save_failed;
}
