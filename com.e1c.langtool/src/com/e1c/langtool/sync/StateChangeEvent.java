package com.e1c.langtool.sync;

import org.eclipse.core.resources.IProject;

/**
 * Tells that the {@link EqualityState} of a translated project changed.
 */
public record StateChangeEvent(IProject project)
{
    public IProject getProject()
    {
        return project;
    }
}
