/*
 * Supplies localized strings for the storage UI: loading the class fills each public static String
 * field from the messages bundle key of the same name.
 */
package com.e1c.langtool.v8.dt.ui.storage;

import org.eclipse.osgi.util.NLS;

final class Messages extends NLS
{
    private static final String BUNDLE_NAME = "com.e1c.langtool.v8.dt.ui.storage.messages"; //$NON-NLS-1$

    static
    {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages()
    {
    }

    /**
     * Field names are the bundle keys, so renaming a field needs the matching properties key
     * renamed too.
     */
    public static String ProjectEditorStorageSection_Set_default_editable_storage;
    public static String ProjectEditorStorageSection_Move_down;
    public static String ProjectEditorStorageSection_Move_up;
    public static String StorageTableLableProvider_editing_suffix;
    public static String StoragePropertyPage_Configure_translation_storages_for_the_project;
    public static String StoragePropertyPage_Down;
    public static String StoragePropertyPage_Up;
    public static String StoragePropertyPage_Set_default;
}
