// Stand-in for 1C:EDT: jobs of the project pipeline, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.core.operations;

/**
 * The project pipeline jobs.
 */
public enum ProjectPipelineJob
{
    BUILD
}
