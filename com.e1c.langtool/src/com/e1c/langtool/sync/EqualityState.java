package com.e1c.langtool.sync;

/**
 * How a translated project stands against its source project.
 */
public enum EqualityState
{
    /** The translated project does not exist in the workspace. */
    NOT_CREATED,

    /** Source files or translations changed since the last synchronization. */
    NEED_UPDATE,

    /** A synchronization is running. */
    SYNCHRONIZING,

    /** The translated project matches its source. */
    SYNCHRONIZED
}
