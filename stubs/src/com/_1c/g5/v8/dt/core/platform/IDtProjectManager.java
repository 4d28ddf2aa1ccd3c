// Stand-in for 1C:EDT: manager of DT projects, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.core.platform;

import org.eclipse.core.resources.IProject;

/**
 * Gives the DT project of a workspace project (an OSGi service).
 */
public interface IDtProjectManager
{
    IDtProject getDtProject(IProject project);
}
