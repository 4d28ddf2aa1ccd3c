package com.e1c.langtool.v8.dt.settings.model.impl;

import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProject;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProjectPackage;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/**
 * Settings of a translated project; the values are kept by EMF's reflective (dynamic) storage.
 */
public class V8TranslatedProjectImpl
    extends MinimalEObjectImpl.Container
    implements V8TranslatedProject
{
    /**
     * Creates empty settings; use the factory.
     */
    protected V8TranslatedProjectImpl()
    {
        super();
    }

    @Override
    protected EClass eStaticClass()
    {
        return V8TranslatedProjectPackage.Literals.V8_TRANSLATED_PROJECT;
    }

    @Override
    protected int eStaticFeatureCount()
    {
        return 0;
    }

    @Override
    public String getName()
    {
        return (String)eGet(V8TranslatedProjectPackage.Literals.V8_TRANSLATED_PROJECT__NAME, true);
    }

    @Override
    public void setName(String name)
    {
        eSet(V8TranslatedProjectPackage.Literals.V8_TRANSLATED_PROJECT__NAME, name);
    }

    @Override
    public String getDefaultLanguageName()
    {
        return (String)eGet(V8TranslatedProjectPackage.Literals.V8_TRANSLATED_PROJECT__DEFAULT_LANGUAGE_NAME, true);
    }

    @Override
    public void setDefaultLanguageName(String name)
    {
        eSet(V8TranslatedProjectPackage.Literals.V8_TRANSLATED_PROJECT__DEFAULT_LANGUAGE_NAME, name);
    }

    @Override
    public ScriptVariant getScriptVariant()
    {
        if (!isSetScriptVariant())
        {
            return null;
        }
        Object value = eGet(V8TranslatedProjectPackage.Literals.V8_TRANSLATED_PROJECT__SCRIPT_VARIANT, true);
        return value instanceof ScriptVariant ? (ScriptVariant)value : null;
    }

    @Override
    public void setScriptVariant(ScriptVariant scriptVariant)
    {
        if (scriptVariant == null)
        {
            unsetScriptVariant();
        }
        else
        {
            eSet(V8TranslatedProjectPackage.Literals.V8_TRANSLATED_PROJECT__SCRIPT_VARIANT, scriptVariant);
        }
    }

    @Override
    public void unsetScriptVariant()
    {
        eUnset(V8TranslatedProjectPackage.Literals.V8_TRANSLATED_PROJECT__SCRIPT_VARIANT);
    }

    @Override
    public boolean isSetScriptVariant()
    {
        return eIsSet(V8TranslatedProjectPackage.Literals.V8_TRANSLATED_PROJECT__SCRIPT_VARIANT);
    }

    @SuppressWarnings("unchecked")
    @Override
    public EList<String> getInterfaceLanguageNames()
    {
        return (EList<String>)eGet(V8TranslatedProjectPackage.Literals.V8_TRANSLATED_PROJECT__INTERFACE_LANGUAGE_NAMES,
            true);
    }
}
