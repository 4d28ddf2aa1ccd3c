package com.e1c.langtool.internal.platform;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/**
 * The nature of a dependent project, which holds translate languages or translations for a translating project
 * named in its {@code DT-INF/DEPENDENT.PMF}. The project settings editor adds its builders itself.
 */
public class DependentProjectNature
    implements IProjectNature
{
    private IProject project;

    @Override
    public void configure()
    {
        // the builders are added by the project settings editor
    }

    @Override
    public void deconfigure()
    {
        // the builders are removed by the project settings editor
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
