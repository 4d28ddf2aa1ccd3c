// Stand-in for 1C:EDT: configuration, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.metadata.mdclass.impl;

import com._1c.g5.v8.dt.metadata.mdclass.Catalog;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;
import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;
import com._1c.g5.v8.dt.metadata.mdclass.Subsystem;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

/**
 * The implementation of {@link Configuration}.
 */
public class ConfigurationImpl
    extends MdObjectImpl
    implements Configuration
{
    protected ConfigurationImpl()
    {
    }

    /**
     * This stub's Configuration has only languages, a default language, a script variant,
     * subsystems and catalogs; the real EDT Configuration has many more features, such as its
     * lists of documents and registers.
     */
    @Override
    protected EClass eStaticClass()
    {
        return MdClassPackage.Literals.CONFIGURATION;
    }

    @SuppressWarnings("unchecked")
    @Override
    public EList<Language> getLanguages()
    {
        return (EList<Language>)eGet(MdClassPackage.Literals.CONFIGURATION__LANGUAGES);
    }

    @Override
    public Language getDefaultLanguage()
    {
        return (Language)eGet(MdClassPackage.Literals.CONFIGURATION__DEFAULT_LANGUAGE);
    }

    @Override
    public void setDefaultLanguage(Language language)
    {
        eSet(MdClassPackage.Literals.CONFIGURATION__DEFAULT_LANGUAGE, language);
    }

    @Override
    public ScriptVariant getScriptVariant()
    {
        return (ScriptVariant)eGet(MdClassPackage.Literals.CONFIGURATION__SCRIPT_VARIANT);
    }

    @Override
    public void setScriptVariant(ScriptVariant scriptVariant)
    {
        eSet(MdClassPackage.Literals.CONFIGURATION__SCRIPT_VARIANT, scriptVariant);
    }

    @SuppressWarnings("unchecked")
    @Override
    public EList<Subsystem> getSubsystems()
    {
        return (EList<Subsystem>)eGet(MdClassPackage.Literals.CONFIGURATION__SUBSYSTEMS);
    }

    @SuppressWarnings("unchecked")
    @Override
    public EList<Catalog> getCatalogs()
    {
        return (EList<Catalog>)eGet(MdClassPackage.Literals.CONFIGURATION__CATALOGS);
    }
}
