/*
 * Holds a project's translation settings while an editor changes them, then writes them back to
 * manifest files, project builders and natures, the translating project manager and the BM model.
 * getSettings loads the three settings sections from the manager and manifest files only on first
 * use, then records snapshots of translated-project names, each dependent language's manifest file
 * and the dependent source projects. doSave compares the current settings with those snapshots to
 * find what to delete or add, and it takes the snapshots again after a successful save. Project
 * languages come from the V8 project metadata and are cached on first call, and the default
 * language is found while that cache is built. getProject is not defined here and is used as the
 * project being edited.
 */
package com.e1c.langtool.v8.dt.ui.projecteditor;

import com._1c.g5.v8.bm.core.IBmObject;
import com._1c.g5.v8.bm.core.IBmTransaction;
import com._1c.g5.v8.bm.integration.AbstractBmTask;
import com._1c.g5.v8.bm.integration.IBmModel;
import com._1c.g5.v8.dt.core.platform.IBmModelManager;
import com._1c.g5.v8.dt.core.platform.IExtensionProject;
import com._1c.g5.v8.dt.core.platform.IExternalObjectProject;
import com._1c.g5.v8.dt.core.platform.IV8Project;
import com._1c.g5.v8.dt.core.platform.IV8ProjectManager;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.platform.TranslationOption;
import com.e1c.langtool.v8.dt.internal.ui.V8UiPlugin;
import com.e1c.langtool.v8.dt.lang.model.TranslateLanguageFactory;
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;
import com.e1c.langtool.v8.dt.platform.DependentProject;
import com.e1c.langtool.v8.dt.platform.IDependentProject;
import com.e1c.langtool.v8.dt.projectsettings.DependentManifestUtils;
import com.e1c.langtool.v8.dt.projectsettings.ManifestException;
import com.e1c.langtool.v8.dt.projectsettings.TranslateLanguageManifest;
import com.e1c.langtool.v8.dt.projectsettings.TranslatedProjectManifest;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProject;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Implementation of {@link ISettingsEditingContext}.
 *
 */
public abstract class AbstractSettingsEditingContext implements ISettingsEditingContext
{

    /**
     * Looks up the translating project, its external projects and their languages, and registers
     * or deregisters projects on save.
     */
    @Inject
    private ITranslatingProjectManager projectManager;

    @Inject
    private IV8ProjectManager v8ProjectManager;

    @Inject
    private IBmModelManager modelManager;

    /**
     * Null until getSettings first loads it, and set back to null by dispose. doSave and the
     * private save helpers read this field directly, so they rely on the settings having been
     * loaded.
     */
    private Settings settings;

    /**
     * Translated-project names as of the last load or save. deleteTranslatedProjectConfigs deletes
     * the manifest for each name here that is missing from the current settings.
     */
    private List<String> projectNameSnapshot = new ArrayList<>();

    /**
     * Maps each V8 language of each dependent project to the manifest file it had at snapshot
     * time. On save, a file is deleted unless its language still maps to the same file.
     */
    private Map<V8TranslateLanguage, IFile> languageSnapshot = ImmutableMap.of();

    /**
     * Source projects of dependents whose source differs from the parent project, as of the last
     * snapshot. On save, projects missing now lose builders, nature and manifest, and projects not
     * listed here get a manifest written.
     */
    private List<IProject> dependentProjectSnapshot = ImmutableList.of();

    private boolean isDisposed = false;

    /**
     * Cache filled once by getProjectLanguages. This class never resets it, so later metadata
     * changes are not reflected here.
     */
    protected List<V8TranslateLanguage> configurationLanugages;

    /**
     * Set only as a side effect of building the configurationLanugages cache.
     */
    private V8TranslateLanguage defaultProjectLanguage;

    /**
     * Volatile so that a value written on one thread is visible on another without locking. The
     * setters write it without synchronization.
     */
    private volatile boolean isDirty = false;

