/*
 * Loads the Translations view texts from the messages bundle into the static string fields below
 * when the class is first loaded.
 */
package com.e1c.langtool.ui.views;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the Translations view.
 */
final class Messages
    extends NLS
{
    private static final String BUNDLE_NAME = "com.e1c.langtool.ui.views.messages"; //$NON-NLS-1$

    static
    {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages()
    {
    }

    /**
     * NLS fills each field from the bundle entry whose key equals the field's name, so renaming a
     * field needs the same change in the bundle.
     */
    public static String TranslationsView_Key;
    public static String TranslationsView_Source;
    public static String TranslationsView_Language;
    public static String TranslationsView_Nothing;
    public static String TranslationsView_Count;
}
