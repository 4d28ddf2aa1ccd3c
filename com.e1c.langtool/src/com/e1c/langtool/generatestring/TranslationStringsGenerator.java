package com.e1c.langtool.generatestring;

import com._1c.g5.v8.dt.metadata.mdclass.MdObject;
import com.e1c.langtool.TranslationSource;
import com.e1c.langtool.TranslationUtils;
import com.e1c.langtool.collector.CollectingParameters;
import com.e1c.langtool.collector.FeatureKey;
import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.collector.IFeatureValueCollectingService;
import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.internal.V8Projects;
import com.e1c.langtool.internal.sync.OwnerTexts;
import com.e1c.langtool.platform.ITranslatedProject;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.platform.TranslationOption;
import com.e1c.langtool.storage.IStorageSettingsManager;
import com.e1c.langtool.storage.ITranslationStorageManager;
import com.e1c.langtool.storage.ITranslationStorageProvider.Storage;
import com.e1c.langtool.storage.StorageID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Generates translation strings: collects the strings of the sources (or of the whole project) that have no
 * translation yet in some of the languages and writes them into the target storage, empty, with the source text or
 * with the text of a translation provider.
 */
public class TranslationStringsGenerator
{
    /** The provider that translates md object strings from the camel-case words of the object's name. */
    public static final String CAMEL_CASE_PROVIDER_ID = "CamelCaseInterfaceProvider"; //$NON-NLS-1$

    /** The provider that takes computed strings from a translated project. */
    public static final String COMPUTED_STRINGS_PROVIDER_ID = "ComputedStringsProvider"; //$NON-NLS-1$

    private final List<TranslationSource> sources = new ArrayList<>();

    private final Set<TranslateLanguage> languages = new LinkedHashSet<>();

    private final Map<String, Object> filterParameters = new HashMap<>();

    private final Map<FeatureValue, Object> owners = new LinkedHashMap<>();

    private IProject project;

    private FillUpType fillUpType = FillUpType.NOT_FILLUP;

    private String translationProviderId = CAMEL_CASE_PROVIDER_ID;

    private StorageID targetStorageId;

    private String defaultLanguageCode;

    public IProject getProject()
    {
        return project;
    }

    public void setProject(IProject project)
    {
        this.project = project;
    }

    public ITranslatingProject getTranslatingProject()
    {
        return CorePlugin.getService(ITranslatingProjectManager.class).getProject(project);
    }

    /** Sets the sources whose strings are generated; none means the whole project. */
    public void setSources(Collection<TranslationSource> sources)
    {
        this.sources.clear();
        this.sources.addAll(sources);
    }

    public void addLanguage(TranslateLanguage language)
    {
        languages.add(language);
    }

    public void removeLanguage(TranslateLanguage language)
    {
        languages.remove(language);
    }

    /** The languages to generate strings for; when none was added, the project's interface languages. */
    public List<TranslateLanguage> getLanguages()
    {
        ITranslatingProject translating = languages.isEmpty() ? getTranslatingProject() : null;
        return translating != null ? translating.getInterfaceLanguages() : new ArrayList<>(languages);
    }

    public FillUpType getFillUpType()
    {
        return fillUpType;
    }

    public void setFillUpType(FillUpType fillUpType)
    {
        this.fillUpType = fillUpType;
    }

    public String getTranslationProviderId()
    {
        return translationProviderId;
    }

    public void setTranslationProviderId(String translationProviderId)
    {
        this.translationProviderId = translationProviderId;
    }

    public static List<String> getTranslationProviderIds()
    {
        return List.of(CAMEL_CASE_PROVIDER_ID, COMPUTED_STRINGS_PROVIDER_ID);
    }

    /** Accepted for the filter sections; collecting keeps no cache. */
    public void disableCache()
    {
    }

    /** The storage the strings are written into; by default the project's editing storage. */
    public StorageID getTargetStorageId()
    {
        return targetStorageId != null || project == null ? targetStorageId : CorePlugin
            .getService(IStorageSettingsManager.class).getSettingsOrDefault(project).getEdit().getStorageId();
    }

    public void setTargetStorageId(StorageID targetStorageId)
    {
        this.targetStorageId = targetStorageId;
    }

    /** The parameters of the wizard's filter sections, modifiable. */
    public Map<String, Object> getFilterParameters()
    {
        return filterParameters;
    }

    /** Collects the strings that need a translation in some of the languages. */
    public List<FeatureValue> collect(IProgressMonitor monitor)
    {
        owners.clear();
        defaultLanguageCode = V8Projects.getDefaultLanguageCode(project);
        List<TranslateLanguage> targetLanguages = getLanguages();
        CollectingParameters.Builder parameters = CollectingParameters.builder().collectInterface()
            .collectChildObjects().collectSubResources().collectComputedStrings().continueAfterFirstError();
        if (targetLanguages.stream().anyMatch(l -> l.getOption() == TranslationOption.MODEL_AND_INTERFACE))
        {
            parameters.collectModel();
        }
        for (TranslationSource source : sources.isEmpty()
            ? Arrays.asList(TranslationUtils.getTranslationSource(V8Projects.getConfiguration(project))) : sources)
        {
            CorePlugin.getService(IFeatureValueCollectingService.class).forEachCollected(source, parameters.build(),
                monitor, (owner, value) -> owners.putIfAbsent(value, owner));
        }
        return owners.keySet().stream()
            .filter(value -> targetLanguages.stream().anyMatch(l -> isCandidate(owners.get(value), value, l)))
            .collect(Collectors.toList());
    }