    /**
     * Copy-on-write so listeners can be added or removed while the list is being iterated. The
     * same list instance is handed to TranslateLanguageSettings, so later registrations are
     * visible there.
     */
    private List<ILanguageChangedListener> languageChangeListeners = new CopyOnWriteArrayList<>();

    @Override
    public void addLanguageChangedListener(ILanguageChangedListener languageChangedListener)
    {
        // Keeps each listener at most once, compared by equals.
        if (!languageChangeListeners.contains(languageChangedListener))
        {
            languageChangeListeners.add(languageChangedListener);
        }
    }

    @Override
    public void removeLanguageChangedListener(ILanguageChangedListener languageChangedListener)
    {
        languageChangeListeners.remove(languageChangedListener);
    }

    @Override
    public IExternalProjectSettings getExternalProjectSettings()
    {
        // Each section getter goes through getSettings, so the first access loads settings and
        // takes snapshots.
        return getSettings().getExternalProjectSettings();
    }

    @Override
    public ITranslatedProjectSettings getTranslatedProjectSettings()
    {
        return getSettings().getTranslatedProjectSettings();
    }

    @Override
    public ITranslateLanguageSettings getTranslateLanguageSettings()
    {
        return getSettings().getTranslateLanguageSettings();
    }

    /**
     * Returns true if the config is dirty, or project languages is dirty.
     */
    @Override
    public boolean isDirty()
    {
        return isDirty;
    }

    /**
     * Set config dirty.
     */
    @Override
    public void setDirty(boolean isDirty)
    {
        this.isDirty = isDirty;
    }

    /**
     * Set config dirty.
     */
    @Override
    public void markDirty()
    {
        this.isDirty = true;
    }

    /**
     * Saves config.
     */
    @Override
    public void doSave(IProgressMonitor monitor)
    {
        // When not dirty, save does nothing: no manifests, builders or snapshots are touched.
        if (!isDirty()) { return; }

        boolean isTranslatable = false;
        // The project counts as translatable when the settings hold at least one language. This
        // decides between register plus full build and deregister plus clean build below.
        if (!this.settings.getTranslateLanguageSettings().getAllLanguages().isEmpty())
        {
            isTranslatable = true;
        }

        // save to manifest
        try
        {
            // External projects are updated first. Obsolete translated-project manifests are then
            // deleted before the current ones are saved. On a ManifestException the method returns
            // early, so the dirty flag and the old snapshots are kept and the next save diffs
            // against the same state.
            performUpdateExternalProjects(monitor);

            deleteTranslatedProjectConfigs(getProject());
            saveTranslatedProjectConfigs(getProject(), monitor);

        }
        catch (ManifestException e)
        {

            V8UiPlugin.logError(e);

            // TODO: notify user
            return;

        }

        try
        {
            IProject prj = getProject();

            // The synchronization builder is present exactly when at least one translated project
            // is configured.
            if (settings.getTranslatedProjectSettings().getAllProjects().isEmpty())
            {
                // remove synchronization builder
                removeBuilderIfExist(prj, "com.e1c.langtool.sync.SynchronizationBuilder"); //$NON-NLS-1$
            }
            else
            {
                addBuilderIfNotExist(prj, "com.e1c.langtool.sync.SynchronizationBuilder"); //$NON-NLS-1$ 
            }

            if (isTranslatable)
            {
                List<V8TranslateLanguage> coreLangs = getSettings().getTranslateLanguageSettings().getAllLanguages();

                // Registers the main project with a copy of all settings languages, then each
                // dependent project with its parent, source project and languages.
                projectManager.register(
                    prj,
                    ImmutableList.copyOf(coreLangs));

                for (IDependentProject dependent : getSettings().getExternalProjectSettings().getAll())
                {
                    projectManager.register(
                        dependent.getParent(),
                        dependent.getSourceProject(),
                        dependent.getLanguages());
                }

                // add translation builder
                addBuilderIfNotExist(prj, "com.e1c.langtool.builder.translationBuilder"); //$NON-NLS-1$
                // The full build runs in a scheduled job, so the save returns before translation
                // finishes.
                invokeTranslationBuilder(prj, IncrementalProjectBuilder.FULL_BUILD);

            }
            else
            {
                // With no languages, the project is deregistered, its translation builder is
                // removed and a clean build is scheduled.
                projectManager.deregister(prj);

                // remove translation builder
                removeBuilderIfExist(prj, "com.e1c.langtool.builder.translationBuilder"); //$NON-NLS-1$
                invokeTranslationBuilder(prj, IncrementalProjectBuilder.CLEAN_BUILD);
            }

        }
        catch (CoreException e)
        {

            V8UiPlugin.logError(e);
            // TODO: notify user
            return;

        }

        // Reached only if both try blocks succeed. Re-snapshotting makes the next save compare
        // against what was just written.
        isDirty = false;

        // all sections commited. reset snapshots.
        createSettingsSnapshot();

    }

