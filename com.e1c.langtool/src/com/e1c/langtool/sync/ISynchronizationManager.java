package com.e1c.langtool.sync;

/**
 * The synchronization view of one translated project, see
 * {@link SynchronizationService#getSynchronizationManager(org.eclipse.core.resources.IProject)}.
 */
public interface ISynchronizationManager
{
    /**
     * @return the current state of the translated project, never {@code null}
     */
    EqualityState getEqualityState();

    /**
     * @return the strategy kept in the source project's preferences, {@link SyncStrategy#ON_DEMAND} by default
     */
    SyncStrategy getSyncStrategy();

    /**
     * Stores the strategy in the source project's preferences. Nothing happens when the project has no source.
     *
     * @param strategy the strategy, cannot be {@code null}
     */
    void setSyncStrategy(SyncStrategy strategy);
}
