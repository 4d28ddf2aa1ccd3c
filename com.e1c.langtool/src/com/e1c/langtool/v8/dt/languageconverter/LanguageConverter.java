package com.e1c.langtool.v8.dt.languageconverter;

import com._1c.g5.v8.bm.core.IBmObject;
import com._1c.g5.v8.bm.core.IBmTransaction;
import com._1c.g5.v8.bm.integration.AbstractBmTask;
import com._1c.g5.v8.bm.integration.IBmModel;
import com._1c.g5.v8.dt.core.platform.IBmModelManager;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com.e1c.langtool.TranslationUtils;
import com.e1c.langtool.collector.CollectingParameters;
import com.e1c.langtool.collector.IFeatureValueCollectingService;
import com.e1c.langtool.collector.NStrLiterals;
import com.e1c.langtool.common.StringUtils;
import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.internal.V8Projects;
import com.e1c.langtool.internal.sync.OwnerTexts;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.platform.TranslationOption;
import com.e1c.langtool.storage.ITranslationStorageManager;
import com.e1c.langtool.storage.ITranslationStorageProvider.Storage;
import com.e1c.langtool.storage.StorageID;
import com.e1c.langtool.v8.dt.lang.model.TranslateLanguageFactory;
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;
import com.e1c.langtool.v8.dt.lang.model.util.LanguageUtil;
import com.e1c.langtool.v8.dt.projectsettings.DependentManifestUtils;
import com.e1c.langtool.v8.dt.projectsettings.TranslateLanguageManifest;
import com.e1c.langtool.v8.dt.settings.McoreFeatureSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Converts configuration languages into translate languages: each chosen language becomes a translate language
 * held by the target project (the source project itself or a dependent project of it); optionally every string's
 * text in that language is exported into a storage; then the languages and their texts (in md objects and in the
 * {@code NStr} literals of modules) leave the source configuration.
 */
public class LanguageConverter
{
    private static final String TRANSLATION_BUILDER = "com.e1c.langtool.builder.translationBuilder"; //$NON-NLS-1$

    private static final String CONFIGURATION_FQN = "Configuration"; //$NON-NLS-1$

    /**
     * Creates a converter.
     *
     * @return the converter
     */
    public static LanguageConverter create()
    {
        return new LanguageConverter();
    }

