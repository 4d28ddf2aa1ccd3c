package com.e1c.langtool.generatestring;

import com.e1c.langtool.TranslationSource;
import com.e1c.langtool.TranslationUtils;
import com.e1c.langtool.collector.CollectingParameters;
import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.collector.ICollectingParameters;
import com.e1c.langtool.collector.IFeatureValueCollectingService;
import com.e1c.langtool.common.StringUtils;
import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.internal.V8Projects;
import com.e1c.langtool.internal.generatestring.CamelCaseInterfaceProvider;
import com.e1c.langtool.internal.generatestring.ComputedStringsProvider;
import com.e1c.langtool.internal.generatestring.ITranslationProvider;
import com.e1c.langtool.internal.sync.OwnerTexts;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.platform.TranslationOption;
import com.e1c.langtool.storage.IStorageSettingsManager;
import com.e1c.langtool.storage.ITranslationStorageManager;
import com.e1c.langtool.storage.ITranslationStorageProvider.Storage;
import com.e1c.langtool.storage.StorageID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

/**
 * Generates translation strings: collects the strings of the sources (or of the whole project) that have no
 * translation yet in some of the languages and writes them into the target storage (by default the project's
 * editing storage), empty, with the source text or with the text of a translation provider.
 */
public class TranslationStringsGenerator
{
    /** Id of the provider that translates md object strings from the camel-case words of the object's name. */
    public static final String CAMEL_CASE_PROVIDER_ID = "CamelCaseInterfaceProvider"; //$NON-NLS-1$

    /** Id of the provider that takes computed strings from a translated project. */
    public static final String COMPUTED_STRINGS_PROVIDER_ID = "ComputedStringsProvider"; //$NON-NLS-1$

    /** Filter parameter ({@code Boolean.TRUE}): a name's translation is the camel-cased translated synonym. */
    public static final String FILL_NAME_BY_SYNONYM = "fill-md-name-from-camelcase-by-synonym"; //$NON-NLS-1$

    /** Filter parameter (an {@code ITranslatedProject}) the computed strings are taken from. */
    public static final String FILL_BY_TRANSLATED_PROJECT = "fill-collected-string-by-translated-project"; //$NON-NLS-1$

    private final List<TranslationSource> sources = new ArrayList<>();

    private final Set<TranslateLanguage> languages = new LinkedHashSet<>();

    private final Map<String, Object> filterParameters = new HashMap<>();

    private final Map<FeatureValue, Object> owners = new LinkedHashMap<>();

    private IProject project;

    private FillUpType fillUpType = FillUpType.NOT_FILLUP;

    private String translationProviderId = CAMEL_CASE_PROVIDER_ID;

    private StorageID targetStorageId;

    private boolean cacheEnabled = true;

    private String defaultLanguageCode;

    /**
     * Creates a generator; set its project with {@link #setProject(IProject)}.
     */
    public TranslationStringsGenerator()
    {
        super();
    }

    /**
     * @return the project whose strings are generated
     */
    public IProject getProject()
    {
        return project;
    }

    /**
     * @param project the project whose strings are generated
     */
    public void setProject(IProject project)
    {
        this.project = project;
    }

    /**
     * @return the translating view of the project, or {@code null}
     */
    public ITranslatingProject getTranslatingProject()
    {
        ITranslatingProjectManager manager = CorePlugin.getService(ITranslatingProjectManager.class);
        return project == null || manager == null ? null : manager.getProject(project);
    }

    /**
     * @return the sources whose strings are generated; empty means the whole project
     */
    public List<TranslationSource> getSources()
    {
        return new ArrayList<>(sources);
    }

    /**
     * @param sources the sources whose strings are generated; empty means the whole project
     */
    public void setSources(Collection<TranslationSource> sources)
    {
        this.sources.clear();
        if (sources != null)
        {
            this.sources.addAll(sources);
        }
    }

    /**
     * @param language a language to generate strings for
     */
    public void addLanguage(TranslateLanguage language)
    {
        languages.add(language);
    }

    /**
     * @param language a language not to generate strings for
     */
    public void removeLanguage(TranslateLanguage language)
    {
        languages.remove(language);
    }

