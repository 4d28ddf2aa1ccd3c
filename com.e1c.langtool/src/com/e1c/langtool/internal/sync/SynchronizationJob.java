package com.e1c.langtool.internal.sync;

import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassFactory;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;
import com.e1c.langtool.TranslationSource;
import com.e1c.langtool.TranslationUtils;
import com.e1c.langtool.collector.CollectingParameters;
import com.e1c.langtool.collector.FeatureKey;
import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.collector.IFeatureValueCollectingService;
import com.e1c.langtool.collector.NStrLiterals;
import com.e1c.langtool.common.StringUtils;
import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.internal.V8Projects;
import com.e1c.langtool.platform.ITranslatedProject;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.storage.ITranslationStorageManager;
import com.e1c.langtool.sync.SynchronizationService;
import com.e1c.langtool.v8.dt.TranslationPreferences;
import com.e1c.langtool.v8.dt.TranslationProperties;
import com.e1c.langtool.v8.dt.projectsettings.TranslatedProjectManifest;
import com.e1c.langtool.v8.dt.settings.model.DependentProject;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

/**
 * Synchronizes one translated project with its source project: creates or opens the Eclipse project with the
 * source's natures, replaces its {@code src/} with a copy of the source's, then, in the copy, puts the translation
 * of every collected string into each interface language (from the source project's read storages), adds the
 * missing languages, sets the default language and the script variant, and saves. The job belongs to the family
 * {@code SynchronizationService.class}.
 */
