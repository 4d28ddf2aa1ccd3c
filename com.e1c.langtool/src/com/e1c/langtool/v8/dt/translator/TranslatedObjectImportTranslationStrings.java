package com.e1c.langtool.v8.dt.translator;

import com.e1c.langtool.TranslationSource;

import java.util.Collection;

/**
 * Imports translations from a translated project for the chosen objects of the source project only.
 */
public class TranslatedObjectImportTranslationStrings
    extends TranslatedProjectImportTranslationStrings
{
    public void setProjectObjects(Collection<TranslationSource> projectObjects)
    {
        setSources(projectObjects);
    }
}
