// Stand-in for 1C:EDT: orchestrator of workspace operations, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.core.platform;

import com._1c.g5.v8.dt.core.operations.ProjectPipelineJob;

import java.util.Collection;

/**
 * Runs exclusive operations on projects one at a time (an OSGi service).
 */
public interface IWorkspaceOrchestrator
{
    Object beginExclusiveOperation(String name, Collection<IDtProject> projects, ProjectPipelineJob job);

    void endOperation(Object handle);
}