final class SynchronizationJob
    extends WorkspaceJob
{
    private static final String DEPENDENT_NATURE = "com.e1c.langtool.v8.dt.resourcestorage.dependentProjectNature"; //$NON-NLS-1$

    private static final String PROJECT_MANIFEST = "DT-INF/PROJECT.PMF"; //$NON-NLS-1$

    private static final String BASE_PROJECT_HEADER = "Base-Project"; //$NON-NLS-1$

    private static final String CONFIGURATION_FILE = "src/Configuration/Configuration.mdo"; //$NON-NLS-1$

    private final SynchronizationServiceImpl service;

    private final ITranslatedProject translated;

    /**
     * @param service the service to report the end to
     * @param translated the translated project to synchronize
     */
    SynchronizationJob(SynchronizationServiceImpl service, ITranslatedProject translated)
    {
        super(MessageFormat.format("Synchronizing translated project {0}", translated.getProjectName())); //$NON-NLS-1$
        this.service = service;
        this.translated = translated;
        setRule(ResourcesPlugin.getWorkspace().getRoot());
    }

    @Override
    public boolean belongsTo(Object family)
    {
        return family == SynchronizationService.class;
    }

    @Override
    public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException
    {
        long start = System.currentTimeMillis();
        IProject source = translated.getSourceProject() == null ? null : translated.getSourceProject().getProject();
        IProject target = translated.getProject();
        if (source == null || !source.isAccessible() || target == null)
        {
            return CorePlugin.createErrorStatus(
                MessageFormat.format("No source project for {0}", translated.getProjectName()), null); //$NON-NLS-1$
        }
        SubMonitor progress = SubMonitor.convert(monitor, 4);
        V8TranslatedProject settings = findSettings(source);
        createProject(source, target, progress.split(1));
        copyFiles(source, target, settings, progress.split(1));
        try
        {
            translate(source, target, settings, progress.split(2));
        }
        catch (IOException | RuntimeException e)
        {
            return CorePlugin.createErrorStatus(
                MessageFormat.format("Cannot synchronize {0}", translated.getProjectName()), e); //$NON-NLS-1$
        }
        target.refreshLocal(IResource.DEPTH_INFINITE, null);
        service.synchronizationDone(translated, start);
        return Status.OK_STATUS;
    }

    private V8TranslatedProject findSettings(IProject source)
    {
        for (V8TranslatedProject settings : TranslatedProjectManifest.loadAllIfAccessible(source))
        {
            if (translated.getProjectName().equals(settings.getName()))
            {
                return settings;
            }
        }
        return null;
    }

    private static void createProject(IProject source, IProject target, IProgressMonitor monitor)
        throws CoreException
    {
        SubMonitor progress = SubMonitor.convert(monitor, 3);
        String[] natures = Arrays.stream(source.getDescription().getNatureIds())
            .filter(nature -> !DEPENDENT_NATURE.equals(nature))
            .toArray(String[]::new);
        if (!target.exists())
        {
            target.create(progress.split(1));
        }
        if (!target.isOpen())
        {
            target.open(progress.split(1));
        }
        IProjectDescription description = target.getDescription();
        if (!Arrays.equals(description.getNatureIds(), natures))
        {
            description.setNatureIds(natures);
            target.setDescription(description, progress.split(1));
        }
    }

    private static void copyFiles(IProject source, IProject target, V8TranslatedProject settings,
        IProgressMonitor monitor) throws CoreException
    {
        SubMonitor progress = SubMonitor.convert(monitor, 3);
        IFolder copy = target.getFolder(ChangeScanner.SRC);
        if (copy.exists())
        {
            copy.delete(true, progress.split(1));
        }
        IFolder original = source.getFolder(ChangeScanner.SRC);
        if (original.exists())
        {
            original.copy(copy.getFullPath(), true, progress.split(1));
        }
        IFile manifest = source.getFile(PROJECT_MANIFEST);
        if (manifest.exists())
        {
            String text = OwnerTexts.read(manifest);
            String base = settings instanceof DependentProject ? ((DependentProject)settings).getBaseProject() : null;
            if (StringUtils.isNotEmpty(base))
            {
                text = text.replaceAll("(?m)^" + BASE_PROJECT_HEADER + ":.*$", //$NON-NLS-1$ //$NON-NLS-2$
                    BASE_PROJECT_HEADER + ": " + base); //$NON-NLS-1$
            }
            IFile targetManifest = target.getFile(PROJECT_MANIFEST);
            if (targetManifest.exists())
            {
                OwnerTexts.write(targetManifest, text, progress.split(1));
            }
            else
            {
                createFolders(targetManifest.getParent(), progress.split(1));
                targetManifest.create(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, null);
            }
        }
    }

    private void translate(IProject source, IProject target, V8TranslatedProject settings, IProgressMonitor monitor)
        throws IOException, CoreException
    {
        SubMonitor progress = SubMonitor.convert(monitor, 3);
        IFile configurationFile = target.getFile(CONFIGURATION_FILE);
        if (!configurationFile.exists())
        {
            return;
        }
        ResourceSet resourceSet = createResourceSet();
        Resource configurationResource = resourceSet.getResource(V8Projects.getUri(configurationFile), true);
        if (configurationResource.getContents().isEmpty()
            || !(configurationResource.getContents().get(0) instanceof Configuration))
        {
            return;
        }
        Configuration configuration = (Configuration)configurationResource.getContents().get(0);
        Set<Resource> modified = new HashSet<>();
        modified.add(configurationResource);

        List<TranslateLanguage> languages = new ArrayList<>(translated.getInterfaceLanguages());
        Map<IFile, Map<FeatureKey, Map<String, String>>> computed = new LinkedHashMap<>();
        String sourceDefault = V8Projects.getDefaultLanguageCode(source);
        TranslationSource translationSource = TranslationUtils.getTranslationSource(configuration);
        CollectingParameters parameters = CollectingParameters.builder()
            .collectInterface()
            .collectChildObjects()
            .collectSubResources()
            .collectComputedStrings()
            .continueAfterFirstError()
            .setLanguages(languages)
            .build();
        CorePlugin.getService(IFeatureValueCollectingService.class)
            .forEachCollected(translationSource, parameters, progress.split(2), (owner, value) -> {
                for (TranslateLanguage language : languages)
                {
                    String code = language.getLanguageCode();
                    if (code == null || code.equals(sourceDefault))
                    {
                        continue;
                    }
                    String translation = getTranslation(source, owner, value, language);
                    if (StringUtils.isNullOrEmpty(translation))
                    {
                        continue;
                    }
                    if (owner instanceof IFile && OwnerTexts.isComputed(value.getKey()))
                    {
                        computed.computeIfAbsent((IFile)owner, file -> new LinkedHashMap<>())
                            .computeIfAbsent(value.getKey(), key -> new LinkedHashMap<>())
                            .put(code, translation);
                    }
                    else
                    {
                        EMap<String, String> texts = OwnerTexts.getTextMap(owner, value.getKey());
                        if (texts != null)
                        {
                            texts.put(code, translation);
                            modified.add(((EObject)owner).eResource());
                        }
                    }
                }
            });

        for (TranslateLanguage language : languages)
        {
            addLanguage(configuration, language);
        }
        TranslateLanguage defaultLanguage = translated.getDefaultLanguage();
        if (defaultLanguage != null)
        {
            configuration.setDefaultLanguage(addLanguage(configuration, defaultLanguage));
        }
        if (settings != null && settings.isSetScriptVariant())
        {
            configuration.setScriptVariant(settings.getScriptVariant());
        }

        Map<String, Object> options = Map.of(XMLResource.OPTION_ENCODING, "UTF-8"); //$NON-NLS-1$
        for (Resource resource : modified)
        {
            if (resource != null)
            {
                resource.save(options);
            }
        }
        for (Map.Entry<IFile, Map<FeatureKey, Map<String, String>>> entry : computed.entrySet())
        {
            writeModule(entry.getKey(), entry.getValue(), null);
        }
        progress.split(1);
    }

    /**
     * Gives the translation of a string: from the source project's read storages, else from the language the
     * project's translation properties fill it from, else the source text when empty translations are filled
     * from the source.
     */
    private String getTranslation(IProject source, Object owner, FeatureValue value, TranslateLanguage language)
    {
        ITranslationStorageManager storageManager = CorePlugin.getService(ITranslationStorageManager.class);
        String translation = storageManager.getTranslation(source, value, language);
        if (StringUtils.isNotEmpty(translation))
        {
            return translation;
        }
        TranslationProperties properties =
            CorePlugin.getService(TranslationPreferences.class).getTranslationProperties(source);
        if (properties == null)
        {
            return null;
        }
        String fillFrom = properties.getLanguageToFillEmptyInterfaceTranslation(language.getLanguageCode());
        if (fillFrom == null)
        {
            fillFrom = properties.getLanguageToFillEmptyInterfaceTranslation(language.getName());
        }
        if (fillFrom != null)
        {
            for (TranslateLanguage other : translated.getSourceProject().getInterfaceLanguages())
            {
                if (fillFrom.equals(other.getLanguageCode()))
                {
                    translation = storageManager.getTranslation(source, value, other);
                }
            }
            if (StringUtils.isNullOrEmpty(translation))
            {
                translation = OwnerTexts.getText(owner, value.getKey(), fillFrom);
            }
            if (StringUtils.isNotEmpty(translation))
            {
                return translation;
            }
        }
        return properties.fillEmptyInterfaceTranslationFromSource() ? value.getValue() : null;
    }

    /** Gives the configuration's language with the code (or name) of the language, added when missing. */
    private static Language addLanguage(Configuration configuration, TranslateLanguage language)
    {
        for (Language existing : configuration.getLanguages())
        {
            if (Objects.equals(existing.getLanguageCode(), language.getLanguageCode())
                || Objects.equals(existing.getName(), language.getName()))
            {
                return existing;
            }
        }
        Language added = MdClassFactory.eINSTANCE.createLanguage();
        added.setName(language.getName());
        added.setLanguageCode(language.getLanguageCode());
        if (language instanceof Language)
        {
            Language from = (Language)language;
            added.getSynonym().putAll(from.getSynonym().map());
            added.setComment(from.getComment());
            added.setUuid(from.getUuid());
        }
        if (added.getUuid() == null)
        {
            added.setUuid(UUID.randomUUID());
        }
        configuration.getLanguages().add(added);
        return added;
    }

    private static void writeModule(IFile file, Map<FeatureKey, Map<String, String>> translations,
        IProgressMonitor monitor) throws CoreException
    {
        String text = OwnerTexts.read(file);
        List<NStrLiterals.Literal> literals = new ArrayList<>();
        List<Map<String, String>> parts = new ArrayList<>();
        for (NStrLiterals.Literal literal : NStrLiterals.find(text))
        {
            Map<String, String> added = translations.get(literal.getKey());
            if (added != null)
            {
                Map<String, String> merged = new LinkedHashMap<>(literal.getParts());
                merged.putAll(added);
                literals.add(literal);
                parts.add(merged);
            }
        }
        if (!literals.isEmpty())
        {
            OwnerTexts.write(file, OwnerTexts.replaceLiterals(text, literals, parts), monitor);
        }
    }

    private static ResourceSet createResourceSet()
    {
        MdClassPackage.eINSTANCE.getClass();
        ResourceSet resourceSet = new ResourceSetImpl();
        if (!Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().containsKey(V8Projects.MDO))
        {
            resourceSet.getResourceFactoryRegistry()
                .getExtensionToFactoryMap()
                .put(V8Projects.MDO, new XMIResourceFactoryImpl());
        }
        return resourceSet;
    }

    private static void createFolders(IContainer container, IProgressMonitor monitor) throws CoreException
    {
        if (container instanceof IFolder && !container.exists())
        {
            createFolders(container.getParent(), monitor);
            ((IFolder)container).create(true, true, monitor);
        }
    }
}