    @Override
    public List<V8TranslateLanguage> getLanguages()
    {
        // Without a project, returns an empty mutable list.
        if (getProject() == null)
            return Lists.newArrayList();
        // Merges metadata languages with settings languages through a HashSet, which drops
        // duplicates by equals and does not keep order.
        Set<V8TranslateLanguage> languages =
            Sets.newHashSet(getProjectLanguages());
        languages.addAll(getSettings().getTranslateLanguageSettings().getAllLanguages());
        return Lists.newArrayList(languages);
    }

    @Override
    public boolean isDisposed()
    {
        return this.isDisposed;
    }

    @Override
    public void dispose()
    {
        // A later getSettings call finds settings null and loads them again.
        this.isDisposed = true;
        settings = null;
    }
    
    @Override
    public synchronized List<V8TranslateLanguage> getProjectLanguages()
    {
        if (getProject() == null)
            return Lists.newArrayList();
        // Built only once. Every later call returns the same immutable list.
        if (this.configurationLanugages == null)
        {
            List<V8TranslateLanguage> languages = Lists.newArrayList();

            IV8Project v8project = v8ProjectManager.getProject(getProject());
            if (v8project != null)
            {

                // The project's default is used, except in two cases. An external object project
                // whose non-empty language list lacks its default takes the first language of that
                // list. An extension project with no default takes its parent's default, if it has
                // a parent.
                Language defaultLang = v8project.getDefaultLanguage();

                // NOTE: for external object project we may set default model not into languages.
                if (v8project instanceof IExternalObjectProject
                    && !((IExternalObjectProject)v8project).getLanguages().isEmpty()
                    && !((IExternalObjectProject)v8project).getLanguages().contains(defaultLang))
                {
                    defaultLang = ((IExternalObjectProject)v8project).getLanguages().iterator().next();
                }
                else if (defaultLang == null && v8project instanceof IExtensionProject)
                    if (((IExtensionProject)v8project).getParent() != null)
                        defaultLang = ((IExtensionProject)v8project).getParent().getDefaultLanguage();
                // Each metadata language reuses the settings language with the same non-empty
                // language code, or gets a new V8TranslateLanguage built from the metadata.
                for (Iterator<Language> iterator = v8project.getLanguages().iterator(); iterator.hasNext();)
                {
                    Language lang = iterator.next();
                    V8TranslateLanguage newLang = null;
                    for (V8TranslateLanguage translateLanguage : getSettings()
                        .getTranslateLanguageSettings().getAllLanguages())
                    {
                        // if translatable compare by langugage code
                        if (!Strings.isNullOrEmpty(lang.getLanguageCode())
                            && lang.getLanguageCode().equals(translateLanguage.getLanguageCode()))
                        {
                            newLang = translateLanguage;
                            break;
                        }

                    }
                    if (newLang == null)
                    {
                        // A new language gets MODEL_AND_INTERFACE when its name equals the
                        // default's name, and INTERFACE_ONLY otherwise. Name, synonyms, comment,
                        // code and uuid are copied from the metadata.
                        newLang = TranslateLanguageFactory.eINSTANCE.createV8TranslateLanguage();
                        if (defaultLang != null && lang.getName().equals(defaultLang.getName()))
                            newLang.setOption(TranslationOption.MODEL_AND_INTERFACE);
                        else
                            newLang.setOption(TranslationOption.INTERFACE_ONLY);
                        newLang.setName(lang.getName());
                        if (lang.getSynonym() != null && !lang.getSynonym().isEmpty())
                            for (Map.Entry<String, String> entry : lang.getSynonym())
                                newLang.getSynonym().put(entry.getKey(), entry.getValue());
                        newLang.setComment(lang.getComment());
                        newLang.setLanguageCode(lang.getLanguageCode());
                        newLang.setUuid(lang.getUuid());
                    }

                    // The default is recorded whether it was reused or newly created. If no
                    // language matches the default's name, the field stays null.
                    if (defaultLang != null && lang.getName().equals(defaultLang.getName()))
                        this.defaultProjectLanguage = newLang;
                    languages.add(newLang);
                }
            }
            this.configurationLanugages = ImmutableList.copyOf(languages);
        }
        return this.configurationLanugages;
    }

