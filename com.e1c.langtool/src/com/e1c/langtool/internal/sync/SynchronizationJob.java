/*
 * Copies a source project into its translated project and fills the copy with stored translations.
 * runInWorkspace prepares the target (natures, a fresh src copy, the manifest), then translate
 * loads the copy's Configuration.mdo into one private resource set and walks the strings collected
 * from the source. Each string's owner is mapped to its counterpart in the copy by toCopy;
 * metadata texts are put straight into the loaded objects, while module NStr translations are
 * buffered per file. After the walk, the language list is rebuilt, the touched resources are
 * saved, and only then are the module texts rewritten and the workspace refreshed.
 */
package com.e1c.langtool.internal.sync;

import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassFactory;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;
import com.e1c.langtool.TranslationUtils;
import com.e1c.langtool.collector.CollectingParameters;
import com.e1c.langtool.collector.FeatureKey;
import com.e1c.langtool.collector.IFeatureValueCollectingService;
import com.e1c.langtool.collector.NStrLiterals;
import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.internal.V8Projects;
import com.e1c.langtool.internal.platform.TranslatedProject;
import com.e1c.langtool.platform.ITranslatedProject;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.storage.ITranslationStorageManager;
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;
import com.e1c.langtool.v8.dt.settings.model.DependentProject;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

/**
 * Synchronizes one translated project: creates or opens it with the source's natures, replaces its {@code src} with
 * a copy of the source's, puts into the copy the storage translation of every string collected from the source for
 * each interface language, adds the languages, sets the default language and script variant, and saves.
 */
