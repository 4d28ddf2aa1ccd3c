package com.e1c.langtool.v8.dt.ui.projecteditor;

import org.eclipse.osgi.util.NLS;

/**
 * Messages of the project editor sections and their wizards.
 */
final class Messages
    extends NLS
{
    private static final String BUNDLE_NAME = "com.e1c.langtool.v8.dt.ui.projecteditor.messages"; //$NON-NLS-1$

    /** Message {@code AbstractSettingsEditingContext_CleanBuildJobName}. */
    public static String AbstractSettingsEditingContext_CleanBuildJobName;

    /** Message {@code AbstractSettingsEditingContext_FullBuildJobName}. */
    public static String AbstractSettingsEditingContext_FullBuildJobName;

    /** Message {@code ExternalProjectSection_ExternalProjectColumnName}. */
    public static String ExternalProjectSection_ExternalProjectColumnName;

    /** Message {@code ExternalProjectSection_LanguagesColumnName}. */
    public static String ExternalProjectSection_LanguagesColumnName;

    /** Message {@code ExternalProjectWizard_Description}. */
    public static String ExternalProjectWizard_Description;

    /** Message {@code ExternalProjectWizard_Languages}. */
    public static String ExternalProjectWizard_Languages;

    /** Message {@code ExternalProjectWizard_Project}. */
    public static String ExternalProjectWizard_Project;

    /** Message {@code ExternalProjectWizard_Select_languages}. */
    public static String ExternalProjectWizard_Select_languages;

    /** Message {@code ExternalProjectWizard_Title}. */
    public static String ExternalProjectWizard_Title;

    /** Message {@code LanguageCodeValidator_Code_exists}. */
    public static String LanguageCodeValidator_Code_exists;

    /** Message {@code LanguageCodeValidator_Code_is_empty}. */
    public static String LanguageCodeValidator_Code_is_empty;

    /** Message {@code LanguageNameValidator_Name_exists}. */
    public static String LanguageNameValidator_Name_exists;

    /** Message {@code LanguageNameValidator_Name_is_empty}. */
    public static String LanguageNameValidator_Name_is_empty;

    /** Message {@code TranslateLanguageWizardPage_Description}. */
    public static String TranslateLanguageWizardPage_Description;

    /** Message {@code TranslateLanguageWizardPage_Project}. */
    public static String TranslateLanguageWizardPage_Project;

    /** Message {@code TranslateLanguageWizardPage_Title}. */
    public static String TranslateLanguageWizardPage_Title;

    /** Message {@code TranslateLanguageWizard_Add_title}. */
    public static String TranslateLanguageWizard_Add_title;

    /** Message {@code TranslateLanguageWizard_Edit_title}. */
    public static String TranslateLanguageWizard_Edit_title;

    /** Message {@code TranslateLanguageWizard_Saving_Translate_language}. */
    public static String TranslateLanguageWizard_Saving_Translate_language;

    /** Message {@code TranslateLanguagesExtensionSection_Select_translate_language}. */
    public static String TranslateLanguagesExtensionSection_Select_translate_language;

    /** Message {@code TranslateLanguagesExtensionSection_Select_translate_language_from_base_Configuration_project}. */
    public static String TranslateLanguagesExtensionSection_Select_translate_language_from_base_Configuration_project;

    /** Message {@code TranslateLanguagesSection_Add_language}. */
    public static String TranslateLanguagesSection_Add_language;

    /** Message {@code TranslateLanguagesSection_Edit_language}. */
    public static String TranslateLanguagesSection_Edit_language;

    /** Message {@code TranslateLanguagesSection_Remove_language}. */
    public static String TranslateLanguagesSection_Remove_language;

    /** Message {@code TranslateStringDialog_Window_name}. */
    public static String TranslateStringDialog_Window_name;

    /** Message {@code TranslatedExtensionProjectWizardPage_description}. */
    public static String TranslatedExtensionProjectWizardPage_description;

    /** Message {@code TranslatedExtensionProjectWizardPage_title}. */
    public static String TranslatedExtensionProjectWizardPage_title;

    /** Message {@code TranslatedExternalObjectProjectWizardPage_description}. */
    public static String TranslatedExternalObjectProjectWizardPage_description;

    /** Message {@code TranslatedExternalObjectProjectWizardPage_title}. */
    public static String TranslatedExternalObjectProjectWizardPage_title;

    /** Message {@code TranslatedProjectSection_Add_Translated_Project}. */
    public static String TranslatedProjectSection_Add_Translated_Project;

    /** Message {@code TranslatedProjectSection_Automatically_on_changes}. */
    public static String TranslatedProjectSection_Automatically_on_changes;

    /** Message {@code TranslatedProjectSection_Automatically_on_changes_tooltip}. */
    public static String TranslatedProjectSection_Automatically_on_changes_tooltip;

    /** Message {@code TranslatedProjectSection_Delete_Translated_Project}. */
    public static String TranslatedProjectSection_Delete_Translated_Project;

    /** Message {@code TranslatedProjectSection_Edit_Translated_Project}. */
    public static String TranslatedProjectSection_Edit_Translated_Project;

    /** Message {@code TranslatedProjectSection_ExtendedStatus_need_full_update}. */
    public static String TranslatedProjectSection_ExtendedStatus_need_full_update;

    /** Message {@code TranslatedProjectSection_ExtendedStatus_need_update}. */
    public static String TranslatedProjectSection_ExtendedStatus_need_update;

    /** Message {@code TranslatedProjectSection_ExtendedStatus_not_created}. */
    public static String TranslatedProjectSection_ExtendedStatus_not_created;

    /** Message {@code TranslatedProjectSection_ExtendedStatus_synchronized}. */
    public static String TranslatedProjectSection_ExtendedStatus_synchronized;

    /** Message {@code TranslatedProjectSection_ExtendedStatus_synchronizing}. */
    public static String TranslatedProjectSection_ExtendedStatus_synchronizing;

    /** Message {@code TranslatedProjectSection_Manually_on_demand}. */
    public static String TranslatedProjectSection_Manually_on_demand;

    /** Message {@code TranslatedProjectSection_Manually_on_demand_tooltip}. */
    public static String TranslatedProjectSection_Manually_on_demand_tooltip;

    /** Message {@code TranslatedProjectSection_Project_status}. */
    public static String TranslatedProjectSection_Project_status;

    /** Message {@code TranslatedProjectSection_Project_sychronzation_mode}. */
    public static String TranslatedProjectSection_Project_sychronzation_mode;

    /** Message {@code TranslatedProjectSection_Save_and_synchronize}. */
    public static String TranslatedProjectSection_Save_and_synchronize;

    /** Message {@code TranslatedProjectSection_Save_and_synchronize_command}. */
    public static String TranslatedProjectSection_Save_and_synchronize_command;

    /** Message {@code TranslatedProjectSection_Save_settings_and_synchronize_selected_projects}. */
    public static String TranslatedProjectSection_Save_settings_and_synchronize_selected_projects;

    /** Message {@code TranslatedProjectSection_Select_project_text}. */
    public static String TranslatedProjectSection_Select_project_text;

    /** Message {@code TranslatedProjectSection_StatusColumnTitle}. */
    public static String TranslatedProjectSection_StatusColumnTitle;

    /** Message {@code TranslatedProjectSection_Status_need_full_update}. */
    public static String TranslatedProjectSection_Status_need_full_update;

    /** Message {@code TranslatedProjectSection_Status_need_update}. */
    public static String TranslatedProjectSection_Status_need_update;

    /** Message {@code TranslatedProjectSection_Status_not_created}. */
    public static String TranslatedProjectSection_Status_not_created;

    /** Message {@code TranslatedProjectSection_Status_synchronized}. */
    public static String TranslatedProjectSection_Status_synchronized;

    /** Message {@code TranslatedProjectSection_Status_synchronizing}. */
    public static String TranslatedProjectSection_Status_synchronizing;

    /** Message {@code TranslatedProjectSection_Synchronize_command}. */
    public static String TranslatedProjectSection_Synchronize_command;

    /** Message {@code TranslatedProjectSection_Synchronize_project}. */
    public static String TranslatedProjectSection_Synchronize_project;

    /** Message {@code TranslatedProjectSection_Synchronize_projects}. */
    public static String TranslatedProjectSection_Synchronize_projects;

    /** Message {@code TranslatedProjectSection_Synchronize_selected_projects}. */
    public static String TranslatedProjectSection_Synchronize_selected_projects;

    /** Message {@code TranslatedProjectWizardPage_Description}. */
    public static String TranslatedProjectWizardPage_Description;

    /** Message {@code TranslatedProjectWizardPage_Title}. */
    public static String TranslatedProjectWizardPage_Title;

    /** Message {@code TranslationOptionLableProvider_Interface_only}. */
    public static String TranslationOptionLableProvider_Interface_only;

    /** Message {@code TranslationOptionLableProvider_Model_and_Interface}. */
    public static String TranslationOptionLableProvider_Model_and_Interface;

    /** Message {@code V8ProjectValidator_Select_1C_Enterprise_Porject}. */
    public static String V8ProjectValidator_Select_1C_Enterprise_Porject;

    /** Message {@code V8ProjectValidator_Select_valid_1C_Enterprise_Project}. */
    public static String V8ProjectValidator_Select_valid_1C_Enterprise_Project;

    static
    {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages()
    {
    }
}
