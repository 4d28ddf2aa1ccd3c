/*
 * Creates V8 translate language objects for the package that is built in code; the generic create
 * and the typed method both return a new implementation instance.
 */
package com.e1c.langtool.v8.dt.lang.model.impl;

import com.e1c.langtool.v8.dt.lang.model.TranslateLanguageFactory;
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * The factory of the translate language package, whose only class is {@code V8TranslateLanguage}.
 */
public final class TranslateLanguageFactoryImpl
    extends EFactoryImpl
    implements TranslateLanguageFactory
{
    /**
     * The eClass argument is not examined: any call returns a new translate language.
     */
    @Override
    public EObject create(EClass eClass)
    {
        return createV8TranslateLanguage();
    }

    @Override
    public V8TranslateLanguage createV8TranslateLanguage()
    {
        // The constructor is protected, and this factory reaches it because both classes share a
        // package.
        return new V8TranslateLanguageImpl();
    }
}
