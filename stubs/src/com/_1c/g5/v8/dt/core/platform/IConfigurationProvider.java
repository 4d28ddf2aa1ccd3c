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
    Configuration getConfiguration(IProject project);

    Configuration getConfiguration(EObject object);
}
