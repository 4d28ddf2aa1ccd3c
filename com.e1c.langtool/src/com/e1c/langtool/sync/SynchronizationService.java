package com.e1c.langtool.sync;

import com.e1c.langtool.platform.ITranslatedProject;
import com.e1c.langtool.sync.change.ChangeManager;

import org.eclipse.core.resources.IProject;

/**
 * Synchronizes translated projects with their source projects: a synchronization (re)creates the translated
 * project as a copy of the source whose strings are in the translated project's languages.
 */
public interface SynchronizationService
{
    /**
     * @param project the translated Eclipse project (it may not exist yet), cannot be {@code null}
     * @return its synchronization manager, never {@code null}
     */
    ISynchronizationManager getSynchronizationManager(IProject project);

    /**
     * @param listener the listener to add
     */
    void addStateChangeListener(StateChangeListener listener);

    /**
     * @param listener the listener to remove
     */
    void removeStateChangeListener(StateChangeListener listener);

    /**
     * @param project the translated project, cannot be {@code null}
     * @return the changes of its source since the last synchronization, never {@code null}
     */
    ChangeManager getChangeManager(ITranslatedProject project);

    /**
     * Starts a synchronization job for the translated project; the state becomes
     * {@link EqualityState#SYNCHRONIZING} at once.
     *
     * @param project the translated project, cannot be {@code null}
     */
    void startSync(ITranslatedProject project);
}
