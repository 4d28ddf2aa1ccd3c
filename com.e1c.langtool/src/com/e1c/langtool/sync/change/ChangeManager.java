package com.e1c.langtool.sync.change;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.resources.IFile;

/**
 * The files of a source project that changed or were removed since the last synchronization of one of its
 * translated projects. It is not initialized while that is unknown (no synchronization recorded yet).
 */
public class ChangeManager
{
    private final Set<IFile> filesToUpdate = new LinkedHashSet<>();

    private final Set<IFile> filesToRemove = new LinkedHashSet<>();

    private boolean initialized;

    /**
     * @return {@code true} when the changes since the last synchronization are known
     */
    public synchronized boolean isInitialized()
    {
        return initialized;
    }

    /**
     * @return the source files added or changed since the last synchronization (a copy)
     */
    public synchronized Collection<IFile> getFilesToUpdate()
    {
        return new ArrayList<>(filesToUpdate);
    }

    /**
     * @return the source files removed since the last synchronization (a copy)
     */
    public synchronized Collection<IFile> getFilesToRemove()
    {
        return new ArrayList<>(filesToRemove);
    }

    /**
     * @return {@code true} when some file changed or was removed
     */
    public synchronized boolean hasChanges()
    {
        return !filesToUpdate.isEmpty() || !filesToRemove.isEmpty();
    }

    /**
     * Records an added or changed source file.
     *
     * @param file the source file, cannot be {@code null}
     */
    public synchronized void fileChanged(IFile file)
    {
        filesToRemove.remove(file);
        filesToUpdate.add(file);
    }

    /**
     * Records a removed source file.
     *
     * @param file the source file, cannot be {@code null}
     */
    public synchronized void fileRemoved(IFile file)
    {
        filesToUpdate.remove(file);
        filesToRemove.add(file);
    }

    /**
     * Forgets every change and marks the manager initialized: called when a synchronization ends or the changes
     * since the last one have been read from the disk.
     */
    public synchronized void reset()
    {
        filesToUpdate.clear();
        filesToRemove.clear();
        initialized = true;
    }

    /**
     * Marks the manager initialized, keeping the recorded changes.
     */
    public synchronized void setInitialized()
    {
        initialized = true;
    }
}
