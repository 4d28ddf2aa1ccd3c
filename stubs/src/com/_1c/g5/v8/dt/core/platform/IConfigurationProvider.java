// Stand-in for 1C:EDT: provider of configurations, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.core.platform;

import com._1c.g5.v8.dt.metadata.mdclass.Configuration;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.EObject;

/**
 * Gives the loaded configuration of a V8 project (an OSGi service).
 */
public interface IConfigurationProvider
{
    /**
     * Returns the configuration of a project.
     *
     * @param project the project
     * @return the configuration, or {@code null} when the project is not a V8 project
     */
    Configuration getConfiguration(IProject project);

    /**
     * Returns the configuration of the project that an object belongs to.
     *
     * @param object the object (may be a proxy)
     * @return the configuration, or {@code null}
     */
    Configuration getConfiguration(EObject object);
}
