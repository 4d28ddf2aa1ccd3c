// Stand-in for 1C:EDT: configuration extension project, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.internal.core;

import com._1c.g5.v8.dt.core.platform.IExtensionProject;
import com._1c.g5.v8.dt.core.platform.IV8ProjectManager;

import org.eclipse.core.resources.IProject;

/**
 * A configuration extension project: its own configuration, based on another project.
 */
final class ExtensionProject
    extends DependentProject
    implements IExtensionProject
{
    ExtensionProject(IProject project, ModelStore store, IV8ProjectManager manager)
    {
        super(project, store, manager);
    }
}