    /**
     * @return the languages to generate strings for; when none was added, the project's interface languages
     */
    public List<TranslateLanguage> getLanguages()
    {
        if (languages.isEmpty())
        {
            ITranslatingProject translating = getTranslatingProject();
            return translating == null ? new ArrayList<>() : new ArrayList<>(translating.getInterfaceLanguages());
        }
        return new ArrayList<>(languages);
    }

    /**
     * @return what the generated strings are filled with
     */
    public FillUpType getFillUpType()
    {
        return fillUpType;
    }

    /**
     * @param fillUpType what the generated strings are filled with
     */
    public void setFillUpType(FillUpType fillUpType)
    {
        this.fillUpType = fillUpType;
    }

    /**
     * @return the id of the translation provider used with {@link FillUpType#FROM_PROVIDER}
     */
    public String getTranslationProviderId()
    {
        return translationProviderId;
    }

    /**
     * @param translationProviderId the id of the translation provider used with {@link FillUpType#FROM_PROVIDER}
     */
    public void setTranslationProviderId(String translationProviderId)
    {
        this.translationProviderId = translationProviderId;
    }

    /**
     * @return the ids of the translation providers
     */
    public static List<String> getTranslationProviderIds()
    {
        return List.of(CAMEL_CASE_PROVIDER_ID, COMPUTED_STRINGS_PROVIDER_ID);
    }

    /**
     * Collects without the collecting cache (the filters need fresh objects).
     */
    public void disableCache()
    {
        cacheEnabled = false;
    }

    /**
     * @return whether the collecting cache is used
     */
    public boolean isCacheEnabled()
    {
        return cacheEnabled;
    }

    /**
     * @return the storage the strings are written into; by default the project's editing storage
     */
    public StorageID getTargetStorageId()
    {
        if (targetStorageId == null && project != null)
        {
            return CorePlugin.getService(IStorageSettingsManager.class)
                .getSettingsOrDefault(project)
                .getEdit()
                .getStorageId();
        }
        return targetStorageId;
    }

    /**
     * @param targetStorageId the storage the strings are written into, {@code null} for the editing storage
     */
    public void setTargetStorageId(StorageID targetStorageId)
    {
        this.targetStorageId = targetStorageId;
    }

    /**
     * @return the filter parameters (filled by the wizard's filter sections), modifiable
     */
    public Map<String, Object> getFilterParameters()
    {
        return filterParameters;
    }

