// Stand-in for 1C:EDT: configuration project, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.internal.core;

import com._1c.g5.v8.dt.core.platform.IConfigurationProject;

import org.eclipse.core.resources.IProject;

/**
 * A configuration project.
 */
final class ConfigurationProject
    extends V8Project
    implements IConfigurationProject
{
    ConfigurationProject(IProject project, ModelStore store)
    {
        super(project, store);
    }
}
