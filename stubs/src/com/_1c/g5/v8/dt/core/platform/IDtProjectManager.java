// Stand-in for 1C:EDT: manager of DT projects, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.core.platform;

import org.eclipse.core.resources.IProject;

/**
 * Gives the DT project of a workspace project (an OSGi service).
 */
public interface IDtProjectManager
{
    /**
     * Returns the DT project of a workspace project.
     *
     * @param project the workspace project
     * @return the DT project, or {@code null} when the project is not a V8 project
     */
    IDtProject getDtProject(IProject project);
}