    @Override
    public synchronized V8TranslateLanguage getDefaulProjectLanguage()
    {
        // If the cache already exists but no default was found, this call returns the cache
        // without setting the field, so the result stays null.
        if (this.defaultProjectLanguage == null)
            getProjectLanguages(); // NOSONAR
        return this.defaultProjectLanguage; // NOSONAR
    }

    private void saveTranslatedProjectConfigs(IProject project, IProgressMonitor monitor)
    {
        // Writes one manifest per translated project now in the settings. Stale ones were deleted
        // just before this call.
        TranslatedProjectManifest.saveAll(project, settings.getTranslatedProjectSettings().getAllProjects(), monitor);
    }

    private void addNature(IProject project, String natureId) throws CoreException
    {

        IProjectDescription desc = project.getDescription();
        String[] prevNatures = desc.getNatureIds();
        // Adding a nature that is already present is a no-op. Otherwise the nature is appended at
        // the end of the list.
        boolean isExist = Arrays.stream(prevNatures).anyMatch(natureId::equals);
        if (isExist)
        {
            return;
        }

        String[] newNatures = new String[prevNatures.length + 1];
        System.arraycopy(prevNatures, 0, newNatures, 0, prevNatures.length);
        newNatures[prevNatures.length] = natureId;
        desc.setNatureIds(newNatures);
        project.setDescription(desc, new NullProgressMonitor());
    }

