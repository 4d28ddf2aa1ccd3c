package com.e1c.langtool.ui;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the Language Tool UI package.
 */
final class Messages
    extends NLS
{
    private static final String BUNDLE_NAME = "com.e1c.langtool.ui.messages"; //$NON-NLS-1$

    static
    {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages()
    {
    }

    public static String ExecutionErrorDialog_Title;
}
