/*
 * Holds the wizard package's localized UI strings; the static block fills each public static field
 * from the bundle entry with the same key when the class loads.
 */
package com.e1c.langtool.v8.dt.internal.ui.translator.wizard;

import org.eclipse.osgi.util.NLS;

final class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.e1c.langtool.v8.dt.internal.ui.translator.wizard.messages"; //$NON-NLS-1$
    
    public static String TranslatedObjectImportWizard_Cannot_continue;
    public static String TranslatedObjectImportWizard_Please_select_objects_form_translated_project;
    
    public static String ImportSettingsWizardPage_Replace_existing_translations;
    
    static {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * No instances; use the static fields.
     */
    private Messages() {
        // DO NOTHING
    }
}
