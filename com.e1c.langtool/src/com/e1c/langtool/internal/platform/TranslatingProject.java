/*
 * Wraps a V8 project to expose its translate languages, its default language and the translated
 * projects it declares. Interface languages come from the translating project manager and
 * configuration languages from the V8 project, converted into new V8TranslateLanguage objects on
 * each call. Translated projects are rebuilt from the manifest files on each call, so nothing is
 * cached here. The nested subclasses only add the marker interfaces for configuration, extension
 * and external-object projects, which getTranslatingConfigurationProject relies on when it casts
 * the manager's answer.
 */
package com.e1c.langtool.internal.platform;

import com._1c.g5.v8.dt.core.platform.IDependentProject;
import com._1c.g5.v8.dt.core.platform.IV8Project;
import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.platform.ITranslatedProject;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.platform.TranslationOption;
import com.e1c.langtool.v8.dt.extension.ITranslatingExtensionProject;
import com.e1c.langtool.v8.dt.external.ITranslatingExternalObjectProject;
import com.e1c.langtool.v8.dt.lang.model.TranslateLanguageFactory;
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;
import com.e1c.langtool.v8.dt.lang.model.util.LanguageUtil;
import com.e1c.langtool.v8.dt.platform.ITranslatingConfigurationProject;
import com.e1c.langtool.v8.dt.projectsettings.TranslatedProjectManifest;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;

/**
 * The translating view of a V8 project; its default language is that of its V8 project.
 */
public class TranslatingProject
    implements ITranslatingProject
{
    private final IV8Project v8Project;

    public TranslatingProject(IV8Project v8Project)
    {
        this.v8Project = v8Project;
    }

    @Override
    public IProject getProject()
    {
        return v8Project.getProject();
    }

    @Override
    public boolean isTranslating()
    {
        // A project counts as translating as soon as it has at least one interface language; the
        // languages are read afresh on each call.
        return !getInterfaceLanguages().isEmpty();
    }

    @Override
    public List<TranslateLanguage> getInterfaceLanguages()
    {
        return TranslatingProjectManager.getInterfaceLanguages(getProject());
    }

    @Override
    public TranslateLanguage getDefaultLanguage()
    {
        Language language = v8Project.getDefaultLanguage();
        // The configuration's default language gets the MODEL_AND_INTERFACE option; a project
        // without a default language yields null.
        return language == null ? null : toTranslateLanguage(language, TranslationOption.MODEL_AND_INTERFACE);
    }

    @Override
    public List<ITranslatedProject> getTranslatedProjects()
    {
        List<ITranslatedProject> projects = new ArrayList<>();
        for (V8TranslatedProject settings : TranslatedProjectManifest.loadAllIfAccessible(getProject()))
        {
            // Settings without a name, or with one that is not a valid single path segment (for
            // example an empty name or one containing a slash), are skipped, because the name
            // becomes a workspace project name.
            if (settings.getName() != null && Path.ROOT.isValidSegment(settings.getName()))
            {
                // The workspace project handle is made whether or not that project exists, and
                // each TranslatedProject gets this instance as its source.
                projects.add(new TranslatedProject(
                    ResourcesPlugin.getWorkspace().getRoot().getProject(settings.getName()), this, settings));
            }
        }
        return projects;
    }

    /** A language of the project by name: a translate language, the default or another configuration language. */
    public TranslateLanguage getLanguage(String name)
    {
        // Translate languages win over configuration languages of the same name; only when none
        // matches are the V8 project's languages searched.
        for (TranslateLanguage language : getInterfaceLanguages())
        {
            if (language.getName().equals(name))
            {
                return language;
            }
        }
        for (Language language : v8Project.getLanguages())
        {
            if (language.getName().equals(name))
            {
                // Identity with the default language picks the option: the default gets
                // MODEL_AND_INTERFACE, every other configuration language INTERFACE_ONLY. A null
                // name matches nothing and yields null.
                return toTranslateLanguage(language, language == v8Project.getDefaultLanguage()
                    ? TranslationOption.MODEL_AND_INTERFACE : TranslationOption.INTERFACE_ONLY);
            }
        }
        return null;
    }

    /** The translating view of the base configuration project of an extension or external-objects project. */
    public ITranslatingConfigurationProject getTranslatingConfigurationProject()
    {
        // Only dependent projects have a parent; for any other project, or when the parent has no
        // translating view or that view is not a configuration one, the result is null.
        IProject base =
            v8Project instanceof IDependentProject ? ((IDependentProject)v8Project).getParentProject() : null;
        ITranslatingProject translating =
            base == null ? null : CorePlugin.getService(ITranslatingProjectManager.class).getProject(base);
        return translating instanceof ITranslatingConfigurationProject
            ? (ITranslatingConfigurationProject)translating : null;
    }

    private static V8TranslateLanguage toTranslateLanguage(Language language, TranslationOption option)
    {
        // A new model object is made on each call and filled from the configuration language, so
        // callers get a fresh object every time.
        V8TranslateLanguage result = TranslateLanguageFactory.eINSTANCE.createV8TranslateLanguage();
        LanguageUtil.copyLanguageContent(language, result);
        result.setOption(option);
        return result;
    }

    /**
     * The translating view of a V8 configuration project.
     */
    static class TranslatingConfigurationProject
        extends TranslatingProject
        implements ITranslatingConfigurationProject
    {
        TranslatingConfigurationProject(IV8Project v8Project)
        {
            super(v8Project);
        }
    }

    /**
     * The translating view of a V8 extension project.
     */
    static class TranslatingExtensionProject
        extends TranslatingProject
        implements ITranslatingExtensionProject
    {
        TranslatingExtensionProject(IV8Project v8Project)
        {
            super(v8Project);
        }
    }

    /**
     * The translating view of a V8 external-objects project.
     */
    static class TranslatingExternalObjectProject
        extends TranslatingProject
        implements ITranslatingExternalObjectProject
    {
        TranslatingExternalObjectProject(IV8Project v8Project)
        {
            super(v8Project);
        }
    }
}
