// Stand-in for 1C:EDT: provider of project file system support, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.core.filesystem;

import org.eclipse.core.resources.IProject;

/**
 * Gives the file system support of a V8 project.
 */
public interface IProjectFileSystemSupportProvider
{
    IProjectFileSystemSupport getProjectFileSystemSupport(IProject project);
}
