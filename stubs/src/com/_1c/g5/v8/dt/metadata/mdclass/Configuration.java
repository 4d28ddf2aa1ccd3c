// Stand-in for 1C:EDT: configuration, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.metadata.mdclass;

import org.eclipse.emf.common.util.EList;

/**
 * The configuration: the root of a V8 project's metadata, in {@code src/Configuration/Configuration.mdo}.
 */
public interface Configuration
    extends MdObject
{
    /**
     * @return the languages (contained)
     */
    EList<Language> getLanguages();

    /**
     * @return the default language, one of {@link #getLanguages()}
     */
    Language getDefaultLanguage();

    /**
     * @param language the new default language
     */
    void setDefaultLanguage(Language language);

    /**
     * @return the script variant
     */
    ScriptVariant getScriptVariant();

    /**
     * @param scriptVariant the new script variant
     */
    void setScriptVariant(ScriptVariant scriptVariant);

    /**
     * @return the subsystems (top objects in files of their own)
     */
    EList<Subsystem> getSubsystems();

    /**
     * @return the catalogs (top objects in files of their own)
     */
    EList<Catalog> getCatalogs();
}
