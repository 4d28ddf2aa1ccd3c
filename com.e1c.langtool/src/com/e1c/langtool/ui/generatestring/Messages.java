/*
 * Supplies the localized texts of the string-generation wizard and its pages. When the class is
 * first used, the static block has NLS load the bundle and fill each public static String field
 * with the text stored under the key that equals the field's name.
 */
package com.e1c.langtool.ui.generatestring;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the generate wizard.
 */
final class Messages
    extends NLS
{
    /**
     * The bundle is found by this base name, so a messages properties file with this base name
     * must exist in this package, with one key per field below.
     */
    private static final String BUNDLE_NAME = "com.e1c.langtool.ui.generatestring.messages"; //$NON-NLS-1$

    /**
     * Runs once, on first use of the class, so every field is filled before any caller can read
     * it.
     */
    static
    {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * The class is never instantiated; only its static fields are used.
     */
    private Messages()
    {
    }

    /**
     * The field names are the bundle keys, so renaming a field also means renaming its key. Some
     * texts, such as PreviewStringsWizardPage_Count, are patterns that callers fill through
     * NLS.bind.
     */
    public static String GenerateTranslationStringsWizard_Title;
    public static String GenerateTranslationStringsWizard_Failed;
    public static String GenerateSettingsWizardPage_Title;
    public static String GenerateSettingsWizardPage_Description;
    public static String GenerateSettingsWizardPage_Languages;
    public static String GenerateSettingsWizardPage_Language;
    public static String GenerateSettingsWizardPage_Fill_up;
    public static String GenerateSettingsWizardPage_Not_fill_up;
    public static String GenerateSettingsWizardPage_Fill_up_from_source;
    public static String GenerateSettingsWizardPage_Fill_up_from_provider;
    public static String GenerateSettingsWizardPage_Camel_case_provider;
    public static String GenerateSettingsWizardPage_Computed_strings_provider;
    public static String GenerateSettingsWizardPage_Target_storage;
    public static String GenerateSettingsWizardPage_No_project;
    public static String GenerateSettingsWizardPage_Choose_language;
    public static String GenerateSettingsWizardPage_Section_incomplete;
    public static String PreviewStringsWizardPage_Title;
    public static String PreviewStringsWizardPage_Description;
    public static String PreviewStringsWizardPage_Resource;
    public static String PreviewStringsWizardPage_Key;
    public static String PreviewStringsWizardPage_Source_text;
    public static String PreviewStringsWizardPage_Count;
    public static String PreviewStringsWizardPage_Failed;
}
