package com.e1c.langtool.v8.dt.lang.model;

import com.e1c.langtool.v8.dt.lang.model.impl.TranslateLanguagePackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EPackage;

/**
 * The EMF package of translate languages. It is registered in {@link EPackage.Registry#INSTANCE} when first used.
 */
public interface TranslateLanguagePackage
    extends EPackage
{
    /** The package name. */
    String eNAME = "lang"; //$NON-NLS-1$

    /** The package namespace URI. */
    String eNS_URI = "http://www.1c.ru/langtool/v8/dt/lang"; //$NON-NLS-1$

    /** The package namespace prefix. */
    String eNS_PREFIX = "lang"; //$NON-NLS-1$

    /** The singleton instance of the package. */
    TranslateLanguagePackage eINSTANCE = TranslateLanguagePackageImpl.init();

    /**
     * @return the class {@code V8TranslateLanguage}
     */
    EClass getV8TranslateLanguage();

    /**
     * @return the attribute {@code V8TranslateLanguage.option}
     */
    EAttribute getV8TranslateLanguage_Option();

    /**
     * @return the data type of {@link com.e1c.langtool.platform.TranslationOption}
     */
    EDataType getTranslationOption();

    /**
     * @return the factory of the package
     */
    TranslateLanguageFactory getTranslateLanguageFactory();

    /**
     * The meta objects of the package.
     */
    interface Literals
    {
        /** The class {@code V8TranslateLanguage}. */
        EClass V8_TRANSLATE_LANGUAGE = eINSTANCE.getV8TranslateLanguage();

        /** The attribute {@code V8TranslateLanguage.option}. */
        EAttribute V8_TRANSLATE_LANGUAGE__OPTION = eINSTANCE.getV8TranslateLanguage_Option();

        /** The data type {@code TranslationOption}. */
        EDataType TRANSLATION_OPTION = eINSTANCE.getTranslationOption();
    }
}
