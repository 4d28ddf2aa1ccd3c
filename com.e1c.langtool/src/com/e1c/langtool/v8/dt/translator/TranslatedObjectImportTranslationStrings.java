package com.e1c.langtool.v8.dt.translator;

import com.e1c.langtool.TranslationSource;

import java.util.Collection;

/**
 * Imports translations from a translated project for chosen objects only: the objects of the source project
 * that match the objects chosen in the translated project.
 */
public class TranslatedObjectImportTranslationStrings
    extends TranslatedProjectImportTranslationStrings
{
    /**
     * Creates a generator; set the objects with {@link #setProjectObjects(Collection)}.
     */
    public TranslatedObjectImportTranslationStrings()
    {
        super();
    }

    /**
     * @param projectObjects the sources of the chosen objects (objects of the source project)
     */
    public void setProjectObjects(Collection<TranslationSource> projectObjects)
    {
        setSources(projectObjects);
    }
}
