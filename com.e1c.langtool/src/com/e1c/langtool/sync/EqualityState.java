package com.e1c.langtool.sync;

/**
 * How a translated project stands against its source project.
 */
public enum EqualityState
{
    /** The translated project does not exist. */
    NOT_CREATED,

    /** Source files or translations changed since the last synchronization. */
    NEED_UPDATE,

    SYNCHRONIZING,

    SYNCHRONIZED
}
