// Stand-in for 1C:EDT: V8 project, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.internal.core;

import com._1c.g5.v8.dt.core.platform.IConfigurationProject;
import com._1c.g5.v8.dt.core.platform.IV8Project;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;

import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IProject;

/**
 * A V8 project with the languages of its own configuration.
 */
abstract class V8Project
    implements IV8Project
{
    private final IProject project;

    final ModelStore store;

    V8Project(IProject project, ModelStore store)
    {
        this.project = project;
        this.store = store;
    }

    @Override
    public IProject getProject()
    {
        return project;
    }

    public Configuration getConfiguration()
    {
        return store.getConfiguration(project);
    }

    @Override
    public Language getDefaultLanguage()
    {
        Configuration configuration = getConfiguration();
        return configuration == null ? null : configuration.getDefaultLanguage();
    }

    @Override
    public Collection<Language> getLanguages()
    {
        Configuration configuration = getConfiguration();
        return configuration == null ? List.of() : configuration.getLanguages();
    }

    @Override
    public ScriptVariant getScriptVariant()
    {
        Configuration configuration = getConfiguration();
        return configuration == null ? null : configuration.getScriptVariant();
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj != null && obj.getClass() == getClass() && ((V8Project)obj).project.equals(project);
    }

    @Override
    public int hashCode()
    {
        return project.hashCode();
    }

    /**
     * A configuration project.
     */
    static final class ConfigurationProject
        extends V8Project
        implements IConfigurationProject
    {
        ConfigurationProject(IProject project, ModelStore store)
        {
            super(project, store);
        }
    }
}
