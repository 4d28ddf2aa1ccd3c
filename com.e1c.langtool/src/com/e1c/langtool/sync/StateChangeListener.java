package com.e1c.langtool.sync;

/**
 * Listens to state changes of translated projects (called in any thread).
 */
@FunctionalInterface
public interface StateChangeListener
{
    void stateChanged(StateChangeEvent event);
}
