package com.e1c.langtool.storage.model;

import com.e1c.langtool.storage.StorageID;

import java.util.Collections;
import java.util.List;

/**
 * Where new translations of a project are written: the default editing storage. Rules that send strings to other
 * storages are not supported, so {@link #getRules()} is empty and {@link #getStorageIDs()} holds the default
 * storage only.
 */
public class EditStorageSettings
{
    private final StorageID storageId;

    /**
     * @param storageId the default editing storage
     */
    public EditStorageSettings(StorageID storageId)
    {
        this.storageId = storageId;
    }

    /**
     * @return the default editing storage
     */
    public StorageID getStorageId()
    {
        return storageId;
    }

    /**
     * @return every storage that edits (the default one)
     */
    public List<StorageID> getStorageIDs()
    {
        return List.of(storageId);
    }

    /**
     * @return the rules that send strings to other storages: none
     */
    public List<Object> getRules()
    {
        return Collections.emptyList();
    }
}
