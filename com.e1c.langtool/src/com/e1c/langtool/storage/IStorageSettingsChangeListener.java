package com.e1c.langtool.storage;

import org.eclipse.core.resources.IProject;

/**
 * Told when the storage settings of a project are saved or the project closes.
 */
@FunctionalInterface
public interface IStorageSettingsChangeListener
{
    void settingsChanged(IProject project, boolean projectClosed);
}
