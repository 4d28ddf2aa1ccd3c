package com.e1c.langtool.storage.model;

import com.e1c.langtool.storage.StorageID;

import java.util.List;

/**
 * Where new translations of a project are written: the default editing storage (rules for other storages are not
 * supported).
 */
public record EditStorageSettings(StorageID storageId)
{
    public StorageID getStorageId()
    {
        return storageId;
    }

    public List<StorageID> getStorageIDs()
    {
        return List.of(storageId);
    }

    public List<Object> getRules()
    {
        return List.of();
    }
}
