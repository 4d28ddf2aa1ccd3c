package com.e1c.langtool.sync;

/**
 * When a translated project is synchronized with its source project.
 */
public enum SyncStrategy
{
    /** Again on every change of the source project. */
    AUTO,

    /** Only when the user asks for it. */
    ON_DEMAND
}