    /**
     * Performs update of external projects.
     * <p>
     * Create data in manifest files directly.
     */
    private void performUpdateExternalProjects(IProgressMonitor monitor)
    {

        // Starts with everything in the snapshots marked for removal. Entries still in use are
        // struck out below.
        List<IProject> dependentProjectsToRemove = Lists.newArrayList(this.dependentProjectSnapshot);
        Map<V8TranslateLanguage, IFile> languagesToRemove = Maps.newHashMap(this.languageSnapshot);

        // 1. all languages.
        // 2. all replaced languages files.
        // 3. removed languages
        // 4. removed dependent projects.

        // remove languages to remove.

        settings.getExternalProjectSettings().getAll().forEach(dependent -> {
            for (TranslateLanguage language : dependent.getLanguages())
            {
                // A language is kept only if its snapshot file equals the file computed now for
                // its current source project. For example, a language moved to another dependent
                // project gets a different file, so its old file is deleted.
                IFile file = languageSnapshot.get(language);

                IFile newFile = TranslateLanguageManifest.getFile(dependent.getSourceProject(),
                    (V8TranslateLanguage)language);

                if (file != null && file.equals(newFile))
                {
                    languagesToRemove.remove(language);
                }
            }
        });

        // Deletes the manifest files of dropped or moved languages before the current language
        // manifests are written.
        languagesToRemove.forEach((l, file) -> TranslateLanguageManifest.delete(file, monitor));

        // update all projects remove not-updated languages to delete.
        settings.getExternalProjectSettings().getAll().forEach(dependentProject -> {
            
            // A source project that is still listed is no longer a removal candidate.
            dependentProjectsToRemove.remove(dependentProject.getSourceProject());

            // The dependent manifest is written only for dependents added since the snapshot whose
            // source is not the parent project itself.
            if (!dependentProjectSnapshot.contains(dependentProject.getSourceProject())
                && !dependentProject.getParent().getProject().equals(dependentProject.getSourceProject()))
            {
                DependentManifestUtils.writeManifest(dependentProject.getParent().getProject(),
                    dependentProject.getSourceProject(),
                    monitor);
            }

            // After saving manifests and setting up the project, these languages are struck from
            // languagesToRemove. What remains are languages no longer in any dependent project,
            // and those are later removed from the configuration.
            Collection<V8TranslateLanguage> v8Langs = dependentProject.getLanguages().stream()
                .map(lang -> (V8TranslateLanguage)lang)
                .collect(Collectors.toList());

            TranslateLanguageManifest.saveAll(
                dependentProject.getSourceProject(),
                v8Langs,
                monitor);

            initExternalTranslationProject(
                dependentProject.getParent(),
                dependentProject.getSourceProject(),
                ImmutableSet.copyOf(v8Langs),
                monitor);

            // remove not-updated langugages to delete.

            v8Langs.forEach(l -> languagesToRemove.remove(l));

        });

        // remove nature for all dependent projects to remove dependent projects are already unknown for project manager.
        dependentProjectsToRemove.forEach(p -> {

            try
            {
                // For each dropped dependent, builders and nature are removed and a clean build is
                // scheduled. A CoreException is logged, and the manifest is still removed
                // afterwards.
                removeBuilderIfExist(p, "com.e1c.langtool.v8.dt.resourcestorage.dependentTranslationBuilder"); //$NON-NLS-1$
                removeBuilderIfExist(p, "com.e1c.langtool.v8.dt.resourcestorage.dependentSynchronizationBuilder"); //$NON-NLS-1$
                removeNature(p, "com.e1c.langtool.v8.dt.resourcestorage.dependentProjectNature"); //$NON-NLS-1$

                // clean build to remove all translation data.
                invokeTranslationBuilder(p, IncrementalProjectBuilder.CLEAN_BUILD);

            }
            catch (CoreException e)
            {
                V8UiPlugin.logError(e);
            }

            DependentManifestUtils.removeManifest(p, monitor);

        });

        // Languages gone from every dependent project are also removed from the Configuration in
        // the BM model, matched by name. Nothing is done if the model is missing or nothing
        // remains to remove.
        IBmModel model = modelManager.getModel(getProject());
        if (model != null && !languagesToRemove.isEmpty())
        {
            model.getGlobalContext().execute(new AbstractBmTask<Void>("Remove language")
            {

                @Override
                public Void execute(IBmTransaction transaction, IProgressMonitor monitor)
                {
                    // If the top object for the FQN is not a Configuration, the task changes
                    // nothing.
                    IBmObject object = transaction.getTopObjectByFqn("Configuration"); //$NON-NLS-1$
                    if (object instanceof Configuration)
                    {
                        Configuration configuration = (Configuration)object;
                        for (Iterator<Language> iterator = configuration.getLanguages().iterator(); iterator.hasNext();)
                        {
                            Language lang = iterator.next();
                            if (languagesToRemove.entrySet().stream()
                                .anyMatch(entry -> entry.getKey().getName().equals(lang.getName())))
                            {
                                // Removal goes through the iterator so the language list can be
                                // changed during iteration.
                                iterator.remove();
                            }
                        }
                    }
                    return null;
                }
            });
        }

    }

