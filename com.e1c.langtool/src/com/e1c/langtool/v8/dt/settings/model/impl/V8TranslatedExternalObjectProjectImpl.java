package com.e1c.langtool.v8.dt.settings.model.impl;

import com.e1c.langtool.v8.dt.settings.model.V8TranslatedExternalObjectProject;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProjectPackage;

import org.eclipse.emf.ecore.EClass;

/**
 * Settings of a translated external-objects project: the translated-project settings plus the base project.
 */
public class V8TranslatedExternalObjectProjectImpl
    extends V8TranslatedProjectImpl
    implements V8TranslatedExternalObjectProject
{
    @Override
    protected EClass eStaticClass()
    {
        return V8TranslatedProjectPackage.Literals.V8_TRANSLATED_EXTERNAL_OBJECT_PROJECT;
    }
}
