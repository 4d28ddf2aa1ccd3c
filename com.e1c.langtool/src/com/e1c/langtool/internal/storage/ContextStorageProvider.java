package com.e1c.langtool.internal.storage;

import com.e1c.langtool.storage.ITranslationStorageProvider;
import com.e1c.langtool.storage.StorageID;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;

/**
 * Provider of {@link ContextStorage}s; one storage instance per storage id (translations of a string depend only
 * on its resource id and key, so projects that share a holder share its storage).
 */
public class ContextStorageProvider
    implements ITranslationStorageProvider
{
    private final Map<StorageID, ContextStorage> storages = new HashMap<>();

    @Override
    public String getId()
    {
        return StorageID.CONTEXT;
    }

    @Override
    public String getStorageDescription(IProject project, String segment)
    {
        return MessageFormat.format("{0}/{1}", segment, ContextStorage.FOLDER); //$NON-NLS-1$
    }

    @Override
    public synchronized Storage getStorage(IProject project, StorageID storageId)
    {
        return storages.computeIfAbsent(storageId, ContextStorage::new);
    }
}