    private void removeNature(IProject project, String natureId) throws CoreException
    {

        IProjectDescription desc = project.getDescription();
        String[] prevNatures = desc.getNatureIds();

        // The new array is one shorter, assuming the nature is present. The loop stops once the
        // array is full, unless the current entry is the target. Example: [a,b] removing b copies
        // a, then at i=1 the array is full but b matches, so isFound is set. Example: [a,b]
        // removing c copies a, then the loop ends with isFound false.
        String[] newNatures = new String[prevNatures.length - 1];
        int j = 0;
        boolean isFound = false;
        for (int i = 0; i < prevNatures.length && (j < newNatures.length || prevNatures[i].equals(natureId)); i++)
        {
            if (!prevNatures[i].equals(natureId))
            {
                newNatures[j++] = prevNatures[i];
            }
            else
            {
                isFound = true;
            }
        }

        // If the nature was not found, the description is left untouched.
        if (!isFound)
        {
            // skip nature remove
            return;
        }

        desc.setNatureIds(newNatures);
        project.setDescription(desc, new NullProgressMonitor());
    }

    private void addBuilderIfNotExist(IProject project, String builderId) throws CoreException
    {

        IProjectDescription desc = project.getDescription();
        ICommand[] commands = desc.getBuildSpec();

        // Builders are compared by name. One match means nothing is added.
        for (int i = 0; i < commands.length; i++)
        {
            if (commands[i].getBuilderName().equals(builderId))
            {
                return;
            }
        }

        ICommand command = desc.newCommand();
        command.setBuilderName(builderId);

        // Update the list of commands
        ICommand[] nc = new ICommand[commands.length + 1];

        // Add it after other builders.
        System.arraycopy(commands, 0, nc, 0, commands.length);
        // The new builder is appended last, so it runs after the existing builders.
        nc[commands.length] = command;
        desc.setBuildSpec(nc);
        project.setDescription(desc, null);
    }

    private void removeBuilderIfExist(IProject project, String builderId) throws CoreException
    {

        IProjectDescription desc = project.getDescription();
        ICommand[] commands = desc.getBuildSpec();

        for (int i = 0; i < commands.length; i++)
        {
            if (commands[i].getBuilderName().equals(builderId))
            {
                // Only the first matching command is removed, and the description is saved at
                // once.
                ICommand[] newCommands = removeCommandAt(commands, i);
                desc.setBuildSpec(newCommands);
                project.setDescription(desc, null);
                return;
            }
        }

    }

    private ICommand[] removeCommandAt(ICommand[] commands, int index)
    {

        // Copies the commands before and after index into an array one shorter. Example: length 3
        // and index 1 copies element 0, then copies element 2 into slot 1.
        ICommand[] newCommands = new ICommand[commands.length - 1];

        int length = commands.length;

        System.arraycopy(commands, 0, newCommands, 0, index);

        // When index is the last element, there is no tail to copy.
        if (index < length - 1)
        {
            System.arraycopy(commands, index + 1, newCommands, index, length - index - 1);
        }

        return newCommands;
    }

    private void invokeTranslationBuilder(final IProject project, int kind)
    {

        final String jobMessage;

        // The job title depends on the build kind: clean or full.
        if (kind == IncrementalProjectBuilder.CLEAN_BUILD)
        {

            jobMessage = Messages.AbstractSettingsEditingContext_CleanBuildJobName + project.getName();
        }
        else
        {
            jobMessage = Messages.AbstractSettingsEditingContext_FullBuildJobName + project.getName();
        }

        // Runs the build in a background job. Core errors are logged, cancellation is logged at
        // INFO, and the job always returns OK.
        Job.create(jobMessage, monitor -> {
            try
            {

                // Runs only the translation builder, not the project's whole build spec.
                project.build(kind, "com.e1c.langtool.builder.translationBuilder", null, monitor); //$NON-NLS-1$

            }
            catch (CoreException e)
            {
                V8UiPlugin.logError(e);
            }
            catch (OperationCanceledException e)
            {
                V8UiPlugin.log(new Status(Status.INFO, V8UiPlugin.PLUGIN_ID,
                    "Translation builder job has been canceled", e)); //$NON-NLS-1$
            }
            return Status.OK_STATUS;
        }).schedule();

    }

