/*
 * Holds the localized texts for the metadata name and computed string collecting filter setting
 * sections. NLS fills each public static String field when the class loads, from the messages
 * bundle entry whose key matches the field name.
 */
package com.e1c.langtool.v8.dt.internal.ui.collector;

import org.eclipse.osgi.util.NLS;

final class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.e1c.langtool.v8.dt.internal.ui.collector.messages"; //$NON-NLS-1$

    public static String MdNameCollectingFilterSettingSection_title;
    public static String MdNameCollectingFilterSettingSection_description;

    public static String MdNameCollectingFilterSettingSection_fill_md_name_from_camel_case_by;
    
    public static String MdNameCollectingFilterSettingSection_name;
    public static String MdNameCollectingFilterSettingSection_synonym;

    public static String ComputedStringCollectingFilterSettingSection_title;
    public static String ComputedStringCollectingFilterSettingSection_description;
    public static String ComputedStringCollectingFilterSettingSection_translated_project;

    static {
        // Runs once, the first time the class is used, so every field is set before any section
        // reads it.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
