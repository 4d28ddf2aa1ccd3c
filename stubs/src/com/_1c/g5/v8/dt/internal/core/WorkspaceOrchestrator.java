// Stand-in for 1C:EDT: orchestrator of exclusive workspace operations, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.internal.core;

import com._1c.g5.v8.dt.core.operations.ProjectPipelineJob;
import com._1c.g5.v8.dt.core.platform.IDtProject;
import com._1c.g5.v8.dt.core.platform.IWorkspaceOrchestrator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Runs exclusive operations one at a time: an operation holds one exclusive lock from its begin to its end.
 */
final class WorkspaceOrchestrator
    implements IWorkspaceOrchestrator
{
    private final ReentrantLock lock = new ReentrantLock(true);

    @Override
    public Object beginExclusiveOperation(String name, Collection<IDtProject> projects, ProjectPipelineJob job)
    {
        lock.lock();
        return new Operation(name, projects == null ? List.of() : new ArrayList<>(projects), job);
    }

    @Override
    public void endOperation(Object handle)
    {
        if (!(handle instanceof Operation))
        {
            throw new IllegalArgumentException("Not an operation handle: " + handle); //$NON-NLS-1$
        }
        lock.unlock();
    }

    private record Operation(String name, List<IDtProject> projects, ProjectPipelineJob job)
    {
    }
}
