package com.e1c.langtool.v8.dt.translator;

import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.generatestring.TranslationStringsGenerator;
import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.internal.sync.OwnerTexts;
import com.e1c.langtool.platform.ITranslatedProject;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.storage.ITranslationStorageManager;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.ecore.EObject;

/**
 * Imports translations from a translated project: the text of the matching object (by uuid; for a module, the same
 * file) of the translated project in a language becomes the translation of the string; existing translations are
 * replaced only when asked.
 */
public class TranslatedProjectImportTranslationStrings
    extends TranslationStringsGenerator
{
    private final Map<Object, Object> translatedOwners = new HashMap<>();

    private ITranslatedProject translatedProject;

    private boolean replaceExistingTranslations;

    public void setTranslatedProject(ITranslatedProject translatedProject)
    {
        this.translatedProject = translatedProject;
        translatedOwners.clear();
    }

    public void setReplaceExistingTranslations(boolean replaceExistingTranslations)
    {
        this.replaceExistingTranslations = replaceExistingTranslations;
    }

    public boolean isReplaceExistingTranslations()
    {
        return replaceExistingTranslations;
    }

    /** A string is imported when the translated text is new (for a name: differs from the name itself). */
    @Override
    protected boolean isCandidate(Object owner, FeatureValue value, TranslateLanguage language)
    {
        if (!isApplicable(value, language) || !replaceExistingTranslations && !hasNoTranslation(value, language))
        {
            return false;
        }
        String text = createTranslation(owner, value, language);
        return text != null && !text.isEmpty() && !(OwnerTexts.isName(value.getKey()) && text.equals(value.getValue()))
            && !text.equals(CorePlugin.getService(ITranslationStorageManager.class).getTranslation(getProject(), value,
                language));
    }

    @Override
    protected String createTranslation(Object owner, FeatureValue value, TranslateLanguage language)
    {
        return OwnerTexts.getText(translatedOwners.computeIfAbsent(owner, this::findTranslatedOwner), value.getKey(),
            language.getLanguageCode());
    }

    /** The owner's counterpart in the translated project, or this generator when there is none. */
    private Object findTranslatedOwner(Object owner)
    {
        Object found = null;
        if (owner instanceof IFile && translatedProject != null)
        {
            found = translatedProject.getProject().getFile(((IFile)owner).getProjectRelativePath());
        }
        else if (owner instanceof EObject && translatedProject != null)
        {
            V8ObjectIdProvider idProvider = CorePlugin.getService(V8ObjectIdProvider.class);
            found = idProvider.getObjectOrProxy(translatedProject.getProject(), idProvider.getId((EObject)owner));
        }
        return found == null ? this : found;
    }
}
