/*
 * Registers false as the default for the translation refactoring enablement flag in the plug-in's
 * preference store, so reading that key with nothing stored yields false.
 */
package com.e1c.langtool.v8.dt.internal.ui.refactoring;

import com.e1c.langtool.v8.dt.internal.ui.V8UiPlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;

/**
 * Translation refactoring preference initializer.
 */
public class TranslationRefactoringPreferenceInitializer
    extends AbstractPreferenceInitializer
{
    /** Default translation refactoring enablement. */
    private static final boolean DEFAULT_ENABLE_TRANSLATION_REFACTORING = false;

    /**
     * Initializes plug-in preferences with default values.
     */
    @Override
    public void initializeDefaultPreferences()
    {
        // The key string must match the one the property page reads and writes, or the page will
        // not see this default.
        V8UiPlugin.getDefault()
            .getPreferenceStore().setDefault("com.e1c.langtool.v8.dt.ui.enableTranslationRefactoring", //$NON-NLS-1$
                DEFAULT_ENABLE_TRANSLATION_REFACTORING);
    }
}
