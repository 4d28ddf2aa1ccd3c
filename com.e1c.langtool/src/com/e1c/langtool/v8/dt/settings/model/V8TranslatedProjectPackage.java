/*
 * Exposes the translated-project settings package and its meta objects: eINSTANCE builds the
 * package through V8TranslatedProjectPackageImpl.init, and Literals then looks up each class and
 * attribute in it by name.
 */
package com.e1c.langtool.v8.dt.settings.model;

import com.e1c.langtool.v8.dt.settings.model.impl.V8TranslatedProjectPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

/**
 * The EMF package of translated-project settings, registered when first used.
 */
public interface V8TranslatedProjectPackage
    extends EPackage
{
    String eNS_URI = "http://www.1c.ru/langtool/v8/dt/settings"; //$NON-NLS-1$

    V8TranslatedProjectPackage eINSTANCE = V8TranslatedProjectPackageImpl.init();

    /**
     * The meta objects of the package.
     */
    interface Literals
    {
        /**
         * Each lookup uses the exact name given in V8TranslatedProjectPackageImpl.init, so
         * renaming a class or attribute there without renaming it here leaves the constant null or
         * makes the lookup fail.
         */
        EClass V8_TRANSLATED_PROJECT = (EClass)eINSTANCE.getEClassifier("V8TranslatedProject"); //$NON-NLS-1$

        EAttribute V8_TRANSLATED_PROJECT__NAME = (EAttribute)V8_TRANSLATED_PROJECT.getEStructuralFeature("name"); //$NON-NLS-1$

        EAttribute V8_TRANSLATED_PROJECT__DEFAULT_LANGUAGE_NAME =
            (EAttribute)V8_TRANSLATED_PROJECT.getEStructuralFeature("defaultLanguageName"); //$NON-NLS-1$

        EAttribute V8_TRANSLATED_PROJECT__SCRIPT_VARIANT =
            (EAttribute)V8_TRANSLATED_PROJECT.getEStructuralFeature("scriptVariant"); //$NON-NLS-1$

        EAttribute V8_TRANSLATED_PROJECT__INTERFACE_LANGUAGE_NAMES =
            (EAttribute)V8_TRANSLATED_PROJECT.getEStructuralFeature("interfaceLanguageNames"); //$NON-NLS-1$

        EClass DEPENDENT_PROJECT = (EClass)eINSTANCE.getEClassifier("DependentProject"); //$NON-NLS-1$

        /**
         * baseProject belongs to the abstract DependentProject class and reaches the extension and
         * external-object classes only through their supertypes.
         */
        EAttribute DEPENDENT_PROJECT__BASE_PROJECT = (EAttribute)DEPENDENT_PROJECT.getEStructuralFeature("baseProject"); //$NON-NLS-1$

        EClass V8_TRANSLATED_EXTENSION_PROJECT = (EClass)eINSTANCE.getEClassifier("V8TranslatedExtensionProject"); //$NON-NLS-1$

        EClass V8_TRANSLATED_EXTERNAL_OBJECT_PROJECT =
            (EClass)eINSTANCE.getEClassifier("V8TranslatedExternalObjectProject"); //$NON-NLS-1$
    }
}
