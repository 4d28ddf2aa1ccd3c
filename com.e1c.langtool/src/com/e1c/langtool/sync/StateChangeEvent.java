package com.e1c.langtool.sync;

import org.eclipse.core.resources.IProject;

/**
 * Tells that the {@link EqualityState} of a translated project changed.
 */
public final class StateChangeEvent
{
    private final IProject project;

    private final EqualityState state;

    /**
     * Creates an event.
     *
     * @param project the translated Eclipse project, cannot be {@code null}
     * @param state its new state, cannot be {@code null}
     */
    public StateChangeEvent(IProject project, EqualityState state)
    {
        this.project = project;
        this.state = state;
    }

    /**
     * @return the translated Eclipse project (it may not exist)
     */
    public IProject getProject()
    {
        return project;
    }

    /**
     * @return the new state of the project
     */
    public EqualityState getState()
    {
        return state;
    }
}
