package com.e1c.langtool.internal.platform;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/**
 * The nature of a dependent project (see {@code DT-INF/DEPENDENT.PMF}); the project settings editor adds its
 * builders itself.
 */
public class DependentProjectNature
    implements IProjectNature
{
    private IProject project;

    @Override
    public void configure()
    {
    }

    @Override
    public void deconfigure()
    {
    }

    @Override
    public IProject getProject()
    {
        return project;
    }

    @Override
    public void setProject(IProject project)
    {
        this.project = project;
    }
}
