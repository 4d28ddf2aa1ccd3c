package com.e1c.langtool.internal.platform;

import com._1c.g5.v8.dt.core.platform.IConfigurationProject;
import com._1c.g5.v8.dt.core.platform.IExtensionProject;
import com._1c.g5.v8.dt.core.platform.IExternalObjectProject;
import com._1c.g5.v8.dt.core.platform.IV8Project;
import com._1c.g5.v8.dt.core.platform.IV8ProjectManager;
import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.v8.dt.projectsettings.DependentManifestUtils;
import com.e1c.langtool.v8.dt.projectsettings.TranslateLanguageManifest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Gives the translating view of V8 projects and keeps, per translating project, which project holds which of its
 * translate languages.
 * <p>
 * The view is read from the language files ({@code DT-INF/languages/*.lang}) of the project and of its dependent
 * projects ({@code DT-INF/DEPENDENT.PMF}); {@link #register} and {@link #deregister} update it at once, and it is
 * read again when those files change or when the translation builder runs.
 */
public class TranslatingProjectManager
    implements ITranslatingProjectManager
{
    private static final IPath LANGUAGES_PATH = new Path(TranslateLanguageManifest.FOLDER);

    private static final IPath DEPENDENT_MANIFEST_PATH = new Path(DependentManifestUtils.MANIFEST_PATH);

    /** Translating project to (holding project to the languages it holds); the maps are not modified. */
    private final Map<IProject, Map<IProject, List<TranslateLanguage>>> holders = new ConcurrentHashMap<>();

    private final IResourceChangeListener listener = this::resourceChanged;

    private boolean listening;

    /**
     * Creates the manager and starts listening to changes of the language and dependent-manifest files.
     */
    public TranslatingProjectManager()
    {
        try
        {
            ResourcesPlugin.getWorkspace().addResourceChangeListener(listener,
                IResourceChangeEvent.POST_CHANGE | IResourceChangeEvent.PRE_CLOSE | IResourceChangeEvent.PRE_DELETE);
            listening = true;
        }
        catch (IllegalStateException e)
        {
            // no workspace: the view is then read again by the builder only
            listening = false;
        }
    }

    /**
     * Stops listening to workspace changes.
     */
    public void dispose()
    {
        if (listening)
        {
            ResourcesPlugin.getWorkspace().removeResourceChangeListener(listener);
            listening = false;
        }
        holders.clear();
    }

    @Override
    public ITranslatingProject getProject(IProject project)
    {
        if (project == null)
        {
            return null;
        }
        IV8ProjectManager v8ProjectManager = CorePlugin.getService(IV8ProjectManager.class);
        IV8Project v8Project = v8ProjectManager == null ? null : v8ProjectManager.getProject(project);
        if (v8Project instanceof IExtensionProject)
        {
            return new TranslatingExtensionProject(this, (IExtensionProject)v8Project);
        }
        if (v8Project instanceof IExternalObjectProject)
        {
            return new TranslatingExternalObjectProject(this, (IExternalObjectProject)v8Project);
        }
        if (v8Project instanceof IConfigurationProject)
        {
            return new TranslatingConfigurationProject(this, v8Project);
        }
        return v8Project == null ? null : new TranslatingProject(this, v8Project);
    }

    @Override
    public synchronized void register(IProject project, Collection<? extends TranslateLanguage> languages)
    {
        Map<IProject, List<TranslateLanguage>> old = getHolders(project);
        Map<IProject, List<TranslateLanguage>> result = new LinkedHashMap<>();
        result.put(project, new ArrayList<>());
        for (IProject holder : old.keySet())
        {
            if (!holder.equals(project) && project.equals(DependentManifestUtils.getParentProject(holder)))
            {
                result.put(holder, new ArrayList<>());
            }
        }
        for (TranslateLanguage language : languages)
        {
            IProject holder = findHolder(old, language);
            if (holder == null || !result.containsKey(holder))
            {
                holder = project;
            }
            result.get(holder).add(copy(language));
        }
        holders.put(project, freeze(result));
    }

    @Override
    public synchronized void register(ITranslatingProject parent, IProject external,
        Collection<? extends TranslateLanguage> languages)
    {
        IProject project = parent.getProject();
        Set<String> keys = new LinkedHashSet<>();
        languages.forEach(language -> keys.add(key(language)));

        Map<IProject, List<TranslateLanguage>> result = new LinkedHashMap<>();
        getHolders(project).forEach((holder, held) -> {
            List<TranslateLanguage> kept = new ArrayList<>(held);
            kept.removeIf(language -> keys.contains(key(language)));
            result.put(holder, kept);
        });
        List<TranslateLanguage> copies = new ArrayList<>();
        languages.forEach(language -> copies.add(copy(language)));
        result.put(external, copies);
        holders.put(project, freeze(result));
    }

    @Override
    public synchronized void deregister(IProject project)
    {
        Map<IProject, List<TranslateLanguage>> empty = new LinkedHashMap<>();
        empty.put(project, List.of());
        holders.put(project, freeze(empty));
    }

    @Override
    public Collection<IProject> getAllExternalProjects(ITranslatingProject project)
    {
        List<IProject> projects = new ArrayList<>();
        if (project == null)
        {
            return projects;
        }
        getHolders(project.getProject()).forEach((holder, held) -> {
            if (!holder.equals(project.getProject()) || !held.isEmpty())
            {
                projects.add(holder);
            }
        });
        return projects;
    }

    @Override
    public Iterable<? extends TranslateLanguage> getLanguagesForExternalProject(IProject project)
    {
        List<TranslateLanguage> languages = new ArrayList<>();
        if (project == null)
        {
            return languages;
        }
        IProject translating = findTranslatingProject(project);
        for (TranslateLanguage language : getHolders(translating).getOrDefault(project, List.of()))
        {
            languages.add(copy(language));
        }
        return languages;
    }

    /**
     * @param project the translating project
     * @return the translate languages held by the project and its dependent projects, unmodifiable
     */
    public List<TranslateLanguage> getInterfaceLanguages(IProject project)
    {
        Map<String, TranslateLanguage> languages = new LinkedHashMap<>();
        for (List<TranslateLanguage> held : getHolders(project).values())
        {
            held.forEach(language -> languages.putIfAbsent(key(language), language));
        }
        return Collections.unmodifiableList(new ArrayList<>(languages.values()));
    }

    /**
     * Reads again the translate languages of the translating projects the project belongs to: the project itself,
     * the parent named by its dependent manifest and every project it was known to hold languages for.
     *
     * @param project the project
     */
    public void reload(IProject project)
    {
        Set<IProject> affected = new LinkedHashSet<>();
        affected.add(project);
        IProject parent = DependentManifestUtils.getParentProject(project);
        if (parent != null)
        {
            affected.add(parent);
        }
        holders.forEach((translating, held) -> {
            if (held.containsKey(project))
            {
                affected.add(translating);
            }
        });
        for (IProject translating : affected)
        {
            holders.remove(translating);
            if (translating.isAccessible())
            {
                getHolders(translating);
            }
        }
    }

    private Map<IProject, List<TranslateLanguage>> getHolders(IProject project)
    {
        Map<IProject, List<TranslateLanguage>> result = holders.get(project);
        if (result == null)
        {
            result = load(project);
            Map<IProject, List<TranslateLanguage>> previous = holders.putIfAbsent(project, result);
            if (previous != null)
            {
                result = previous;
            }
        }
        return result;
    }

    private static Map<IProject, List<TranslateLanguage>> load(IProject project)
    {
        Map<IProject, List<TranslateLanguage>> result = new LinkedHashMap<>();
        if (DependentManifestUtils.getParentProject(project) != null)
        {
            // a dependent project holds its languages for its parent, it does not translate itself
            result.put(project, new ArrayList<>());
            return freeze(result);
        }
        result.put(project, new ArrayList<>(TranslateLanguageManifest.loadAll(project)));
        for (IProject dependent : DependentManifestUtils.getDependentProjects(project))
        {
            result.put(dependent, new ArrayList<>(TranslateLanguageManifest.loadAll(dependent)));
        }
        return freeze(result);
    }

    private IProject findTranslatingProject(IProject holder)
    {
        IProject parent = DependentManifestUtils.getParentProject(holder);
        if (parent != null)
        {
            return parent;
        }
        for (Map.Entry<IProject, Map<IProject, List<TranslateLanguage>>> entry : holders.entrySet())
        {
            if (!entry.getKey().equals(holder) && entry.getValue().containsKey(holder))
            {
                return entry.getKey();
            }
        }
        return holder;
    }

    private static IProject findHolder(Map<IProject, List<TranslateLanguage>> map, TranslateLanguage language)
    {
        String key = key(language);
        for (Map.Entry<IProject, List<TranslateLanguage>> entry : map.entrySet())
        {
            for (TranslateLanguage held : entry.getValue())
            {
                if (key.equals(key(held)))
                {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    private static String key(TranslateLanguage language)
    {
        String code = language.getLanguageCode();
        return code == null || code.isEmpty() ? "name:" + language.getName() : code; //$NON-NLS-1$
    }

    private static TranslateLanguage copy(TranslateLanguage language)
    {
        return language instanceof EObject ? (TranslateLanguage)EcoreUtil.copy((EObject)language) : language;
    }

    private static Map<IProject, List<TranslateLanguage>> freeze(Map<IProject, List<TranslateLanguage>> map)
    {
        Map<IProject, List<TranslateLanguage>> frozen = new LinkedHashMap<>();
        map.forEach((holder, held) -> frozen.put(holder, Collections.unmodifiableList(new ArrayList<>(held))));
        return Collections.unmodifiableMap(frozen);
    }

    private void resourceChanged(IResourceChangeEvent event)
    {
        if (event.getType() != IResourceChangeEvent.POST_CHANGE)
        {
            holders.clear();
            return;
        }
        IResourceDelta delta = event.getDelta();
        if (delta == null)
        {
            return;
        }
        for (IResourceDelta projectDelta : delta.getAffectedChildren())
        {
            if (projectDelta.getKind() != IResourceDelta.CHANGED
                || (projectDelta.getFlags() & IResourceDelta.OPEN) != 0
                || projectDelta.findMember(LANGUAGES_PATH) != null
                || projectDelta.findMember(DEPENDENT_MANIFEST_PATH) != null)
            {
                holders.clear();
                return;
            }
        }
    }
}
