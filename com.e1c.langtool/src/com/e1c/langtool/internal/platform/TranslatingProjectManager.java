package com.e1c.langtool.internal.platform;

import com._1c.g5.v8.bm.core.IBmTransaction;
import com._1c.g5.v8.bm.integration.AbstractBmTask;
import com._1c.g5.v8.dt.core.platform.IBmModelManager;
import com._1c.g5.v8.dt.core.platform.IConfigurationProject;
import com._1c.g5.v8.dt.core.platform.IExtensionProject;
import com._1c.g5.v8.dt.core.platform.IExternalObjectProject;
import com._1c.g5.v8.dt.core.platform.IV8Project;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.internal.V8Projects;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;
import com.e1c.langtool.v8.dt.projectsettings.DependentManifestUtils;
import com.e1c.langtool.v8.dt.projectsettings.TranslateLanguageManifest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Gives the translating view of V8 projects. Their translate languages are read from the language files of the
 * project and of its dependent projects whenever asked; registering puts them among the languages of the project's
 * configuration, as its {@link V8TranslateLanguage}s.
 */
public class TranslatingProjectManager
    implements ITranslatingProjectManager
{
    @Override
    public ITranslatingProject getProject(IProject project)
    {
        IV8Project v8Project = V8Projects.getV8Project(project);
        // The first matching interface decides the wrapper. A V8 project matching none of them
        // gets the plain wrapper, and a non-V8 project gets null.
        if (v8Project instanceof IExtensionProject)
        {
            return new TranslatingProject.TranslatingExtensionProject(v8Project);
        }
        if (v8Project instanceof IExternalObjectProject)
        {
            return new TranslatingProject.TranslatingExternalObjectProject(v8Project);
        }
        if (v8Project instanceof IConfigurationProject)
        {
            return new TranslatingProject.TranslatingConfigurationProject(v8Project);
        }
        return v8Project == null ? null : new TranslatingProject(v8Project);
    }

    @Override
    public void register(IProject project, Collection<? extends TranslateLanguage> languages)
    {
        // The given languages are not used. The configuration is refreshed from the language files
        // instead.
        updateConfigurationLanguages(project, false);
    }

    @Override
    public void register(ITranslatingProject parent, IProject external,
        Collection<? extends TranslateLanguage> languages)
    {
        updateConfigurationLanguages(parent.getProject(), false);
    }

    @Override
    public void deregister(IProject project)
    {
        updateConfigurationLanguages(project, true);
    }

    @Override
    public Collection<IProject> getAllExternalProjects(ITranslatingProject project)
    {
        // The project itself is listed first, and only when it holds language files of its own.
        List<IProject> projects = new ArrayList<>(DependentManifestUtils.getDependentProjects(project.getProject()));
        if (!TranslateLanguageManifest.loadAll(project.getProject()).isEmpty())
        {
            projects.add(0, project.getProject());
        }
        return projects;
    }

    @Override
    public Iterable<? extends TranslateLanguage> getLanguagesForExternalProject(IProject project)
    {
        return TranslateLanguageManifest.loadAll(project);
    }

    /** The translate languages held by the project and its dependent projects; none for a dependent project. */
    static List<TranslateLanguage> getInterfaceLanguages(IProject project)
    {
        Map<String, TranslateLanguage> languages = new LinkedHashMap<>();
        // A dependent project yields nothing; its languages are gathered through its parent.
        if (DependentManifestUtils.getParentProject(project) == null)
        {
            List<IProject> holders = new ArrayList<>(DependentManifestUtils.getDependentProjects(project));
            holders.add(0, project);
            holders.forEach(holder -> TranslateLanguageManifest.loadAll(holder)
                .forEach(language -> languages.putIfAbsent(language.getLanguageCode(), language)));
        }
        return new ArrayList<>(languages.values());
    }

    /**
     * Makes the translate languages of the project (of its parent for a dependent project) stand in the languages of
     * the project's configuration, one per name and in place of a namesake that is not the default language, and takes
     * out the others; {@code clean} takes out all of them.
     */
    static void updateConfigurationLanguages(IProject project, boolean clean)
    {
        IProject parent = DependentManifestUtils.getParentProject(project);
        IProject translating = parent == null ? project : parent;
        Configuration configuration = V8Projects.getConfiguration(translating);
        // Cleaning from a dependent project still reloads the parent's languages. Only cleaning
        // the top project empties the list, which removes every translate language.
        List<TranslateLanguage> languages = clean && parent == null ? List.of() : getInterfaceLanguages(translating);
        // A dry run outside a transaction, so no model task runs when nothing would change.
        if (configuration == null || !putLanguages(configuration, languages, false))
        {
            return;
        }
        CorePlugin.getService(IBmModelManager.class).getModel(translating).getGlobalContext()
            .execute(new AbstractBmTask<Void>("Update translate languages") //$NON-NLS-1$
            {
                @Override
                public Void execute(IBmTransaction transaction, IProgressMonitor monitor)
                {
                    // Changes are made on the transaction's own configuration, not on the object
                    // read before the task.
                    Configuration current = (Configuration)transaction.getTopObjectByFqn("Configuration"); //$NON-NLS-1$
                    putLanguages(current, languages, true);
                    return null;
                }
            });
    }

    /**
     * Tells whether the configuration's languages differ from the translate languages; with {@code change} the
     * translate languages are put in.
     */
    private static boolean putLanguages(Configuration configuration, List<TranslateLanguage> languages, boolean change)
    {
        Language defaultLanguage = configuration.getDefaultLanguage();
        // A namesake of the default language is left out. Copies are added because putting an
        // object into the configuration's containment list would move it out of its current
        // container.
        List<EObject> wanted = languages.stream()
            .filter(l -> defaultLanguage == null || !l.getName().equals(defaultLanguage.getName()))
            .map(l -> EcoreUtil.copy((V8TranslateLanguage)l))
            .collect(Collectors.toList());
        // Replaced languages are every V8TranslateLanguage, plus non-default languages named like
        // a translate language.
        List<EObject> present = new ArrayList<>(configuration.getLanguages()).stream()
            .filter(l -> l instanceof V8TranslateLanguage || l != defaultLanguage
                && languages.stream().anyMatch(t -> t.getName().equals(l.getName())))
            .collect(Collectors.toList());
        // Element-wise structural comparison, order included. Equal lists mean nothing needs to
        // change.
        if (EcoreUtil.equals(present, wanted))
        {
            return false;
        }
        if (change)
        {
            // The translate languages end up after all remaining languages, in manifest order.
            configuration.getLanguages().removeAll(present);
            wanted.forEach(language -> configuration.getLanguages().add((Language)language));
        }
        return true;
    }
}
