package com.e1c.langtool.internal.platform;

import com._1c.g5.v8.dt.core.platform.IConfigurationProject;
import com._1c.g5.v8.dt.core.platform.IExtensionProject;
import com._1c.g5.v8.dt.core.platform.IExternalObjectProject;
import com._1c.g5.v8.dt.core.platform.IV8Project;
import com.e1c.langtool.internal.V8Projects;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.v8.dt.projectsettings.DependentManifestUtils;
import com.e1c.langtool.v8.dt.projectsettings.TranslateLanguageManifest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;

/**
 * Gives the translating view of V8 projects. Their translate languages are read from the language files of the
 * project and of its dependent projects whenever asked, so registering has nothing to do.
 */
public class TranslatingProjectManager
    implements ITranslatingProjectManager
{
    @Override
    public ITranslatingProject getProject(IProject project)
    {
        IV8Project v8Project = V8Projects.getV8Project(project);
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
    }

    @Override
    public void register(ITranslatingProject parent, IProject external,
        Collection<? extends TranslateLanguage> languages)
    {
    }

    @Override
    public void deregister(IProject project)
    {
    }

    @Override
    public Collection<IProject> getAllExternalProjects(ITranslatingProject project)
    {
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
        if (DependentManifestUtils.getParentProject(project) == null)
        {
            List<IProject> holders = new ArrayList<>(DependentManifestUtils.getDependentProjects(project));
            holders.add(0, project);
            holders.forEach(holder -> TranslateLanguageManifest.loadAll(holder)
                .forEach(language -> languages.putIfAbsent(language.getLanguageCode(), language)));
        }
        return new ArrayList<>(languages.values());
    }
}
