package com.e1c.langtool.platform;

import org.eclipse.core.resources.IProject;

/**
 * Gives the translated view of projects.
 */
public interface ITranslatedProjectManager
{
    /**
     * @param project the translated Eclipse project (it may not exist yet)
     * @return the translated project, never {@code null}; {@link ITranslatedProject#isTranslated()} tells whether a
     *     source project declares it
     */
    ITranslatedProject getProject(IProject project);
}
