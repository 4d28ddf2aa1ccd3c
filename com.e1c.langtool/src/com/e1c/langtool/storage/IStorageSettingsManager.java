package com.e1c.langtool.storage;

import com.e1c.langtool.storage.model.ProjectStorageSettings;
import com.e1c.langtool.storage.model.StorageSettings;

import java.util.List;

import org.eclipse.core.resources.IProject;

/**
 * Storage settings of projects: the ordered storages translations are read from and the default editing storage.
 * A project's available storages are its own and one per dependent project; by default all are read and its own
 * one edits.
 */
public interface IStorageSettingsManager
{
    List<StorageID> getReadStorageIds(IProject project);

    ProjectStorageSettings getSettingsOrDefault(IProject project);

    boolean isStorageAvailable(IProject project, StorageID storageId);

    void addChangeListener(IStorageSettingsChangeListener listener);

    void removeChangeListener(IStorageSettingsChangeListener listener);

    void saveReadSettings(IProject project, List<StorageSettings> settings);

    /** Saves the default editing storage ({@code null}: the project's own). */
    void saveDefaultEditingStorageId(IProject project, StorageID storageId);
}
