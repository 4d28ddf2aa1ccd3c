// Stand-in for 1C:EDT: project based on another V8 project, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.core.platform;

import org.eclipse.core.resources.IProject;

/**
 * A V8 project based on another one.
 */
public interface IDependentProject
    extends IV8Project
{
    IProject getParentProject();

    IV8Project getParent();
}
