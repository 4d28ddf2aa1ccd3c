// Stand-in for 1C:EDT: external-object project, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.internal.core;

import com._1c.g5.v8.dt.core.platform.IExternalObjectProject;
import com._1c.g5.v8.dt.core.platform.IV8Project;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com._1c.g5.v8.dt.metadata.mdclass.MdObject;
import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IProject;

/**
 * An external-object project, with its base's languages when it has no default language of its own.
 */
final class ExternalObjectProject
    extends DependentProject
    implements IExternalObjectProject
{
    ExternalObjectProject(IProject project, ModelStore store)
    {
        super(project, store);
    }

    @Override
    public Collection<MdObject> getExternalObjects()
    {
        Configuration configuration = getConfiguration();
        // This stub returns a copy of the catalogs of the project's own configuration, while an
        // external-object project in EDT holds external reports and data processors as its
        // external objects.
        return configuration == null ? List.of() : new ArrayList<>(configuration.getCatalogs());
    }

    @Override
    public Collection<Language> getLanguages()
    {
        IV8Project base = getLanguageBase();
        return base == null ? super.getLanguages() : base.getLanguages();
    }

    @Override
    public Language getDefaultLanguage()
    {
        IV8Project base = getLanguageBase();
        return base == null ? super.getDefaultLanguage() : base.getDefaultLanguage();
    }

    @Override
    public ScriptVariant getScriptVariant()
    {
        IV8Project base = getLanguageBase();
        return base == null ? super.getScriptVariant() : base.getScriptVariant();
    }

    private IV8Project getLanguageBase()
    {
        return super.getDefaultLanguage() == null ? getParent() : null;
    }
}
