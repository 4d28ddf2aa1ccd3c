/*
 * Creates the implementation object for each translated-project class; it is the factory that
 * V8TranslatedProjectPackageImpl gives its package.
 */
package com.e1c.langtool.v8.dt.settings.model.impl;

import com.e1c.langtool.v8.dt.settings.model.V8TranslatedExtensionProject;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedExternalObjectProject;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProject;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProjectFactory;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProjectPackage.Literals;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * The factory of the translated-project settings package.
 */
public final class V8TranslatedProjectFactoryImpl
    extends EFactoryImpl
    implements V8TranslatedProjectFactory
{
    @Override
    public EObject create(EClass eClass)
    {
        // Reflective creation, as when loading XMI, picks by identity against the Literals
        // classes. For example, V8_TRANSLATED_EXTENSION_PROJECT yields
        // V8TranslatedExtensionProjectImpl, while any other class, including the abstract
        // DependentProject, falls through to a plain V8TranslatedProjectImpl.
        return eClass == Literals.V8_TRANSLATED_EXTENSION_PROJECT ? createV8TranslatedExtensionProject()
            : eClass == Literals.V8_TRANSLATED_EXTERNAL_OBJECT_PROJECT ? createV8TranslatedExternalObjectProject()
                : createV8TranslatedProject();
    }

    @Override
    public V8TranslatedProject createV8TranslatedProject()
    {
        return new V8TranslatedProjectImpl();
    }

    @Override
    public V8TranslatedExtensionProject createV8TranslatedExtensionProject()
    {
        return new V8TranslatedExtensionProjectImpl();
    }

    @Override
    public V8TranslatedExternalObjectProject createV8TranslatedExternalObjectProject()
    {
        return new V8TranslatedExternalObjectProjectImpl();
    }
}
