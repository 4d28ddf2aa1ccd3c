package com.e1c.langtool.v8.dt.translator;

import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.common.StringUtils;
import com.e1c.langtool.generatestring.FillUpType;
import com.e1c.langtool.generatestring.TranslationStringsGenerator;
import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.internal.sync.OwnerTexts;
import com.e1c.langtool.platform.ITranslatedProject;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.storage.ITranslationStorageManager;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.EObject;

/**
 * Imports translations from a translated project: for each collected string of the source project, the text of
 * the matching object of the translated project (found by uuid; for a module, the same file) in a language
 * becomes the translation of the string in that language. Existing translations are replaced only when asked.
 */
public class TranslatedProjectImportTranslationStrings
    extends TranslationStringsGenerator
{
    private final Map<Object, Object> translatedOwners = new HashMap<>();

    private ITranslatedProject translatedProject;

    private boolean replaceExistingTranslations;

    /**
     * Creates a generator; set the translated project with {@link #setTranslatedProject(ITranslatedProject)}.
     */
    public TranslatedProjectImportTranslationStrings()
    {
        super();
        setFillUpType(FillUpType.NOT_FILLUP);
    }

    /**
     * @param translatedProject the translated project the translations are taken from
     */
    public void setTranslatedProject(ITranslatedProject translatedProject)
    {
        this.translatedProject = translatedProject;
        translatedOwners.clear();
    }

    /**
     * @return the translated project the translations are taken from
     */
    public ITranslatedProject getTranslatedProject()
    {
        return translatedProject;
    }

    /**
     * @param replaceExistingTranslations whether translations that exist already are replaced
     */
    public void setReplaceExistingTranslations(boolean replaceExistingTranslations)
    {
        this.replaceExistingTranslations = replaceExistingTranslations;
    }

    /**
     * @return whether translations that exist already are replaced
     */
    public boolean isReplaceExistingTranslations()
    {
        return replaceExistingTranslations;
    }

    /**
     * A string is imported when the translated project has a text for it that differs from its current
     * translation (and, for a name, from the name itself), and it has no translation yet or existing ones are
     * replaced.
     */
    @Override
    protected boolean isCandidate(Object owner, FeatureValue value, TranslateLanguage language)
    {
        if (!isApplicable(value, language) || !replaceExistingTranslations && !hasNoTranslation(value, language))
        {
            return false;
        }
        String text = createTranslation(owner, value, language);
        if (StringUtils.isNullOrEmpty(text) || OwnerTexts.isName(value.getKey()) && text.equals(value.getValue()))
        {
            return false;
        }
        String current =
            CorePlugin.getService(ITranslationStorageManager.class).getTranslation(getProject(), value, language);
        return !text.equals(current);
    }

    @Override
    protected String createTranslation(Object owner, FeatureValue value, TranslateLanguage language)
    {
        Object translatedOwner = translatedOwners.computeIfAbsent(owner, this::findTranslatedOwner);
        return translatedOwner == this ? null
            : OwnerTexts.getText(translatedOwner, value.getKey(), language.getLanguageCode());
    }

    /** Finds the owner's counterpart in the translated project; gives this generator when there is none. */
    private Object findTranslatedOwner(Object owner)
    {
        IProject translated = translatedProject == null ? null : translatedProject.getProject();
        if (translated == null || !translated.isAccessible())
        {
            return this;
        }
        Object found = null;
        if (owner instanceof IFile)
        {
            found = translated.getFile(((IFile)owner).getProjectRelativePath());
        }
        else if (owner instanceof EObject)
        {
            V8ObjectIdProvider idProvider = CorePlugin.getService(V8ObjectIdProvider.class);
            found = idProvider.getObjectOrProxy(translated, idProvider.getId((EObject)owner));
        }
        return found == null ? this : found;
    }
}
