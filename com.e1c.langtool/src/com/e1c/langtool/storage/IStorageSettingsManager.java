package com.e1c.langtool.storage;

import com.e1c.langtool.storage.model.ProjectStorageSettings;
import com.e1c.langtool.storage.model.StorageSettings;

import java.util.List;

import org.eclipse.core.resources.IProject;

/**
 * Storage settings of projects, kept in the project preferences: the ordered storages translations are read from
 * and the default editing storage. Available storages of a project P: P's own ({@code context:P}) and one per
 * dependent project D of P ({@code context:D}). Defaults: every available storage is read, P's own one edits.
 */
public interface IStorageSettingsManager
{
    /**
     * @param project the project
     * @return the available storages it reads, in order
     */
    List<StorageID> getReadStorageIds(IProject project);

    /**
     * @param project the project
     * @return its settings (the defaults when nothing is saved)
     */
    ProjectStorageSettings getSettingsOrDefault(IProject project);

    /**
     * @param project the project
     * @param storageId the storage id
     * @return whether the storage is one of the project's available storages
     */
    boolean isStorageAvailable(IProject project, StorageID storageId);

    /**
     * @param listener the listener to add
     */
    void addChangeListener(IStorageSettingsChangeListener listener);

    /**
     * @param listener the listener to remove
     */
    void removeChangeListener(IStorageSettingsChangeListener listener);

    /**
     * Saves the read storages (in order) and tells the listeners.
     *
     * @param project the project
     * @param settings the storages to read
     */
    void saveReadSettings(IProject project, List<StorageSettings> settings);

    /**
     * Saves the default editing storage and tells the listeners.
     *
     * @param project the project
     * @param storageId the storage, {@code null} for the default (the project's own)
     */
    void saveDefaultEditingStorageId(IProject project, StorageID storageId);
}
