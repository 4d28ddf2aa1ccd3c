/*
 * Binds the localized strings of the language conversion wizard: when the class is first used, the
 * static block loads the messages bundle named by BUNDLE_NAME into the public static fields of the
 * same names. Both the settings page and the wizard read them for titles, radio labels and
 * validation messages.
 */
package com.e1c.langtool.v8.dt.ui.languageconverter.wizard;

import org.eclipse.osgi.util.NLS;

/**
 * Localized messages for the language conversion wizard
 */
final class Messages extends NLS {

    private static final String BUNDLE_NAME = "com.e1c.langtool.v8.dt.ui.languageconverter.wizard.messages"; //$NON-NLS-1$

    public static String LanguageConversionSettingsWizardPage_Create_project;
    /**
     * Appended to the source project name to form the suggested new-project name when zero or
     * several languages are selected.
     */
    public static String LanguageConversionSettingsWizardPage_dot_Interface;
    public static String LanguageConversionSettingsWizardPage_Existing_project;
    public static String LanguageConversionSettingsWizardPage_Project_exists;
    public static String LanguageConversionSettingsWizardPage_Project_for_interface;
    public static String LanguageConversionSettingsWizardPage_Project_name_is_empty;
    public static String LanguageConversionWizard_Conversion_failed;
    public static String LanguageConversionWizard_Create_new_project;
    public static String LanguageConversionWizard_WindowTitle;
    public static String LanguageConversionWizard_SettingsTitle;
    public static String LanguageConversionWizard_SettingsDescription;
    public static String LanguageConversionWizard_Store_translation_to;

    private Messages() {
    }

    static {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
}
