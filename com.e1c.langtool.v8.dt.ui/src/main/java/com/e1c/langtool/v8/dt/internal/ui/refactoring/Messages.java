/*
 * Binds the message strings of the translation refactoring to these static fields, so that UI code
 * reads its labels, names and warning texts from the bundle named below.
 */
package com.e1c.langtool.v8.dt.internal.ui.refactoring;

import org.eclipse.osgi.util.NLS;

/**
 * Messages of the translation refactoring.
 */
final class Messages
    extends NLS
{
    private static final String BUNDLE_NAME = "com.e1c.langtool.v8.dt.internal.ui.refactoring.messages"; //$NON-NLS-1$

    /**
     * Fills each public static String field with the bundle entry of the same name, so a field
     * must keep the exact name of its key.
     */
    static
    {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages()
    {
    }

    public static String ObjectPostChange_Name;
    public static String ObjectPreChange_Name;
    public static String XtextPostChange_Name;
    public static String XtextPreChange_Name;
    public static String XtextPostChange_Translation_move_error;
    public static String TranslationRefactoringPreferencePage_EnableTranslationRefactoringLabel;
    public static String XtextRenameParticipant_Name;
    public static String DeleteRefactoringContributor_Translations_not_removed;
}
