// Stand-in for 1C:EDT: manager of DT projects, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.internal.core;

import com._1c.g5.v8.dt.core.platform.IDtProject;
import com._1c.g5.v8.dt.core.platform.IDtProjectManager;

import org.eclipse.core.resources.IProject;

/**
 * Gives a DT project for every V8 project.
 */
final class DtProjectManager
    implements IDtProjectManager
{
    @Override
    public IDtProject getDtProject(IProject project)
    {
        return V8Nature.getNatureId(project) == null ? null : new DtProject(project);
    }

    private record DtProject(IProject project)
        implements IDtProject
    {
        @Override
        public IProject getWorkspaceProject()
        {
            return project;
        }
    }
}
