package com.e1c.langtool.v8.dt.ui.projecteditor;

import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.v8.dt.platform.DependentProject;
import com.e1c.langtool.v8.dt.platform.IDependentProject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;

/**
 * Keeps the external (dependent) projects of an editing context consistent with its translate languages.
 */
public final class ExternalProjectUtils
{
    private ExternalProjectUtils()
    {
    }

    /**
     * Regroups the projects that keep the translate languages of the context so that:
     * <ul>
     * <li>each project appears once, with all the languages it keeps (entries of the same project are merged);</li>
     * <li>each translate language is kept by exactly one project: when several entries name it, the entry added
     * last wins (so a language moved to another project leaves its former holder);</li>
     * <li>a translate language that no entry names is kept by the translating project itself;</li>
     * <li>a language that is no longer a translate language of the context is dropped;</li>
     * <li>a project left with no languages is dropped.</li>
     * </ul>
     * The settings are changed (and the context marked dirty) only when the grouping differs.
     *
     * @param context the editing context, cannot be {@code null}
     */
    public static void regroupProjects(ISettingsEditingContext context)
    {
        if (context == null || context.isDisposed())
        {
            return;
        }
        IExternalProjectSettings settings = context.getExternalProjectSettings();
        if (settings == null)
        {
            return;
        }
        ITranslatingProject translatingProject = settings.getTranslatingProject();
        List<IDependentProject> entries = new ArrayList<>(settings.getAll());
        Set<TranslateLanguage> translateLanguages = new LinkedHashSet<>(
            context.getTranslateLanguageSettings().getAllLanguages());

        // The holder of each language: the last entry that names it
        Map<TranslateLanguage, IProject> holders = new HashMap<>();
        Map<IProject, ITranslatingProject> parents = new HashMap<>();
        for (IDependentProject entry : entries)
        {
            parents.putIfAbsent(entry.getSourceProject(), entry.getParent());
            for (TranslateLanguage language : entry.getLanguages())
            {
                holders.put(language, entry.getSourceProject());
            }
        }

        // Each project once, its languages in the order the entries name them
        Map<IProject, Set<TranslateLanguage>> grouped = new LinkedHashMap<>();
        for (IDependentProject entry : entries)
        {
            Set<TranslateLanguage> kept = grouped.computeIfAbsent(entry.getSourceProject(),
                project -> new LinkedHashSet<>());
            for (TranslateLanguage language : entry.getLanguages())
            {
                if (translateLanguages.contains(language)
                    && entry.getSourceProject().equals(holders.get(language)))
                {
                    kept.add(language);
                }
            }
        }

        // Languages that nobody keeps stay in the translating project
        if (translatingProject != null && translatingProject.getProject() != null)
        {
            IProject own = translatingProject.getProject();
            for (TranslateLanguage language : translateLanguages)
            {
                if (!holders.containsKey(language))
                {
                    grouped.computeIfAbsent(own, project -> new LinkedHashSet<>()).add(language);
                }
            }
        }
        grouped.values().removeIf(Set::isEmpty);

        if (isSameGrouping(entries, grouped))
        {
            return;
        }
        for (IDependentProject entry : entries)
        {
            settings.remove(entry);
        }
        for (Map.Entry<IProject, Set<TranslateLanguage>> group : grouped.entrySet())
        {
            ITranslatingProject parent = translatingProject != null ? translatingProject : parents.get(group.getKey());
            settings.add(new DependentProject(parent, group.getKey(), new ArrayList<>(group.getValue())));
        }
    }

    private static boolean isSameGrouping(List<IDependentProject> entries, Map<IProject, Set<TranslateLanguage>> grouped)
    {
        if (entries.size() != grouped.size())
        {
            return false;
        }
        int index = 0;
        List<Map.Entry<IProject, Set<TranslateLanguage>>> groups = new ArrayList<>(grouped.entrySet());
        for (IDependentProject entry : entries)
        {
            Map.Entry<IProject, Set<TranslateLanguage>> group = groups.get(index++);
            if (!group.getKey().equals(entry.getSourceProject())
                || entry.getLanguages().size() != group.getValue().size()
                || !group.getValue().equals(new HashSet<>(entry.getLanguages())))
            {
                return false;
            }
        }
        return true;
    }
}