    /** Collects and writes the strings into the target storage (names last: they may use generated synonyms). */
    public int generate(IProgressMonitor monitor)
    {
        List<FeatureValue> values = collect(monitor);
        values.sort(Comparator.comparing(value -> OwnerTexts.isName(value.getKey())));
        List<TranslateLanguage> targetLanguages = getLanguages();
        Storage storage = getTargetStorage();
        int count = 0;
        for (FeatureValue value : values)
        {
            for (TranslateLanguage language : targetLanguages)
            {
                String translation = isCandidate(owners.get(value), value, language)
                    ? createTranslation(owners.get(value), value, language) : null;
                if (translation != null)
                {
                    storage.setTranslation(value, language, translation, false);
                    count++;
                }
            }
        }
        storage.save();
        return count;
    }

    private Storage getTargetStorage()
    {
        return CorePlugin.getService(ITranslationStorageManager.class).getStorage(project, getTargetStorageId());
    }

    /** Whether a string is generated for a language: it applies and has no translation yet. */
    protected boolean isCandidate(Object owner, FeatureValue value, TranslateLanguage language)
    {
        return isApplicable(value, language) && hasNoTranslation(value, language);
    }

    /** Whether a string is translated into the language: not the default one, and names only with the model. */
    protected boolean isApplicable(FeatureValue value, TranslateLanguage language)
    {
        return language.getLanguageCode() != null && !language.getLanguageCode().equals(defaultLanguageCode)
            && (!OwnerTexts.isName(value.getKey()) || language.getOption() == TranslationOption.MODEL_AND_INTERFACE);
    }

    /** Whether neither the target storage has an entry nor a read storage a text for the string. */
    protected boolean hasNoTranslation(FeatureValue value, TranslateLanguage language)
    {
        return getTargetStorage().getTranslation(value, language) == null
            && CorePlugin.getService(ITranslationStorageManager.class).getTranslation(project, value, language) == null;
    }

    /** The text of a generated string by the fill-up type, or {@code null} to write nothing. */
    protected String createTranslation(Object owner, FeatureValue value, TranslateLanguage language)
    {
        switch (fillUpType)
        {
            case FROM_SOURCE:
                return value.getValue() == null ? "" : value.getValue(); //$NON-NLS-1$
            case FROM_PROVIDER:
                return COMPUTED_STRINGS_PROVIDER_ID.equals(translationProviderId)
                    ? fromTranslatedProject(owner, value, language) : fromCamelCase(owner, value, language);
            default:
                return ""; //$NON-NLS-1$
        }
    }

    /** A computed string's translation from the same module in the chosen translated project. */
    private String fromTranslatedProject(Object owner, FeatureValue value, TranslateLanguage language)
    {
        Object translated = filterParameters.get("fill-collected-string-by-translated-project"); //$NON-NLS-1$
        return owner instanceof IFile && translated instanceof ITranslatedProject
            ? OwnerTexts.getText(((ITranslatedProject)translated).getProject().getFile(
                ((IFile)owner).getProjectRelativePath()), value.getKey(), language.getLanguageCode())
            : null;
    }

    /**
     * An interface string from the camel-case words of the md object's name; a name stays the name or, with the
     * filter parameter, becomes the translated synonym in camel case.
     */
    private String fromCamelCase(Object owner, FeatureValue value, TranslateLanguage language)
    {
        String name = owner instanceof MdObject ? ((MdObject)owner).getName() : null;
        if (name == null || name.isEmpty())
        {
            return null;
        }
        if (!OwnerTexts.isName(value.getKey()))
        {
            return toWords(name);
        }
        if (!Boolean.TRUE.equals(filterParameters.get("fill-md-name-from-camelcase-by-synonym"))) //$NON-NLS-1$
        {
            return name;
        }
        String key = value.getKey().toString();
        String synonym = CorePlugin.getService(ITranslationStorageManager.class).getTranslation(project,
            new FeatureValue(value.getResourceId(), FeatureKey.of(key.substring(0, key.length() - 4) + "Synonym"), //$NON-NLS-1$
                null), language);
        return synonym == null ? null
            : Arrays.stream(synonym.split("[^\\p{L}\\p{N}]+")).filter(w -> !w.isEmpty()) //$NON-NLS-1$
                .map(w -> Character.toUpperCase(w.charAt(0)) + w.substring(1)).collect(Collectors.joining());
    }

    /** Splits a camel-case name into words: {@code VATRateValue} gives {@code VAT rate value}. */
    private static String toWords(String name)
    {
        List<String> words = new ArrayList<>();
        for (String word : name.split("_+|(?<=[^\\p{Lu}_])(?=\\p{Lu})|(?<=\\p{Lu})(?=\\p{Lu}\\p{Ll})")) //$NON-NLS-1$
        {
            if (!word.isEmpty())
            {
                words.add(words.isEmpty() || word.length() > 1 && word.equals(word.toUpperCase(Locale.ROOT)) ? word
                    : word.toLowerCase(Locale.ROOT));
            }
        }
        return String.join(" ", words); //$NON-NLS-1$
    }
}
