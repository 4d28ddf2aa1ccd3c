/*
 * Holds the localized texts of the translation property page. NLS fills each public static String
 * field from the resource bundle named by BUNDLE_NAME when the class is initialised, matching
 * field names to keys, so a renamed field needs a matching key in the bundle files.
 */
package com.e1c.langtool.v8.dt.internal.ui.preferences;

import org.eclipse.osgi.util.NLS;

final class Messages
	extends NLS
{
	/**
	 * Base name of the bundle; NLS resolves it to messages properties files in this package,
	 * choosing locale-specific variants where present.
	 */
	private static final String BUNDLE_NAME = "com.e1c.langtool.v8.dt.internal.ui.preferences.messages"; //$NON-NLS-1$

	public static String V8TranslationPropertyPage_BuildSettingsChanged;
	public static String V8TranslationPropertyPage_BuildSettingsChangedExtended;
	public static String V8TranslationPropertyPage_Cannot_make_cycle_refereses_to_fillup_languages;
	public static String V8TranslationPropertyPage_Fill_empty_interface_translation_from_source_language;
	public static String V8TranslationPropertyPage_Fill_up_from;
	public static String V8TranslationPropertyPage_Language;
	public static String V8TranslationPropertyPage_Fill_empty_html_translation_from_source_language;
	public static String V8TranslationPropertyPage_Fill_empty_help_translation_from_source_language;
	public static String V8TranslationPropertyPage_Platform_Context_Definition_storage_check_back_translatios_and_provides_only_unique;
	public static String V8TranslationPropertyPage_Enable_persistent_cache_of_mapping_keys_used_for_converting_language_projects;
	public static String V8TranslationPropertyPage_Enable_extended_nstr_feature_keys;

	static
	{
		// Runs once, on first use of any field, so every field is set before a caller reads it.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor keeps the class from being instantiated, since only its static
	 * fields are read.
	 */
	private Messages()
	{
	}
}
