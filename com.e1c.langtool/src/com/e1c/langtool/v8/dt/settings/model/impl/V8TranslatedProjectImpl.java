/*
 * Implements the translated-project settings without Java fields: every accessor goes through
 * eGet, eSet or eIsSet with the feature constants from Literals, and the values live in EMF's
 * per-object storage.
 */
package com.e1c.langtool.v8.dt.settings.model.impl;

import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProject;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProjectPackage.Literals;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/**
 * Settings of a translated project, kept in EMF's reflective storage.
 */
public class V8TranslatedProjectImpl
    extends MinimalEObjectImpl.Container
    implements V8TranslatedProject
{
    protected V8TranslatedProjectImpl()
    {
    }

    @Override
    protected EClass eStaticClass()
    {
        return Literals.V8_TRANSLATED_PROJECT;
    }

    @Override
    protected int eStaticFeatureCount()
    {
        // With zero static features, EMF treats every feature of the class as dynamic, so the
        // reflective eGet and eSet calls here store values without generated fields.
        return 0;
    }

    @Override
    public String getName()
    {
        return (String)eGet(Literals.V8_TRANSLATED_PROJECT__NAME);
    }

    @Override
    public void setName(String name)
    {
        eSet(Literals.V8_TRANSLATED_PROJECT__NAME, name);
    }

    @Override
    public String getDefaultLanguageName()
    {
        return (String)eGet(Literals.V8_TRANSLATED_PROJECT__DEFAULT_LANGUAGE_NAME);
    }

    @Override
    public ScriptVariant getScriptVariant()
    {
        // scriptVariant is unsettable, so an unset value reads as null instead of the enum's
        // default literal.
        return isSetScriptVariant() ? (ScriptVariant)eGet(Literals.V8_TRANSLATED_PROJECT__SCRIPT_VARIANT) : null;
    }

    @Override
    public boolean isSetScriptVariant()
    {
        return eIsSet(Literals.V8_TRANSLATED_PROJECT__SCRIPT_VARIANT);
    }

    @SuppressWarnings("unchecked")
    @Override
    public EList<String> getInterfaceLanguageNames()
    {
        // The list is the object's live many-valued attribute, so adding names to it changes the
        // settings.
        return (EList<String>)eGet(Literals.V8_TRANSLATED_PROJECT__INTERFACE_LANGUAGE_NAMES);
    }

    /** Its base project as {@code DependentProject} does for the dependent subclasses. */
    public String getBaseProject()
    {
        // The feature belongs to DependentProject, so a value can be read only on instances whose
        // class inherits it: the extension and external-object subclasses.
        return (String)eGet(Literals.DEPENDENT_PROJECT__BASE_PROJECT);
    }
}
