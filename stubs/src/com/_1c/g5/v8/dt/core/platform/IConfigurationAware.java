// Stand-in for 1C:EDT: project with a configuration, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.core.platform;

import com._1c.g5.v8.dt.metadata.mdclass.Configuration;

/**
 * A V8 project that has a configuration of its own.
 */
public interface IConfigurationAware
{
    Configuration getConfiguration();
}
