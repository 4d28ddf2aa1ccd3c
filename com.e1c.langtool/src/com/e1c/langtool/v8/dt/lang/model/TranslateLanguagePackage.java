package com.e1c.langtool.v8.dt.lang.model;

import com.e1c.langtool.v8.dt.lang.model.impl.TranslateLanguagePackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

/**
 * The EMF package of translate languages, registered when first used.
 */
public interface TranslateLanguagePackage
    extends EPackage
{
    String eNS_URI = "http://www.1c.ru/langtool/v8/dt/lang"; //$NON-NLS-1$

    TranslateLanguagePackage eINSTANCE = TranslateLanguagePackageImpl.init();

    /**
     * The meta objects of the package.
     */
    interface Literals
    {
        EClass V8_TRANSLATE_LANGUAGE = (EClass)eINSTANCE.getEClassifier("V8TranslateLanguage"); //$NON-NLS-1$

        EAttribute V8_TRANSLATE_LANGUAGE__OPTION = (EAttribute)V8_TRANSLATE_LANGUAGE.getEStructuralFeature("option"); //$NON-NLS-1$
    }
}
