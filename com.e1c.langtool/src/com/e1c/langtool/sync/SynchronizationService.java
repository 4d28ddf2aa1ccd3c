package com.e1c.langtool.sync;

import com.e1c.langtool.platform.ITranslatedProject;
import com.e1c.langtool.sync.change.ChangeManager;

import org.eclipse.core.resources.IProject;

/**
 * Synchronizes translated projects with their source projects.
 */
public interface SynchronizationService
{
    /** The synchronization manager of the (maybe not existing) translated Eclipse project. */
    ISynchronizationManager getSynchronizationManager(IProject project);

    void addStateChangeListener(StateChangeListener listener);

    void removeStateChangeListener(StateChangeListener listener);

    /** The changes of the project's source since its last synchronization. */
    ChangeManager getChangeManager(ITranslatedProject project);

    /** Starts a synchronization job; the state is {@link EqualityState#SYNCHRONIZING} at once. */
    void startSync(ITranslatedProject project);
}