    /**
     * Converts the languages.
     *
     * @param source the V8 project whose configuration has the languages
     * @param languages the languages to convert (the default language is never converted)
     * @param target the project that holds the new translate languages: the source or a dependent project
     * @param exportToStorage whether the texts in the languages are exported into {@code targetStorage}
     * @param targetStorage the storage of the source project to export into
     * @param keepInConfiguration {@code true} to leave the languages and their texts in the configuration
     * @param monitor the progress monitor, may be {@code null}
     * @throws IllegalStateException when a file cannot be written
     */
    public void convertLanguage(IProject source, Set<Language> languages, IProject target, boolean exportToStorage,
        StorageID targetStorage, boolean keepInConfiguration, IProgressMonitor monitor)
    {
        SubMonitor progress = SubMonitor.convert(monitor, 4);
        Configuration configuration = V8Projects.getConfiguration(source);
        if (configuration == null)
        {
            return;
        }
        Set<String> names = languages.stream().map(Language::getName).collect(Collectors.toSet());
        Map<String, V8TranslateLanguage> converted = new LinkedHashMap<>();
        for (Language language : configuration.getLanguages())
        {
            if (names.contains(language.getName()) && language != configuration.getDefaultLanguage()
                && !(language instanceof V8TranslateLanguage) && language.getLanguageCode() != null)
            {
                V8TranslateLanguage translateLanguage = TranslateLanguageFactory.eINSTANCE.createV8TranslateLanguage();
                LanguageUtil.copyLanguageContent(language, translateLanguage);
                translateLanguage.setOption(TranslationOption.INTERFACE_ONLY);
                converted.put(language.getLanguageCode(), translateLanguage);
            }
        }
        if (converted.isEmpty())
        {
            return;
        }
        try
        {
            TranslateLanguageManifest.saveAll(target, converted.values(), progress.split(1));
            register(source, target, converted.values(), progress.split(1));
            if (exportToStorage && targetStorage != null)
            {
                export(source, configuration, converted, targetStorage, progress.split(1));
            }
            if (!keepInConfiguration)
            {
                removeFromConfiguration(source, converted.keySet());
                removeFromModules(source, converted.keySet(), progress.split(1));
            }
        }
        catch (CoreException e)
        {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private static void register(IProject source, IProject target, Iterable<V8TranslateLanguage> converted,
        IProgressMonitor monitor) throws CoreException
    {
        ITranslatingProjectManager manager = CorePlugin.getService(ITranslatingProjectManager.class);
        ITranslatingProject translating = manager.getProject(source);
        if (source.equals(target))
        {
            Map<String, TranslateLanguage> all = new LinkedHashMap<>();
            if (translating != null)
            {
                translating.getInterfaceLanguages().forEach(l -> all.put(l.getLanguageCode(), l));
            }
            converted.forEach(l -> all.put(l.getLanguageCode(), l));
            manager.register(source, all.values());
            addBuilder(source, TRANSLATION_BUILDER, monitor);
        }
        else
        {
            if (!source.equals(DependentManifestUtils.getParentProject(target)))
            {
                DependentManifestUtils.writeManifest(source, target, monitor);
            }
            if (translating != null)
            {
                manager.register(translating, target, TranslateLanguageManifest.loadAll(target));
            }
        }
    }

    private static void export(IProject source, Configuration configuration,
        Map<String, V8TranslateLanguage> converted, StorageID storageId, IProgressMonitor monitor)
    {
        Storage storage = CorePlugin.getService(ITranslationStorageManager.class).getStorage(source, storageId);
        if (storage == null)
        {
            return;
        }
        CollectingParameters parameters = CollectingParameters.builder()
            .collectInterface()
            .collectChildObjects()
            .collectSubResources()
            .collectComputedStrings()
            .continueAfterFirstError()
            .build();
        CorePlugin.getService(IFeatureValueCollectingService.class)
            .forEachCollected(TranslationUtils.getTranslationSource(configuration), parameters, monitor,
                (owner, value) -> converted.forEach((code, language) -> {
                    String text = OwnerTexts.getText(owner, value.getKey(), code);
                    if (StringUtils.isNotEmpty(text) && !OwnerTexts.isName(value.getKey()))
                    {
                        storage.setTranslation(value, language, text, false);
                    }
                }));
        storage.save();
    }

    /** Removes the languages and every text in them from the md objects, through a BM task that saves them. */
    private static void removeFromConfiguration(IProject source, Set<String> codes)
    {
        IBmModel model = CorePlugin.getService(IBmModelManager.class).getModel(source);
        if (model == null)
        {
            return;
        }
        model.getGlobalContext().execute(new AbstractBmTask<Void>("Convert languages") //$NON-NLS-1$
        {
            @Override
            public Void execute(IBmTransaction transaction, IProgressMonitor monitor)
            {
                IBmObject object = transaction.getTopObjectByFqn(CONFIGURATION_FQN);
                if (!(object instanceof Configuration))
                {
                    return null;
                }
                Configuration configuration = (Configuration)object;
                for (Iterator<Language> it = configuration.getLanguages().iterator(); it.hasNext();)
                {
                    Language language = it.next();
                    if (codes.contains(language.getLanguageCode()) && language != configuration.getDefaultLanguage())
                    {
                        it.remove();
                    }
                }
                List<EObject> tops = new ArrayList<>();
                tops.add(configuration);
                for (EReference reference : configuration.eClass().getEAllReferences())
                {
                    if (!reference.isContainment() && reference.isMany())
                    {
                        for (Object value : (List<?>)configuration.eGet(reference))
                        {
                            if (value instanceof EObject && !tops.contains(value))
                            {
                                tops.add((EObject)value);
                            }
                        }
                    }
                }
                List<EObject> objects = new ArrayList<>();
                for (EObject top : tops)
                {
                    objects.add(top);
                    top.eAllContents().forEachRemaining(objects::add);
                }
                objects.forEach(o -> removeTexts(o, codes));
                return null;
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void removeTexts(EObject object, Set<String> codes)
    {
        for (EStructuralFeature feature : object.eClass().getEAllStructuralFeatures())
        {
            if (McoreFeatureSettings.INSTANCE.isInterfaceFeature(feature))
            {
                EMap<String, String> texts = (EMap<String, String>)object.eGet(feature);
                for (String code : codes)
                {
                    if (texts.containsKey(code))
                    {
                        texts.removeKey(code);
                    }
                }
            }
        }
    }

    /** Removes the languages' parts from the {@code NStr} literals of the source project's modules. */
    private static void removeFromModules(IProject source, Set<String> codes, IProgressMonitor monitor)
        throws CoreException
    {
        List<IFile> modules = new ArrayList<>();
        source.accept(resource -> {
            if (resource.getType() == IResource.FILE && V8Projects.BSL.equals(resource.getFileExtension()))
            {
                modules.add((IFile)resource);
            }
            return true;
        });
        for (IFile module : modules)
        {
            String text = OwnerTexts.read(module);
            List<NStrLiterals.Literal> literals = new ArrayList<>();
            List<Map<String, String>> parts = new ArrayList<>();
            for (NStrLiterals.Literal literal : NStrLiterals.find(text))
            {
                if (literal.getParts().keySet().stream().anyMatch(codes::contains))
                {
                    Map<String, String> kept = new LinkedHashMap<>(literal.getParts());
                    kept.keySet().removeAll(codes);
                    literals.add(literal);
                    parts.add(kept);
                }
            }
            if (!literals.isEmpty())
            {
                OwnerTexts.write(module, OwnerTexts.replaceLiterals(text, literals, parts), monitor);
            }
        }
    }

    private static void addBuilder(IProject project, String builderId, IProgressMonitor monitor)
        throws CoreException
    {
        IProjectDescription description = project.getDescription();
        ICommand[] commands = description.getBuildSpec();
        if (Arrays.stream(commands).anyMatch(command -> builderId.equals(command.getBuilderName())))
        {
            return;
        }
        ICommand command = description.newCommand();
        command.setBuilderName(builderId);
        ICommand[] newCommands = Arrays.copyOf(commands, commands.length + 1);
        newCommands[commands.length] = command;
        description.setBuildSpec(newCommands);
        project.setDescription(description, monitor);
    }
}
