// Stand-in for 1C:EDT: configuration extension project, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.core.platform;

/**
 * A configuration extension project.
 */
public interface IExtensionProject
    extends IDependentProject, IConfigurationAware
{
}
