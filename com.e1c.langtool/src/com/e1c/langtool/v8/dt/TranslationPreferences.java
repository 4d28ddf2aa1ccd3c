package com.e1c.langtool.v8.dt;

import org.eclipse.core.resources.IProject;

/**
 * Gives the translation properties of projects (kept in the project preferences).
 */
public class TranslationPreferences
{
    /**
     * @param project the project
     * @return its translation properties, read from and written to its preferences
     */
    public TranslationProperties getTranslationProperties(IProject project)
    {
        return new TranslationProperties(project);
    }
}
