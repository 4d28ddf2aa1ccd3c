// Stand-in for 1C:EDT: DT project, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.core.platform;

import org.eclipse.core.resources.IProject;

/**
 * A project as the workspace orchestrator knows it.
 */
public interface IDtProject
{
    /**
     * Returns the workspace project.
     *
     * @return the project
     */
    IProject getWorkspaceProject();
}
