package com.e1c.langtool.v8.dt.settings.model.impl;

import com.e1c.langtool.v8.dt.settings.model.V8TranslatedExtensionProject;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProjectPackage;

import org.eclipse.emf.ecore.EClass;

/**
 * Settings of a translated extension project: the translated-project settings plus the base project.
 */
public class V8TranslatedExtensionProjectImpl
    extends V8TranslatedProjectImpl
    implements V8TranslatedExtensionProject
{
    @Override
    protected EClass eStaticClass()
    {
        return V8TranslatedProjectPackage.Literals.V8_TRANSLATED_EXTENSION_PROJECT;
    }
}
