// Stand-in for 1C:EDT: manager of V8 projects, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.internal.core;

import com._1c.g5.v8.dt.core.platform.IV8Project;
import com._1c.g5.v8.dt.core.platform.IV8ProjectManager;

import org.eclipse.core.resources.IProject;

/**
 * Makes the V8 project of a workspace project by its nature.
 */
final class V8ProjectManager
    implements IV8ProjectManager
{
    private final ModelStore store;

    V8ProjectManager(ModelStore store)
    {
        this.store = store;
    }

    @Override
    public IV8Project getProject(IProject project)
    {
        String natureId = V8Nature.getNatureId(project);
        if (V8Nature.CONFIGURATION_NATURE.equals(natureId))
        {
            return new ConfigurationProject(project, store);
        }
        if (V8Nature.EXTENSION_NATURE.equals(natureId))
        {
            return new ExtensionProject(project, store, this);
        }
        if (V8Nature.EXTERNAL_OBJECTS_NATURE.equals(natureId))
        {
            return new ExternalObjectProject(project, store, this);
        }
        return null;
    }
}
