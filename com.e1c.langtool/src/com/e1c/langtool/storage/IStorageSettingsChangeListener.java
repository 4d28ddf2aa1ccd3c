package com.e1c.langtool.storage;

import org.eclipse.core.resources.IProject;

/**
 * Told when the storage settings of a project are saved, or when the project closes.
 */
@FunctionalInterface
public interface IStorageSettingsChangeListener
{
    /**
     * @param project the project
     * @param projectClosed {@code true} when the project is being closed or deleted
     */
    void settingsChanged(IProject project, boolean projectClosed);
}