final class SynchronizationJob
    extends WorkspaceJob
{
    /**
     * Manifest path relative to the project root; it is copied to the target with its Base-Project
     * line possibly rewritten.
     */
    private static final String PROJECT_MANIFEST = "DT-INF/PROJECT.PMF"; //$NON-NLS-1$

    private final SynchronizationServiceImpl service;

    private final ITranslatedProject translated;

    SynchronizationJob(SynchronizationServiceImpl service, ITranslatedProject translated)
    {
        super("Synchronizing translated project " + translated.getProjectName()); //$NON-NLS-1$
        this.service = service;
        this.translated = translated;
        // The workspace root rule conflicts with every resource rule, so no other rule-holding
        // workspace job runs while this one creates projects and replaces folders.
        setRule(ResourcesPlugin.getWorkspace().getRoot());
    }

    @Override
    public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException
    {
        long start = System.currentTimeMillis();
        IProject target = translated.getProject();
        // isTranslated is checked first, so getSourceProject, which may return null, is only
        // dereferenced for a declared project; the target is left untouched on this error.
        if (!translated.isTranslated() || !translated.getSourceProject().getProject().isAccessible())
        {
            return CorePlugin.createErrorStatus("No source project for " + target.getName(), null); //$NON-NLS-1$
        }
        IProject source = translated.getSourceProject().getProject();
        // The translated project must be a TranslatedProject, otherwise this cast throws
        // ClassCastException.
        V8TranslatedProject settings = ((TranslatedProject)translated).getSettings();
        if (!target.exists())
        {
            // A newly created project is closed, and an existing one may be closed too, so open is
            // needed in both cases.
            target.create(monitor);
        }
        target.open(monitor);
        IProjectDescription description = target.getDescription();
        // Copies the source's natures except the dependent-project nature, so the copy never
        // carries it even when the source is a dependent project.
        description.setNatureIds(Arrays.stream(source.getDescription().getNatureIds())
            .filter(nature -> !nature.equals("com.e1c.langtool.v8.dt.resourcestorage.dependentProjectNature")) //$NON-NLS-1$
            .toArray(String[]::new));
        target.setDescription(description, monitor);
        // The old src is deleted first because IResource.copy fails when the destination already
        // exists.
        if (target.getFolder("src").exists()) //$NON-NLS-1$
        {
            target.getFolder("src").delete(true, monitor); //$NON-NLS-1$
        }
        source.getFolder("src").copy(target.getFolder("src").getFullPath(), true, monitor); //$NON-NLS-1$ //$NON-NLS-2$
        String manifest = V8Projects.read(source.getFile(PROJECT_MANIFEST));
        if (manifest != null)
        {
            // With base "Main", a line "Base-Project: Old" becomes "Base-Project: Main"; (?m)
            // applies ^ and $ per line, and quoteReplacement keeps any $ or \ in the name literal.
            // A null or empty base writes the manifest unchanged, and a missing manifest writes
            // nothing.
            String base = settings instanceof DependentProject ? ((DependentProject)settings).getBaseProject() : null;
            V8Projects.write(target.getFile(PROJECT_MANIFEST), base == null || base.isEmpty() ? manifest
                : manifest.replaceAll("(?m)^Base-Project:.*$", Matcher.quoteReplacement("Base-Project: " + base)), //$NON-NLS-1$ //$NON-NLS-2$
                monitor);
        }
        try
        {
            // Only IOException and RuntimeException become an error status here; CoreExceptions
            // from the earlier steps propagate. On failure, neither the refresh nor the done
            // report happens.
            translate(source, target, settings, monitor);
        }
        catch (IOException | RuntimeException e)
        {
            return CorePlugin.createErrorStatus("Cannot synchronize " + target.getName(), e); //$NON-NLS-1$
        }
        // Refreshes the whole target so the workspace matches the files that the save and write
        // steps produced.
        target.refreshLocal(IResource.DEPTH_INFINITE, null);
        // The start time is taken before the checks, so it covers the whole run.
        service.synchronizationDone(translated, start);
        return Status.OK_STATUS;
    }

    private void translate(IProject source, IProject target, V8TranslatedProject settings, IProgressMonitor monitor)
        throws IOException
    {
        // Touching eINSTANCE initializes and registers the mdclass package so XMI loading can
        // resolve its classes.
        MdClassPackage.eINSTANCE.getClass();
        ResourceSet resourceSet = new ResourceSetImpl();
        // The XMI factory is registered for the MDO extension on this resource set only.
        resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put(V8Projects.MDO,
            new XMIResourceFactoryImpl());
        Resource configurationResource =
            resourceSet.getResource(V8Projects.getUri(target.getFile("src/Configuration/Configuration.mdo")), true); //$NON-NLS-1$
        Configuration configuration = (Configuration)configurationResource.getContents().get(0);
        // The configuration resource is always saved, because its language list is always rebuilt.
        Set<Resource> modified = new HashSet<>(List.of(configurationResource));
        // Buffered module translations: file, then key, then language code, then text, kept in
        // insertion order.
        Map<IFile, Map<FeatureKey, Map<String, String>>> computed = new LinkedHashMap<>();
        List<TranslateLanguage> languages = new ArrayList<>(translated.getInterfaceLanguages());
        if (translated.getDefaultLanguage() != null && !languages.contains(translated.getDefaultLanguage()))
        {
            // the default language is translated too (the wizard shows it checked among the interface languages)
            languages.add(translated.getDefaultLanguage());
        }
        // Languages with a null code or with the source's default code get no translation, so
        // texts already in the source language stay as copied.
        String sourceDefault = V8Projects.getDefaultLanguageCode(source);
        ITranslationStorageManager storageManager = CorePlugin.getService(ITranslationStorageManager.class);
        CorePlugin.getService(IFeatureValueCollectingService.class).forEachCollected(
            TranslationUtils.getTranslationSource(V8Projects.getConfiguration(source)), CollectingParameters.builder()
                .collectInterface().collectChildObjects().collectSubResources().collectComputedStrings()
                .continueAfterFirstError().build(),
            monitor, (sourceOwner, value) -> {
                // The owner is mapped once per string, before the language loop, and all loaded
                // objects share resourceSet.
                Object owner = toCopy(sourceOwner, target, resourceSet);
                for (TranslateLanguage language : languages)
                {
                    String code = language.getLanguageCode();
                    String translation = code == null || code.equals(sourceDefault) ? null
                        : storageManager.getTranslation(source, value, language);
                    // For key segment "Synonym", this looks up the feature "synonym"; owners
                    // without such a string map get null, and their translations are dropped.
                    EMap<String, String> texts = OwnerTexts.getTextMap(owner, value.getKey());
                    if (translation == null)
                    {
                        continue;
                    }
                    if (owner instanceof IFile)
                    {
                        // Module strings are buffered so each file's text is parsed and rewritten
                        // once, after the walk.
                        computed.computeIfAbsent((IFile)owner, file -> new LinkedHashMap<>())
                            .computeIfAbsent(value.getKey(), key -> new LinkedHashMap<>()).put(code, translation);
                    }
                    else if (texts != null)
                    {
                        // The map is changed in memory only; recording its resource gets it saved
                        // below.
                        texts.put(code, translation);
                        modified.add(((EObject)owner).eResource());
                    }
                }
            });
        // the copy is a configuration in its languages, not a translating one
        configuration.getLanguages().removeIf(V8TranslateLanguage.class::isInstance);
        // addLanguage reuses a language matching by code or name, so the default language added
        // here is found again at the next step instead of being duplicated.
        languages.forEach(language -> addLanguage(configuration, language));
        if (translated.getDefaultLanguage() != null)
        {
            configuration.setDefaultLanguage(addLanguage(configuration, translated.getDefaultLanguage()));
        }
        if (settings.isSetScriptVariant())
        {
            configuration.setScriptVariant(settings.getScriptVariant());
        }
        // Every resource holding a changed text map is saved as UTF-8.
        for (Resource resource : modified)
        {
            resource.save(Map.of(XMLResource.OPTION_ENCODING, "UTF-8")); //$NON-NLS-1$
        }
        // For each buffered file, literals whose key has translations get their existing parts
        // merged with the new ones. For example, parts {en: Hello} plus {de: Hallo} give both, and
        // the new text wins for a code already present.
        computed.forEach((file, translations) -> {
            String text = V8Projects.read(file);
            Map<NStrLiterals.Literal, Map<String, String>> parts = new LinkedHashMap<>();
            for (NStrLiterals.Literal literal : NStrLiterals.find(text))
            {
                if (translations.containsKey(literal.key()))
                {
                    parts.put(literal, new LinkedHashMap<>(literal.parts()));
                    parts.get(literal).putAll(translations.get(literal.key()));
                }
            }
            V8Projects.write(file, NStrLiterals.replaceLiterals(text, parts), null);
        });
    }

    /** The file or object of the copy that stands where the source's owner of a string stands. */
    private static Object toCopy(Object owner, IProject target, ResourceSet resourceSet)
    {
        // A file owner maps to the same project-relative path in the target, for example a
        // module's .bsl path under src.
        if (owner instanceof IFile)
        {
            return target.getFile(((IFile)owner).getProjectRelativePath());
        }
        // An object owner maps to the object with the same URI fragment in the same relative file
        // of the copy, loaded on demand into the shared resource set so its edits are saved with
        // the others.
        URI uri = V8Projects.getUri(target.getFile(V8Projects.getFile((EObject)owner).getProjectRelativePath()));
        return resourceSet.getEObject(uri.appendFragment(EcoreUtil.getURI((EObject)owner).fragment()), true);
    }

    /** The configuration's language with the code (or name) of the language, added when missing. */
    private static Language addLanguage(Configuration configuration, TranslateLanguage language)
    {
        // The first language equal by code or by name is returned; Objects.equals also makes two
        // null codes match.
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
        // The UUID of a Language is kept; any other language gets a random one.
        UUID uuid = language instanceof Language ? ((Language)language).getUuid() : null;
        added.setUuid(uuid == null ? UUID.randomUUID() : uuid);
        if (language instanceof Language)
        {
            // The synonym and comment are copied only when the translate language is itself a
            // Language.
            added.getSynonym().putAll(((Language)language).getSynonym().map());
            added.setComment(((Language)language).getComment());
        }
        configuration.getLanguages().add(added);
        return added;
    }
}
