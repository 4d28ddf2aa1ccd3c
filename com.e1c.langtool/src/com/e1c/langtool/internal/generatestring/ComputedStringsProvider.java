package com.e1c.langtool.internal.generatestring;

import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.generatestring.TranslationStringsGenerator;
import com.e1c.langtool.internal.sync.OwnerTexts;
import com.e1c.langtool.platform.ITranslatedProject;
import com.e1c.langtool.platform.TranslateLanguage;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

/**
 * Translates computed strings ({@code NStr} literals of modules) from a translated project (the filter parameter
 * {@link TranslationStringsGenerator#FILL_BY_TRANSLATED_PROJECT}): the translation is the language's part of the
 * literal with the same key in the translated project's copy of the module.
 */
public class ComputedStringsProvider
    implements ITranslationProvider
{
    @Override
    public String getTranslation(TranslationStringsGenerator generator, Object owner, FeatureValue value,
        TranslateLanguage language)
    {
        Object parameter = generator.getFilterParameters().get(TranslationStringsGenerator.FILL_BY_TRANSLATED_PROJECT);
        if (!(owner instanceof IFile) || !OwnerTexts.isComputed(value.getKey())
            || !(parameter instanceof ITranslatedProject))
        {
            return null;
        }
        IProject translated = ((ITranslatedProject)parameter).getProject();
        if (translated == null || !translated.isAccessible())
        {
            return null;
        }
        IFile copy = translated.getFile(((IFile)owner).getProjectRelativePath());
        return OwnerTexts.getText(copy, value.getKey(), language.getLanguageCode());
    }
}
