// Stand-in for 1C:EDT: configuration, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.metadata.mdclass;

import org.eclipse.emf.common.util.EList;

/**
 * The configuration: the root of a V8 project's metadata.
 */
public interface Configuration
    extends MdObject
{
    EList<Language> getLanguages();

    Language getDefaultLanguage();

    void setDefaultLanguage(Language language);

    ScriptVariant getScriptVariant();

    void setScriptVariant(ScriptVariant scriptVariant);

    EList<Subsystem> getSubsystems();

    EList<Catalog> getCatalogs();
}
