package com.e1c.langtool.v8.dt;

import org.eclipse.core.resources.IProject;

/**
 * Gives the translation properties of projects.
 */
public class TranslationPreferences
{
    public TranslationProperties getTranslationProperties(IProject project)
    {
        return new TranslationProperties(project);
    }
}