    private Settings loadSettings()
    {

        // The translating project is used below without a null check, so the edited project must
        // be known to the manager.
        ITranslatingProject translatingProject = projectManager.getProject(getProject());
        Collection<IProject> dependentProjects = projectManager.getAllExternalProjects(translatingProject);

        List<IDependentProject> externalProjects = new ArrayList<>();

        // defaultLang is null when the default language is also an interface language. Otherwise
        // the default is filtered out of every dependent project's language list.
        TranslateLanguage defaultLang = translatingProject.getInterfaceLanguages().contains(
            translatingProject.getDefaultLanguage())
            ? null
            : translatingProject.getDefaultLanguage();

        List<V8TranslateLanguage> languages = Lists.newArrayList();

        for (IProject p : dependentProjects)
        {

            Collection<V8TranslateLanguage> v8Langs = new ArrayList<>();

            projectManager
                .getLanguagesForExternalProject(p)
                .forEach(l ->
                {
                    // Only V8 languages are taken. A language is skipped as the default if it
                    // equals it, or if both name and code match. Example: default X with code "a"
                    // skips X/"a" but keeps X/"b".
                    if (l instanceof V8TranslateLanguage)
                    {
                        // skip default
                        if (
                            defaultLang == null
                                ||
                                (!l.equals(defaultLang)
                                    && (!l.getName().equals(defaultLang.getName())
                                        || !l.getLanguageCode().equals(defaultLang.getLanguageCode())))
                        )
                        {
                            v8Langs.add((V8TranslateLanguage)l);
                        }
                    }
                });

            // The language settings list joins the languages of all dependents. Being a list, it
            // keeps a language once per project that has it.
            languages.addAll(v8Langs);

            IDependentProject dependentProject = new DependentProject(translatingProject, p, v8Langs);

            externalProjects.add(dependentProject);
        }

        // Translated projects come from manifest files in the edited project.
        List<V8TranslatedProject> projects = TranslatedProjectManifest.loadAllIfAccessible(getProject());

        ITranslatedProjectSettings projectSettings = new TranslatedProjectSettings(this, projects);
        // Passes the live listener list so language changes can reach listeners added later.
        ITranslateLanguageSettings languageSettings = new TranslateLanguageSettings(languageChangeListeners,
            this,
            languages);
        IExternalProjectSettings externalProjectSettings = new ExternalProjectSettings(this,
            translatingProject,
            externalProjects);

        return new Settings(projectSettings, languageSettings, externalProjectSettings);
    }

    /**
     * Prepares the external project and registers it with its languages.
     * @param translatingProject
     *        - this parameter should be control
     * @param externalProject
     * @param langs
     * @param monitor
     */
    private void initExternalTranslationProject(
        ITranslatingProject translatingProject,
        IProject externalProject,
        Set<TranslateLanguage> langs,
        IProgressMonitor monitor)
    {

        try
        {

            // Creates and opens the external project if needed. A failure is only logged, and the
            // method still continues on to registration.
            if (!externalProject.exists())
            {
                externalProject.create(monitor);
            }

            if (!externalProject.isOpen())
            {
                externalProject.open(monitor);
            }

        }
        catch (CoreException e)
        {

            V8UiPlugin.logError(e);

        }

        // Nature and builders are set up only when the external project is not the translating
        // project itself.
        if (!translatingProject.getProject().equals(externalProject))
        {
            try

            {
                
                addNature(externalProject, "com.e1c.langtool.v8.dt.resourcestorage.dependentProjectNature"); //$NON-NLS-1$
                addBuilderIfNotExist(externalProject,
                    "com.e1c.langtool.v8.dt.resourcestorage.dependentTranslationBuilder"); //$NON-NLS-1$

                // The dependent synchronization builder follows the same rule as the main project:
                // present only when translated projects exist.
                if (!this.settings.getTranslatedProjectSettings().getAllProjects().isEmpty())
                {
                    addBuilderIfNotExist(externalProject,
                        "com.e1c.langtool.v8.dt.resourcestorage.dependentSynchronizationBuilder"); //$NON-NLS-1$
                }
                else
                {
                    removeBuilderIfExist(externalProject,
                        "com.e1c.langtool.v8.dt.resourcestorage.dependentSynchronizationBuilder"); //$NON-NLS-1$
                }

                invokeTranslationBuilder(externalProject, IncrementalProjectBuilder.FULL_BUILD);



            }
            catch (CoreException e)
            {

                V8UiPlugin.logError(e);

            }
        }

        // Registration happens even if creating, opening or configuring the project failed.
        projectManager.register(
            translatingProject,
            externalProject,
            langs);

    }

