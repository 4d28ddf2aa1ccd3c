package com.e1c.langtool.platform;

import org.eclipse.core.resources.IProject;

/**
 * Gives the translated view of projects.
 */
public interface ITranslatedProjectManager
{
    /** The translated view of the (maybe not existing) project, never {@code null}. */
    ITranslatedProject getProject(IProject project);
}
