// Stand-in for 1C:EDT: natures of V8 projects, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.internal.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * The nature of V8 projects.
 */
public class V8Nature
    implements IProjectNature
{
    public static final String CONFIGURATION_NATURE = "com._1c.g5.v8.dt.core.V8ConfigurationNature"; //$NON-NLS-1$

    public static final String EXTENSION_NATURE = "com._1c.g5.v8.dt.core.V8ExtensionNature"; //$NON-NLS-1$

    public static final String EXTERNAL_OBJECTS_NATURE = "com._1c.g5.v8.dt.core.V8ExternalObjectsNature"; //$NON-NLS-1$

    private IProject project;

    public static String getNatureId(IProject project)
    {
        if (project == null || !project.isOpen())
        {
            return null;
        }
        try
        {
            for (String natureId : new String[] { CONFIGURATION_NATURE, EXTENSION_NATURE, EXTERNAL_OBJECTS_NATURE })
            {
                if (project.hasNature(natureId))
                {
                    return natureId;
                }
            }
        }
        catch (CoreException e)
        {
            StubServices.log("Cannot read the natures of " + project.getName(), e); //$NON-NLS-1$
        }
        return null;
    }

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
