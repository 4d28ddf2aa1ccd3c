// Stand-in for 1C:EDT: DT project, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.core.platform;

/**
 * A project as the workspace orchestrator knows it.
 */
public interface IDtProject
{
}
