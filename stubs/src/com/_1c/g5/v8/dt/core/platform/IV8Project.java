// Stand-in for 1C:EDT: V8 project, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.core.platform;

import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;

import java.util.Collection;

import org.eclipse.core.resources.IProject;

/**
 * A V8 project: a configuration, an extension or an external-object project.
 */
public interface IV8Project
{
    IProject getProject();

    Language getDefaultLanguage();

    Collection<Language> getLanguages();

    ScriptVariant getScriptVariant();
}
