/*
 * Manages which context storages a project reads translations from and which one it edits into,
 * persisting both as strings in the project's preference node under this plugin's id. The storages
 * a project may use are its own plus one per dependent project listed by DependentManifestUtils,
 * in that order, and saved read lists are filtered against them. Every save flushes the node and
 * then notifies registered listeners. A workspace listener added in the constructor notifies them
 * with closed set when a project is about to close or be deleted, until dispose removes it.
 */
package com.e1c.langtool.internal.storage;

import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.storage.IStorageSettingsChangeListener;
import com.e1c.langtool.storage.IStorageSettingsManager;
import com.e1c.langtool.storage.StorageID;
import com.e1c.langtool.storage.model.EditStorageSettings;
import com.e1c.langtool.storage.model.ProjectStorageSettings;
import com.e1c.langtool.storage.model.StorageSettings;
import com.e1c.langtool.v8.dt.projectsettings.DependentManifestUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Keeps storage settings in the project preferences: {@code storage.read} (the read storage ids in order,
 * comma-separated) and {@code storage.edit}; tells listeners after each save and when a project closes.
 */
public class StorageSettingsManager
    implements IStorageSettingsManager
{
    private static final String READ_KEY = "storage.read"; //$NON-NLS-1$

    private static final String EDIT_KEY = "storage.edit"; //$NON-NLS-1$

    /**
     * A copy-on-write set lets listeners be added or removed while an event is being delivered,
     * and ignores duplicates.
     */
    private final Set<IStorageSettingsChangeListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * PRE_CLOSE and PRE_DELETE events carry the project as their resource, which is why the cast
     * holds for the two event types registered below.
     */
    private final IResourceChangeListener closeListener = event -> fire((IProject)event.getResource(), true);

    public StorageSettingsManager()
    {
        ResourcesPlugin.getWorkspace().addResourceChangeListener(closeListener,
            IResourceChangeEvent.PRE_CLOSE | IResourceChangeEvent.PRE_DELETE);
    }

    public void dispose()
    {
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(closeListener);
    }

    private static List<StorageID> getAvailableStorageIds(IProject project)
    {
        List<StorageID> ids = new ArrayList<>();
        // The project's own context storage always comes first, so it heads the read order when
        // nothing is saved.
        ids.add(new StorageID(StorageID.CONTEXT, project.getName()));
        DependentManifestUtils.getDependentProjects(project)
            .forEach(dependent -> ids.add(new StorageID(StorageID.CONTEXT, dependent.getName())));
        return ids;
    }

    @Override
    public List<StorageID> getReadStorageIds(IProject project)
    {
        List<StorageID> available = getAvailableStorageIds(project);
        // Without a saved value every available storage is read. A saved list is parsed in its
        // stored order, and ids that are no longer available, such as one of a project no longer
        // listed as dependent, or that repeat are dropped.
        String saved = getNode(project).get(READ_KEY, null);
        return saved == null ? available
            : Arrays.stream(saved.split(",")).map(StorageID::parse).filter(available::contains).distinct() //$NON-NLS-1$
                .collect(Collectors.toList());
    }

    @Override
    public ProjectStorageSettings getSettingsOrDefault(IProject project)
    {
        Map<StorageID, StorageSettings> all = new LinkedHashMap<>();
        getAvailableStorageIds(project).forEach(id -> all.put(id, new StorageSettings(id, false)));
        // The edit id is used only when it is one of the available ids; otherwise the project's
        // own context storage is the editing one.
        StorageID edit = StorageID.parse(getNode(project).get(EDIT_KEY, null));
        // Read entries are looked up in the same map as the full list, so each read entry is the
        // same StorageSettings object found in all, and all keeps the order of the available ids.
        return new ProjectStorageSettings(getReadStorageIds(project).stream().map(all::get).toList(),
            new EditStorageSettings(all.containsKey(edit) ? edit : new StorageID(StorageID.CONTEXT, project.getName())),
            all);
    }

    @Override
    public boolean isStorageAvailable(IProject project, StorageID storageId)
    {
        return getAvailableStorageIds(project).contains(storageId);
    }

    @Override
    public void addChangeListener(IStorageSettingsChangeListener listener)
    {
        listeners.add(listener);
    }

    @Override
    public void removeChangeListener(IStorageSettingsChangeListener listener)
    {
        listeners.remove(listener);
    }

    @Override
    public void saveReadSettings(IProject project, List<StorageSettings> settings)
    {
        // Only the ids are saved, joined by commas; an empty list is saved as an empty string
        // rather than removing the key.
        save(project, READ_KEY,
            settings.stream().map(s -> s.getStorageId().toString()).collect(Collectors.joining(","))); //$NON-NLS-1$
    }

    @Override
    public void saveDefaultEditingStorageId(IProject project, StorageID storageId)
    {
        // A null id removes the key, so the fallback to the project's own context storage applies
        // again.
        save(project, EDIT_KEY, storageId == null ? null : storageId.toString());
    }

    private void save(IProject project, String key, String value)
    {
        IEclipsePreferences node = getNode(project);
        if (value == null)
        {
            node.remove(key);
        }
        else
        {
            node.put(key, value);
        }
        try
        {
            // A flush failure is only logged; the value stays in the in-memory node and listeners
            // are still notified with closed false.
            node.flush();
        }
        catch (BackingStoreException e)
        {
            CorePlugin.logError(e);
        }
        fire(project, false);
    }

    private static IEclipsePreferences getNode(IProject project)
    {
        return new ProjectScope(project).getNode(CorePlugin.PLUGIN_ID);
    }

    private void fire(IProject project, boolean closed)
    {
        // Listeners run on the calling thread: the thread that saved, or the workspace's change
        // notification.
        listeners.forEach(listener -> listener.settingsChanged(project, closed));
    }
}
