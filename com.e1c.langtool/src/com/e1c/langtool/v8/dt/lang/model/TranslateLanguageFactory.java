package com.e1c.langtool.v8.dt.lang.model;

import org.eclipse.emf.ecore.EFactory;

/**
 * The EMF factory of translate languages.
 */
public interface TranslateLanguageFactory
    extends EFactory
{
    /** The singleton instance of the factory. */
    TranslateLanguageFactory eINSTANCE = TranslateLanguagePackage.eINSTANCE.getTranslateLanguageFactory();

    /**
     * @return a new translate language without option
     */
    V8TranslateLanguage createV8TranslateLanguage();
}
