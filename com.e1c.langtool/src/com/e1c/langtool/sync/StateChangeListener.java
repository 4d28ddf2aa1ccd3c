package com.e1c.langtool.sync;

/**
 * Listens to state changes of translated projects; see
 * {@link SynchronizationService#addStateChangeListener(StateChangeListener)}.
 */
@FunctionalInterface
public interface StateChangeListener
{
    /**
     * Called (in any thread) when the state of a translated project changed.
     *
     * @param event the event, never {@code null}
     */
    void stateChanged(StateChangeEvent event);
}
