// Stand-in for 1C:EDT: provider of configurations, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.internal.core;

import com._1c.g5.v8.dt.core.platform.IConfigurationProvider;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.EObject;

/**
 * Gives the configuration of a project's model.
 */
final class ConfigurationProvider
    implements IConfigurationProvider
{
    private final ModelStore store;

    private final ResourceLookup lookup;

    ConfigurationProvider(ModelStore store, ResourceLookup lookup)
    {
        this.store = store;
        this.lookup = lookup;
    }

    @Override
    public Configuration getConfiguration(IProject project)
    {
        ProjectModel model = store.getProjectModel(project);
        return model == null ? null : model.getConfiguration();
    }

    @Override
    public Configuration getConfiguration(EObject object)
    {
        return object == null ? null : getConfiguration(lookup.getProject(object));
    }
}
