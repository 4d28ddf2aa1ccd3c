// Stand-in for 1C:EDT: configuration project, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.core.platform;

/**
 * A configuration project.
 */
public interface IConfigurationProject
    extends IV8Project, IConfigurationAware
{
}
