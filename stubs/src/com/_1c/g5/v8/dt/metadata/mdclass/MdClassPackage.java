// Stand-in for 1C:EDT: EMF package of the metadata model, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.metadata.mdclass;

import com._1c.g5.v8.dt.metadata.mdclass.impl.MdClassPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/**
 * The EMF package of the metadata model.
 */
public interface MdClassPackage
    extends EPackage
{
    String eNAME = "mdclass"; //$NON-NLS-1$

    String eNS_URI = "http://g5.1c.ru/v8/dt/metadata/mdclass"; //$NON-NLS-1$

    String eNS_PREFIX = "mdclass"; //$NON-NLS-1$

    MdClassPackage eINSTANCE = MdClassPackageImpl.init();

    /**
     * The classifiers and features of the package.
     */
    interface Literals
    {
        EClass MD_OBJECT = (EClass)eINSTANCE.getEClassifier("MdObject"); //$NON-NLS-1$

        EAttribute MD_OBJECT__NAME = (EAttribute)MD_OBJECT.getEStructuralFeature("name"); //$NON-NLS-1$

        EReference MD_OBJECT__SYNONYM = (EReference)MD_OBJECT.getEStructuralFeature("synonym"); //$NON-NLS-1$

        EAttribute MD_OBJECT__COMMENT = (EAttribute)MD_OBJECT.getEStructuralFeature("comment"); //$NON-NLS-1$

        EAttribute MD_OBJECT__UUID = (EAttribute)MD_OBJECT.getEStructuralFeature("uuid"); //$NON-NLS-1$

        EClass LANGUAGE = (EClass)eINSTANCE.getEClassifier("Language"); //$NON-NLS-1$

        EAttribute LANGUAGE__LANGUAGE_CODE = (EAttribute)LANGUAGE.getEStructuralFeature("languageCode"); //$NON-NLS-1$

        EClass CONFIGURATION = (EClass)eINSTANCE.getEClassifier("Configuration"); //$NON-NLS-1$

        EReference CONFIGURATION__LANGUAGES = (EReference)CONFIGURATION.getEStructuralFeature("languages"); //$NON-NLS-1$

        EReference CONFIGURATION__DEFAULT_LANGUAGE =
            (EReference)CONFIGURATION.getEStructuralFeature("defaultLanguage"); //$NON-NLS-1$

        EAttribute CONFIGURATION__SCRIPT_VARIANT =
            (EAttribute)CONFIGURATION.getEStructuralFeature("scriptVariant"); //$NON-NLS-1$

        EReference CONFIGURATION__SUBSYSTEMS = (EReference)CONFIGURATION.getEStructuralFeature("subsystems"); //$NON-NLS-1$

        EReference CONFIGURATION__CATALOGS = (EReference)CONFIGURATION.getEStructuralFeature("catalogs"); //$NON-NLS-1$

        EClass SUBSYSTEM = (EClass)eINSTANCE.getEClassifier("Subsystem"); //$NON-NLS-1$

        EReference SUBSYSTEM__CONTENT = (EReference)SUBSYSTEM.getEStructuralFeature("content"); //$NON-NLS-1$

        EClass CATALOG = (EClass)eINSTANCE.getEClassifier("Catalog"); //$NON-NLS-1$

        EReference CATALOG__ATTRIBUTES = (EReference)CATALOG.getEStructuralFeature("attributes"); //$NON-NLS-1$

        EClass CATALOG_ATTRIBUTE = (EClass)eINSTANCE.getEClassifier("CatalogAttribute"); //$NON-NLS-1$

        /** ENGLISH = 0, RUSSIAN = 1. */
        EEnum SCRIPT_VARIANT = (EEnum)eINSTANCE.getEClassifier("ScriptVariant"); //$NON-NLS-1$
    }
}
