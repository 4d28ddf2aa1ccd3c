package com.e1c.langtool.storage.model;

import com.e1c.langtool.storage.StorageID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The storage settings of one project: the read storages in order, the editing storage and every available
 * storage.
 */
public class ProjectStorageSettings
{
    private final List<StorageSettings> readStorageSettings;

    private final EditStorageSettings edit;

    private final Map<StorageID, StorageSettings> allStorageSettings;

    /**
     * @param readStorageSettings the storages to read, in order
     * @param edit the editing settings
     * @param allStorageSettings every available storage, in order
     */
    public ProjectStorageSettings(List<StorageSettings> readStorageSettings, EditStorageSettings edit,
        Map<StorageID, StorageSettings> allStorageSettings)
    {
        this.readStorageSettings = List.copyOf(readStorageSettings);
        this.edit = edit;
        this.allStorageSettings = Collections.unmodifiableMap(new LinkedHashMap<>(allStorageSettings));
    }

    /**
     * @return the editing settings
     */
    public EditStorageSettings getEdit()
    {
        return edit;
    }

    /**
     * @return the ids of the storages to read, in order
     */
    public List<StorageID> getReadStorageIds()
    {
        List<StorageID> ids = new ArrayList<>();
        readStorageSettings.forEach(s -> ids.add(s.getStorageId()));
        return ids;
    }

    /**
     * @return the storages to read, in order
     */
    public Collection<StorageSettings> getReadStorageSettings()
    {
        return readStorageSettings;
    }

    /**
     * @return every available storage, in order
     */
    public Map<StorageID, StorageSettings> allStorageSettings()
    {
        return allStorageSettings;
    }
}
