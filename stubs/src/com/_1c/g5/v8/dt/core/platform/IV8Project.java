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
    /**
     * Returns the workspace project.
     *
     * @return the project
     */
    IProject getProject();

    /**
     * Returns the default language of the project's configuration.
     *
     * @return the default language, or {@code null}
     */
    Language getDefaultLanguage();

    /**
     * Returns the languages of the project's configuration.
     *
     * @return the languages, never {@code null}
     */
    Collection<Language> getLanguages();

    /**
     * Returns the script variant of the project's configuration.
     *
     * @return the script variant, or {@code null}
     */
    ScriptVariant getScriptVariant();
}
