package com.e1c.langtool.storage.model;

import com.e1c.langtool.storage.StorageID;

import java.util.Objects;

/**
 * Settings of one storage of a project.
 */
public class StorageSettings
{
    private final StorageID storageId;

    private final boolean readOnly;

    /**
     * @param storageId the storage id
     * @param readOnly whether translations may not be written into it
     */
    public StorageSettings(StorageID storageId, boolean readOnly)
    {
        this.storageId = Objects.requireNonNull(storageId);
        this.readOnly = readOnly;
    }

    /**
     * @return the storage id
     */
    public StorageID getStorageId()
    {
        return storageId;
    }

    /**
     * @return whether translations may not be written into it
     */
    public boolean isReadOnly()
    {
        return readOnly;
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof StorageSettings && storageId.equals(((StorageSettings)obj).storageId)
            && readOnly == ((StorageSettings)obj).readOnly;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(storageId, readOnly);
    }

    @Override
    public String toString()
    {
        return storageId.toString();
    }
}
