package com.e1c.langtool.storage.model;

import com.e1c.langtool.storage.StorageID;

/**
 * Settings of one storage of a project.
 */
public record StorageSettings(StorageID storageId, boolean readOnly)
{
    public StorageID getStorageId()
    {
        return storageId;
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }
}
