/*
 * Declares the factory of V8 translate languages; eINSTANCE is taken from the package, so reading
 * it first builds and registers that package.
 */
package com.e1c.langtool.v8.dt.lang.model;

import org.eclipse.emf.ecore.EFactory;

/**
 * The EMF factory of translate languages.
 */
public interface TranslateLanguageFactory
    extends EFactory
{
    TranslateLanguageFactory eINSTANCE =
        (TranslateLanguageFactory)TranslateLanguagePackage.eINSTANCE.getEFactoryInstance();

    V8TranslateLanguage createV8TranslateLanguage();
}
