/*
 * Holds the localized texts of this package's project editor sections, wizards, validators and
 * label providers as public static fields, filled from a properties bundle when the class is first
 * loaded. NLS matches each field to the bundle key with the same name, so callers read them as
 * plain static strings, and some use them as MessageFormat patterns, as LanguageNameValidator
 * does.
 */
package com.e1c.langtool.v8.dt.ui.projecteditor;

import org.eclipse.osgi.util.NLS;

/**
 * Messages of the project editor sections and their wizards.
 */
final class Messages
    extends NLS
{
    /**
     * Base name of the properties files beside this class; NLS loads messages.properties and its
     * locale-suffixed variants, picking the one for the current locale.
     */
    private static final String BUNDLE_NAME = "com.e1c.langtool.v8.dt.ui.projecteditor.messages"; //$NON-NLS-1$

    /**
     * Runs once, on first access to the class, so every field below is filled before any caller
     * reads it; without this call the fields would stay null.
     */
    static
    {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * No instances: the class only carries static fields.
     */
    private Messages()
    {
    }

    /**
     * Each field name must equal a key in the bundle, and the fields must stay public, static and
     * non-final because NLS assigns them by reflection; renaming a field without its key leaves
     * that text without its translation.
     */
    public static String AbstractSettingsEditingContext_CleanBuildJobName;
    public static String AbstractSettingsEditingContext_FullBuildJobName;
    public static String ExternalProjectSection_ExternalProjectColumnName;
    public static String ExternalProjectSection_LanguagesColumnName;
    public static String ExternalProjectWizard_Description;
    public static String ExternalProjectWizard_Languages;
    public static String ExternalProjectWizard_Project;
    public static String ExternalProjectWizard_Select_languages;
    public static String ExternalProjectWizard_Title;
    public static String LanguageCodeValidator_Code_exists;
    public static String LanguageCodeValidator_Code_is_empty;
    /**
     * Used as a MessageFormat pattern with the trimmed duplicate name as its first argument, so
     * single quotes in the translated text must be doubled.
     */
    public static String LanguageNameValidator_Name_exists;
    public static String LanguageNameValidator_Name_is_empty;
    public static String TranslateLanguageWizardPage_Description;
    public static String TranslateLanguageWizardPage_Project;
    public static String TranslateLanguageWizardPage_Title;
    public static String TranslateLanguageWizard_Add_title;
    public static String TranslateLanguageWizard_Edit_title;
    public static String TranslateLanguageWizard_Saving_Translate_language;
    public static String TranslateLanguagesExtensionSection_Select_translate_language;
    public static String TranslateLanguagesExtensionSection_Select_translate_language_from_base_Configuration_project;
    public static String TranslateLanguagesSection_Add_language;
    public static String TranslateLanguagesSection_Edit_language;
    public static String TranslateLanguagesSection_Remove_language;
    public static String TranslateStringDialog_Window_name;
    public static String TranslatedExtensionProjectWizardPage_description;
    public static String TranslatedExtensionProjectWizardPage_title;
    public static String TranslatedExternalObjectProjectWizardPage_description;
    public static String TranslatedExternalObjectProjectWizardPage_title;
    public static String TranslatedProjectSection_Add_Translated_Project;
    public static String TranslatedProjectSection_Automatically_on_changes;
    public static String TranslatedProjectSection_Automatically_on_changes_tooltip;
    public static String TranslatedProjectSection_Delete_Translated_Project;
    public static String TranslatedProjectSection_Edit_Translated_Project;
    public static String TranslatedProjectSection_ExtendedStatus_need_full_update;
    public static String TranslatedProjectSection_ExtendedStatus_need_update;
    public static String TranslatedProjectSection_ExtendedStatus_not_created;
    public static String TranslatedProjectSection_ExtendedStatus_synchronized;
    public static String TranslatedProjectSection_ExtendedStatus_synchronizing;
    public static String TranslatedProjectSection_Manually_on_demand;
    public static String TranslatedProjectSection_Manually_on_demand_tooltip;
    public static String TranslatedProjectSection_Project_status;
    public static String TranslatedProjectSection_Project_sychronzation_mode;
    public static String TranslatedProjectSection_Save_and_synchronize;
    public static String TranslatedProjectSection_Save_and_synchronize_command;
    public static String TranslatedProjectSection_Save_settings_and_synchronize_selected_projects;
    public static String TranslatedProjectSection_Select_project_text;
    public static String TranslatedProjectSection_StatusColumnTitle;
    public static String TranslatedProjectSection_Status_need_full_update;
    public static String TranslatedProjectSection_Status_need_update;
    public static String TranslatedProjectSection_Status_not_created;
    public static String TranslatedProjectSection_Status_synchronized;
    public static String TranslatedProjectSection_Status_synchronizing;
    public static String TranslatedProjectSection_Synchronize_command;
    public static String TranslatedProjectSection_Synchronize_project;
    public static String TranslatedProjectSection_Synchronize_projects;
    public static String TranslatedProjectSection_Synchronize_selected_projects;
    public static String TranslatedProjectWizardPage_Description;
    public static String TranslatedProjectWizardPage_Title;
    public static String TranslationOptionLableProvider_Interface_only;
    public static String TranslationOptionLableProvider_Model_and_Interface;
    public static String V8ProjectValidator_Select_1C_Enterprise_Porject;
    public static String V8ProjectValidator_Select_valid_1C_Enterprise_Project;
}
