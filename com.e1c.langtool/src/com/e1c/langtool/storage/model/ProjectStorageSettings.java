package com.e1c.langtool.storage.model;

import com.e1c.langtool.storage.StorageID;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The storage settings of one project: the read storages in order, the editing storage and every available one.
 */
public record ProjectStorageSettings(List<StorageSettings> readStorageSettings, EditStorageSettings edit,
    Map<StorageID, StorageSettings> allStorageSettings)
{
    public EditStorageSettings getEdit()
    {
        return edit;
    }

    public List<StorageID> getReadStorageIds()
    {
        return readStorageSettings.stream().map(StorageSettings::getStorageId).toList();
    }

    public Collection<StorageSettings> getReadStorageSettings()
    {
        return readStorageSettings;
    }
}
