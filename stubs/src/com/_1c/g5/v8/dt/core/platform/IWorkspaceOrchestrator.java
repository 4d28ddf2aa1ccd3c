// Stand-in for 1C:EDT: orchestrator of workspace operations, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.core.platform;

import com._1c.g5.v8.dt.core.operations.ProjectPipelineJob;

import java.util.Collection;

/**
 * Runs exclusive operations on projects one at a time (an OSGi service).
 */
public interface IWorkspaceOrchestrator
{
    /**
     * Begins an exclusive operation; waits while another exclusive operation runs.
     * The caller must call {@link #endOperation(Object)} with the handle in the same thread.
     *
     * @param name the name of the operation
     * @param projects the projects of the operation
     * @param job the pipeline job the operation needs
     * @return the handle of the operation
     */
    Object beginExclusiveOperation(String name, Collection<IDtProject> projects, ProjectPipelineJob job);

    /**
     * Ends an operation.
     *
     * @param handle the handle returned by {@link #beginExclusiveOperation(String, Collection, ProjectPipelineJob)}
     */
    void endOperation(Object handle);
}