    /**
     * Collects the strings that need a translation in some of the languages.
     *
     * @param monitor the progress monitor, may be {@code null}
     * @return the strings, in collecting order
     */
    public List<FeatureValue> collect(IProgressMonitor monitor)
    {
        owners.clear();
        defaultLanguageCode = project == null ? null : V8Projects.getDefaultLanguageCode(project);
        List<TranslationSource> collected = new ArrayList<>(sources);
        if (collected.isEmpty() && project != null)
        {
            TranslationSource whole = TranslationUtils.getTranslationSource(V8Projects.getConfiguration(project));
            if (whole != null)
            {
                collected.add(whole);
            }
        }
        SubMonitor progress = SubMonitor.convert(monitor, collected.size() + 1);
        IFeatureValueCollectingService service = CorePlugin.getService(IFeatureValueCollectingService.class);
        ICollectingParameters parameters = createCollectingParameters();
        for (TranslationSource source : collected)
        {
            service.forEachCollected(source, parameters, progress.split(1),
                (owner, value) -> owners.putIfAbsent(value, owner));
        }
        List<TranslateLanguage> targetLanguages = getLanguages();
        List<FeatureValue> result = new ArrayList<>();
        for (Map.Entry<FeatureValue, Object> entry : owners.entrySet())
        {
            if (progress.isCanceled())
            {
                break;
            }
            if (targetLanguages.stream().anyMatch(l -> isCandidate(entry.getValue(), entry.getKey(), l)))
            {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    /**
     * Collects (see {@link #collect(IProgressMonitor)}) and writes the strings into the target storage.
     *
     * @param monitor the progress monitor, may be {@code null}
     * @return the number of translations written
     */
    public int generate(IProgressMonitor monitor)
    {
        SubMonitor progress = SubMonitor.convert(monitor, 2);
        List<FeatureValue> values = collect(progress.split(1));
        // names last: a name may be made of the synonym generated in this run
        values.sort(Comparator.comparing(value -> OwnerTexts.isName(value.getKey())));
        Storage storage = getTargetStorage();
        if (storage == null)
        {
            return 0;
        }
        List<TranslateLanguage> targetLanguages = getLanguages();
        int count = 0;
        SubMonitor writing = progress.split(1).setWorkRemaining(values.size());
        for (FeatureValue value : values)
        {
            Object owner = owners.get(value);
            for (TranslateLanguage language : targetLanguages)
            {
                if (isCandidate(owner, value, language))
                {
                    String translation = createTranslation(owner, value, language);
                    if (translation != null)
                    {
                        storage.setTranslation(value, language, translation, false);
                        count++;
                    }
                }
            }
            writing.split(1);
        }
        storage.save();
        return count;
    }

    /**
     * @return the target storage, or {@code null}
     */
    protected Storage getTargetStorage()
    {
        StorageID storageId = getTargetStorageId();
        return storageId == null ? null
            : CorePlugin.getService(ITranslationStorageManager.class).getStorage(project, storageId);
    }

    /**
     * @return what to collect: interface strings (and model strings when a language translates the model) of the
     *     objects, their children, sub-resources and modules
     */
    protected ICollectingParameters createCollectingParameters()
    {
        CollectingParameters.Builder builder = CollectingParameters.builder()
            .collectInterface()
            .collectChildObjects()
            .collectSubResources()
            .collectComputedStrings()
            .continueAfterFirstError()
            .setLanguages(getLanguages());
        if (getLanguages().stream().anyMatch(l -> l.getOption() == TranslationOption.MODEL_AND_INTERFACE))
        {
            builder.collectModel();
        }
        if (cacheEnabled)
        {
            builder.enableCache();
        }
        return builder.build();
    }

    /**
     * Tells whether a string is generated for a language: it {@link #isApplicable applies} and has no translation
     * yet.
     *
     * @param owner the owner of the string
     * @param value the string
     * @param language the language
     * @return {@code true} to generate it
     */
    protected boolean isCandidate(Object owner, FeatureValue value, TranslateLanguage language)
    {
        return isApplicable(value, language) && hasNoTranslation(value, language);
    }

    /**
     * Tells whether a string is translated into a language at all: not into the project's default language, and a
     * name only into languages that translate the model.
     *
     * @param value the string
     * @param language the language
     * @return {@code true} when it is
     */
    protected boolean isApplicable(FeatureValue value, TranslateLanguage language)
    {
        if (language.getLanguageCode() == null || language.getLanguageCode().equals(defaultLanguageCode))
        {
            return false;
        }
        return !OwnerTexts.isName(value.getKey()) || language.getOption() == TranslationOption.MODEL_AND_INTERFACE;
    }

    /**
     * @param value the string
     * @param language the language
     * @return {@code true} when neither the target storage has an entry nor a read storage a text for it
     */
    protected boolean hasNoTranslation(FeatureValue value, TranslateLanguage language)
    {
        Storage storage = getTargetStorage();
        if (storage != null && storage.getTranslation(value, language) != null)
        {
            return false;
        }
        return StringUtils.isNullOrEmpty(
            CorePlugin.getService(ITranslationStorageManager.class).getTranslation(project, value, language));
    }

    /**
     * Creates the text of a generated string according to the fill-up type.
     *
     * @param owner the owner of the string
     * @param value the string
     * @param language the language
     * @return the text, or {@code null} to write nothing
     */
    protected String createTranslation(Object owner, FeatureValue value, TranslateLanguage language)
    {
        switch (fillUpType)
        {
            case FROM_SOURCE:
                return value.getValue() == null ? "" : value.getValue(); //$NON-NLS-1$
            case FROM_PROVIDER:
                ITranslationProvider provider = getProvider();
                return provider == null ? null : provider.getTranslation(this, owner, value, language);
            case NOT_FILLUP:
            default:
                return ""; //$NON-NLS-1$
        }
    }

    private ITranslationProvider getProvider()
    {
        if (CAMEL_CASE_PROVIDER_ID.equals(translationProviderId))
        {
            return new CamelCaseInterfaceProvider();
        }
        if (COMPUTED_STRINGS_PROVIDER_ID.equals(translationProviderId))
        {
            return new ComputedStringsProvider();
        }
        return null;
    }
}
