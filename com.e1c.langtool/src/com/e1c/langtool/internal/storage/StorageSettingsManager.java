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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Keeps storage settings in the project preferences (node {@code com.e1c.langtool}): {@code storage.read} = the
 * read storage ids in order, comma-separated; {@code storage.edit} = the default editing storage id. Listeners are
 * told after each save and when a project closes or is deleted.
 */
public class StorageSettingsManager
    implements IStorageSettingsManager
{
    /** Preference key of the read storages. */
    public static final String READ_KEY = "storage.read"; //$NON-NLS-1$

    /** Preference key of the default editing storage. */
    public static final String EDIT_KEY = "storage.edit"; //$NON-NLS-1$

    private static final String SEPARATOR = ","; //$NON-NLS-1$

    private final CopyOnWriteArrayList<IStorageSettingsChangeListener> listeners = new CopyOnWriteArrayList<>();

    private final IResourceChangeListener closeListener = this::projectClosing;

    /**
     * Creates the manager and starts listening to project closing.
     */
    public StorageSettingsManager()
    {
        ResourcesPlugin.getWorkspace().addResourceChangeListener(closeListener,
            IResourceChangeEvent.PRE_CLOSE | IResourceChangeEvent.PRE_DELETE);
    }

    /**
     * Stops listening to project closing.
     */
    public void dispose()
    {
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(closeListener);
    }

    /**
     * @param project the project
     * @return the project's available storages: its own, then one per dependent project
     */
    public List<StorageID> getAvailableStorageIds(IProject project)
    {
        List<StorageID> ids = new ArrayList<>();
        ids.add(new StorageID(StorageID.CONTEXT, project.getName()));
        for (IProject dependent : DependentManifestUtils.getDependentProjects(project))
        {
            ids.add(new StorageID(StorageID.CONTEXT, dependent.getName()));
        }
        return ids;
    }

    @Override
    public List<StorageID> getReadStorageIds(IProject project)
    {
        List<StorageID> available = getAvailableStorageIds(project);
        String saved = getNode(project).get(READ_KEY, null);
        if (saved == null)
        {
            return available;
        }
        List<StorageID> ids = new ArrayList<>();
        for (String text : saved.split(SEPARATOR))
        {
            StorageID id = StorageID.parse(text.strip());
            if (id != null && available.contains(id) && !ids.contains(id))
            {
                ids.add(id);
            }
        }
        return ids;
    }

    @Override
    public ProjectStorageSettings getSettingsOrDefault(IProject project)
    {
        Map<StorageID, StorageSettings> all = new LinkedHashMap<>();
        getAvailableStorageIds(project).forEach(id -> all.put(id, new StorageSettings(id, false)));
        List<StorageSettings> read = getReadStorageIds(project).stream().map(all::get).collect(Collectors.toList());
        StorageID edit = StorageID.parse(getNode(project).get(EDIT_KEY, null));
        if (edit == null || !all.containsKey(edit))
        {
            edit = new StorageID(StorageID.CONTEXT, project.getName());
        }
        return new ProjectStorageSettings(read, new EditStorageSettings(edit), all);
    }

    @Override
    public boolean isStorageAvailable(IProject project, StorageID storageId)
    {
        return getAvailableStorageIds(project).contains(storageId);
    }

    @Override
    public void addChangeListener(IStorageSettingsChangeListener listener)
    {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeChangeListener(IStorageSettingsChangeListener listener)
    {
        listeners.remove(listener);
    }

    @Override
    public void saveReadSettings(IProject project, List<StorageSettings> settings)
    {
        String text = settings.stream().map(s -> s.getStorageId().toString()).collect(Collectors.joining(SEPARATOR));
        IEclipsePreferences node = getNode(project);
        node.put(READ_KEY, text);
        flush(node);
        fire(project, false);
    }

    @Override
    public void saveDefaultEditingStorageId(IProject project, StorageID storageId)
    {
        if (project == null)
        {
            return;
        }
        IEclipsePreferences node = getNode(project);
        if (storageId == null)
        {
            node.remove(EDIT_KEY);
        }
        else
        {
            node.put(EDIT_KEY, storageId.toString());
        }
        flush(node);
        fire(project, false);
    }

    private static IEclipsePreferences getNode(IProject project)
    {
        return new ProjectScope(project).getNode(CorePlugin.PLUGIN_ID);
    }

    private static void flush(IEclipsePreferences node)
    {
        try
        {
            node.flush();
        }
        catch (BackingStoreException e)
        {
            CorePlugin.logError(e);
        }
    }

    private void fire(IProject project, boolean closed)
    {
        for (IStorageSettingsChangeListener listener : listeners)
        {
            try
            {
                listener.settingsChanged(project, closed);
            }
            catch (RuntimeException e)
            {
                CorePlugin.logError(e);
            }
        }
    }

    private void projectClosing(IResourceChangeEvent event)
    {
        if (event.getResource() instanceof IProject)
        {
            fire((IProject)event.getResource(), true);
        }
    }
}
