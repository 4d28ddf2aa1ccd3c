package com.e1c.langtool.v8.dt.internal.ui.refactoring;

import org.eclipse.osgi.util.NLS;

/**
 * Messages of the translation refactoring.
 */
final class Messages
    extends NLS
{
    private static final String BUNDLE_NAME = "com.e1c.langtool.v8.dt.internal.ui.refactoring.messages"; //$NON-NLS-1$

    /** Name of the change that moves translations after an md object rename. */
    public static String ObjectPostChange_Name;

    /** Name of the change that collects strings before an md object rename. */
    public static String ObjectPreChange_Name;

    /** Name of the change that moves translations after a BSL rename. */
    public static String XtextPostChange_Name;

    /** Name of the change that collects strings before a BSL rename. */
    public static String XtextPreChange_Name;

    /** Error of a translation move, formatted with {@code String.format}: from, to, language name. */
    public static String XtextPostChange_Translation_move_error;

    /** Label of the translation refactoring switch. */
    public static String TranslationRefactoringPreferencePage_EnableTranslationRefactoringLabel;

    /** Name of the BSL rename participant. */
    public static String XtextRenameParticipant_Name;

    /** Warning when the translations of a deleted object cannot be removed; {0} is the reason. */
    public static String DeleteRefactoringContributor_Translations_not_removed;

    static
    {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages()
    {
    }
}
