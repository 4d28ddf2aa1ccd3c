/*
 * Holds the localized strings for the navigator open actions, loaded once by NLS from the messages
 * bundle in this package.
 */
package com.e1c.langtool.v8.dt.ui.navigator.actions;

import org.eclipse.osgi.util.NLS;

final class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.e1c.langtool.v8.dt.ui.navigator.actions.messages"; //$NON-NLS-1$

    public static String OpenAction_Open_translation;
    public static String OpenActionProvider_Open;
    public static String OpenEditorTranslation_Convert_existing_languages_or_add_translate_languages_to_setup_project_for_translation;
    public static String OpenEditorTranslation_Setup_project_for_translation;

    static {
        // NLS fills each public static String field from the bundle key matching its name, so
        // field names must match the property keys.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {}
}