    /**
     * Performs project remove.
     * <p>
     * Delete all config files with name not contains in current config.
     */
    private void deleteTranslatedProjectConfigs(IProject project)
    {
        // Names of translated projects that are kept after the save.
        Set<String> projectNames =
            settings
                .getTranslatedProjectSettings()
                .getAllProjects()
                .stream()
                .map(V8TranslatedProject::getName)
                .collect(Collectors.toSet());
        // A name in the snapshot but not in the current settings has its manifest deleted.
        for (String projectName : projectNameSnapshot)
        {
            if (!projectNames.contains(projectName))
            {
                TranslatedProjectManifest.delete(project, projectName, new NullProgressMonitor());
            }
        }
    }

    private synchronized Settings getSettings()
    {
        // Loads once under the lock. settings is assigned before regroupProjects runs, so a call
        // back into getSettings from there finds it loaded and does not load again. Loading counts
        // as clean, so dirty is cleared before the snapshots are taken.
        if (this.settings == null)
        {
            settings = loadSettings();
            ExternalProjectUtils.regroupProjects(this);
            isDirty = false;
            createSettingsSnapshot();
        }

        return settings;
    }

    private void createSettingsSnapshot()
    {

        // Snapshot of the translated-project names, read back by deleteTranslatedProjectConfigs.
        projectNameSnapshot = settings
            .getTranslatedProjectSettings()
            .getAllProjects()
            .stream()
            .map(V8TranslatedProject::getName)
            .collect(Collectors.toList());

        ImmutableMap.Builder<V8TranslateLanguage, IFile> builder = ImmutableMap.builder();
        settings.getExternalProjectSettings().getAll().forEach(dependent -> {

            for (TranslateLanguage language : dependent.getLanguages())
            {

                // Only V8 languages are recorded, keyed by language with their manifest file for
                // the current source project.
                if (language instanceof V8TranslateLanguage)
                {

                    IFile file = TranslateLanguageManifest.getFile(dependent.getSourceProject(),
                        (V8TranslateLanguage)language);
                    builder.put((V8TranslateLanguage)language, file);

                }

            }

        });
        this.languageSnapshot = builder.build();
        // Dependents whose source project is the parent project itself are left out, so they never
        // get their nature or builders removed.
        this.dependentProjectSnapshot = settings
            .getExternalProjectSettings()
            .getAll()
            .stream()
            .filter(p -> !p.getSourceProject().equals(p.getParent().getProject()))
            .map(IDependentProject::getSourceProject)
            .collect(Collectors.toList());

    }

    /**
     * Holds the three settings sections together, with final fields set once in the constructor.
     */
    private static final class Settings
    {
        private final ITranslateLanguageSettings translateLanguageSettings;
        private final ITranslatedProjectSettings translatedProjectSettings;
        private final IExternalProjectSettings externalProjectSettings;

        public Settings(
            ITranslatedProjectSettings translatedProjectSettings,
            ITranslateLanguageSettings translateLanguageSettings,
            IExternalProjectSettings externalProjectSettings)
        {

            this.translatedProjectSettings = translatedProjectSettings;
            this.translateLanguageSettings = translateLanguageSettings;
            this.externalProjectSettings = externalProjectSettings;
        }

        public ITranslatedProjectSettings getTranslatedProjectSettings()
        {
            return translatedProjectSettings;
        }

        public ITranslateLanguageSettings getTranslateLanguageSettings()
        {
            return translateLanguageSettings;
        }

        public IExternalProjectSettings getExternalProjectSettings()
        {
            return externalProjectSettings;
        }

    }
}
