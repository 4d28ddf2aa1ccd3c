package com.e1c.langtool.v8.dt.settings.model;

import com.e1c.langtool.v8.dt.settings.model.impl.V8TranslatedProjectPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

/**
 * The EMF package of translated-project settings. It is registered in {@link EPackage.Registry#INSTANCE} when
 * first used.
 */
public interface V8TranslatedProjectPackage
    extends EPackage
{
    /** The package name. */
    String eNAME = "settings"; //$NON-NLS-1$

    /** The package namespace URI. */
    String eNS_URI = "http://www.1c.ru/langtool/v8/dt/settings"; //$NON-NLS-1$

    /** The package namespace prefix. */
    String eNS_PREFIX = "settings"; //$NON-NLS-1$

    /** The singleton instance of the package. */
    V8TranslatedProjectPackage eINSTANCE = V8TranslatedProjectPackageImpl.init();

    /**
     * @return the class {@code V8TranslatedProject}
     */
    EClass getV8TranslatedProject();

    /**
     * @return the attribute {@code V8TranslatedProject.name}
     */
    EAttribute getV8TranslatedProject_Name();

    /**
     * @return the attribute {@code V8TranslatedProject.defaultLanguageName}
     */
    EAttribute getV8TranslatedProject_DefaultLanguageName();

    /**
     * @return the unsettable attribute {@code V8TranslatedProject.scriptVariant}
     */
    EAttribute getV8TranslatedProject_ScriptVariant();

    /**
     * @return the many-valued attribute {@code V8TranslatedProject.interfaceLanguageNames}
     */
    EAttribute getV8TranslatedProject_InterfaceLanguageNames();

    /**
     * @return the abstract class {@code DependentProject}
     */
    EClass getDependentProject();

    /**
     * @return the attribute {@code DependentProject.baseProject}
     */
    EAttribute getDependentProject_BaseProject();

    /**
     * @return the class {@code V8TranslatedExtensionProject}
     */
    EClass getV8TranslatedExtensionProject();

    /**
     * @return the class {@code V8TranslatedExternalObjectProject}
     */
    EClass getV8TranslatedExternalObjectProject();

    /**
     * @return the factory of the package
     */
    V8TranslatedProjectFactory getV8TranslatedProjectFactory();

    /**
     * The meta objects of the package.
     */
    interface Literals
    {
        /** The class {@code V8TranslatedProject}. */
        EClass V8_TRANSLATED_PROJECT = eINSTANCE.getV8TranslatedProject();

        /** The attribute {@code V8TranslatedProject.name}. */
        EAttribute V8_TRANSLATED_PROJECT__NAME = eINSTANCE.getV8TranslatedProject_Name();

        /** The attribute {@code V8TranslatedProject.defaultLanguageName}. */
        EAttribute V8_TRANSLATED_PROJECT__DEFAULT_LANGUAGE_NAME = eINSTANCE.getV8TranslatedProject_DefaultLanguageName();

        /** The attribute {@code V8TranslatedProject.scriptVariant}. */
        EAttribute V8_TRANSLATED_PROJECT__SCRIPT_VARIANT = eINSTANCE.getV8TranslatedProject_ScriptVariant();

        /** The attribute {@code V8TranslatedProject.interfaceLanguageNames}. */
        EAttribute V8_TRANSLATED_PROJECT__INTERFACE_LANGUAGE_NAMES =
            eINSTANCE.getV8TranslatedProject_InterfaceLanguageNames();

        /** The class {@code DependentProject}. */
        EClass DEPENDENT_PROJECT = eINSTANCE.getDependentProject();

        /** The attribute {@code DependentProject.baseProject}. */
        EAttribute DEPENDENT_PROJECT__BASE_PROJECT = eINSTANCE.getDependentProject_BaseProject();

        /** The class {@code V8TranslatedExtensionProject}. */
        EClass V8_TRANSLATED_EXTENSION_PROJECT = eINSTANCE.getV8TranslatedExtensionProject();

        /** The class {@code V8TranslatedExternalObjectProject}. */
        EClass V8_TRANSLATED_EXTERNAL_OBJECT_PROJECT = eINSTANCE.getV8TranslatedExternalObjectProject();
    }
}
