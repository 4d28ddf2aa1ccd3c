package com.e1c.langtool.sync;

/**
 * The synchronization view of one translated project.
 */
public interface ISynchronizationManager
{
    EqualityState getEqualityState();

    /** The strategy kept in the source project's preferences, {@link SyncStrategy#ON_DEMAND} by default. */
    SyncStrategy getSyncStrategy();

    void setSyncStrategy(SyncStrategy strategy);
}
