// Stand-in for 1C:EDT: project based on another V8 project, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.core.platform;

import org.eclipse.core.resources.IProject;

/**
 * A V8 project based on another one, named in its {@code DT-INF/PROJECT.PMF} as {@code Base-Project: <name>}.
 */
public interface IDependentProject
    extends IV8Project
{
    /**
     * Returns the base project.
     *
     * @return the base workspace project, or {@code null} when the manifest names none
     */
    IProject getParentProject();

    /**
     * Returns the base project as a V8 project.
     *
     * @return the base V8 project, or {@code null} when it is missing, closed or not a V8 project
     */
    IV8Project getParent();
}
