// Stand-in for 1C:EDT: orchestrator of exclusive workspace operations, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.internal.core;

import com._1c.g5.v8.dt.core.operations.ProjectPipelineJob;
import com._1c.g5.v8.dt.core.platform.IDtProject;
import com._1c.g5.v8.dt.core.platform.IDtProjectManager;
import com._1c.g5.v8.dt.core.platform.IWorkspaceOrchestrator;

import java.util.Collection;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.core.resources.IProject;

/**
 * Runs exclusive operations on DT projects one at a time.
 */
final class WorkspaceOrchestrator
    implements IWorkspaceOrchestrator, IDtProjectManager
{
    private final ReentrantLock lock = new ReentrantLock(true);

    @Override
    public IDtProject getDtProject(IProject project)
    {
        return V8Nature.getNatureId(project) == null ? null : new DtProject(project);
    }

    @Override
    public Object beginExclusiveOperation(String name, Collection<IDtProject> projects, ProjectPipelineJob job)
    {
        lock.lock();
        return lock;
    }

    @Override
    public void endOperation(Object handle)
    {
        lock.unlock();
    }

    private record DtProject(IProject project)
        implements IDtProject
    {
    }
}
