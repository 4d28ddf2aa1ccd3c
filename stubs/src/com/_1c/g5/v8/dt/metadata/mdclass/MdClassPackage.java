// Stand-in for 1C:EDT: EMF package of the metadata model, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.metadata.mdclass;

import com._1c.g5.v8.dt.metadata.mdclass.impl.MdClassPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/**
 * The EMF package of the metadata model (built in code). Touching {@link #eINSTANCE} registers it by its nsURI.
 */
public interface MdClassPackage
    extends EPackage
{
    /** The package name. */
    String eNAME = "mdclass"; //$NON-NLS-1$

    /** The package namespace URI. */
    String eNS_URI = "http://g5.1c.ru/v8/dt/metadata/mdclass"; //$NON-NLS-1$

    /** The package namespace prefix. */
    String eNS_PREFIX = "mdclass"; //$NON-NLS-1$

    /** The package instance. */
    MdClassPackage eINSTANCE = MdClassPackageImpl.init();

    /**
     * The classifiers and features of the package.
     */
    interface Literals
    {
        /** The abstract class {@code MdObject}. */
        EClass MD_OBJECT = (EClass)eINSTANCE.getEClassifier("MdObject"); //$NON-NLS-1$

        /** {@code MdObject.name}. */
        EAttribute MD_OBJECT__NAME = (EAttribute)MD_OBJECT.getEStructuralFeature("name"); //$NON-NLS-1$

        /** {@code MdObject.synonym}: a containment of string-to-string map entries. */
        EReference MD_OBJECT__SYNONYM = (EReference)MD_OBJECT.getEStructuralFeature("synonym"); //$NON-NLS-1$

        /** {@code MdObject.comment}. */
        EAttribute MD_OBJECT__COMMENT = (EAttribute)MD_OBJECT.getEStructuralFeature("comment"); //$NON-NLS-1$

        /** {@code MdObject.uuid}. */
        EAttribute MD_OBJECT__UUID = (EAttribute)MD_OBJECT.getEStructuralFeature("uuid"); //$NON-NLS-1$

        /** The class {@code Language}. */
        EClass LANGUAGE = (EClass)eINSTANCE.getEClassifier("Language"); //$NON-NLS-1$

        /** {@code Language.languageCode}. */
        EAttribute LANGUAGE__LANGUAGE_CODE = (EAttribute)LANGUAGE.getEStructuralFeature("languageCode"); //$NON-NLS-1$

        /** The class {@code Configuration}. */
        EClass CONFIGURATION = (EClass)eINSTANCE.getEClassifier("Configuration"); //$NON-NLS-1$

        /** {@code Configuration.languages} (containment). */
        EReference CONFIGURATION__LANGUAGES = (EReference)CONFIGURATION.getEStructuralFeature("languages"); //$NON-NLS-1$

        /** {@code Configuration.defaultLanguage}. */
        EReference CONFIGURATION__DEFAULT_LANGUAGE =
            (EReference)CONFIGURATION.getEStructuralFeature("defaultLanguage"); //$NON-NLS-1$

        /** {@code Configuration.scriptVariant}. */
        EAttribute CONFIGURATION__SCRIPT_VARIANT =
            (EAttribute)CONFIGURATION.getEStructuralFeature("scriptVariant"); //$NON-NLS-1$

        /** {@code Configuration.subsystems} (references to top objects). */
        EReference CONFIGURATION__SUBSYSTEMS = (EReference)CONFIGURATION.getEStructuralFeature("subsystems"); //$NON-NLS-1$

        /** {@code Configuration.catalogs} (references to top objects). */
        EReference CONFIGURATION__CATALOGS = (EReference)CONFIGURATION.getEStructuralFeature("catalogs"); //$NON-NLS-1$

        /** The class {@code Subsystem}. */
        EClass SUBSYSTEM = (EClass)eINSTANCE.getEClassifier("Subsystem"); //$NON-NLS-1$

        /** {@code Subsystem.content} (references). */
        EReference SUBSYSTEM__CONTENT = (EReference)SUBSYSTEM.getEStructuralFeature("content"); //$NON-NLS-1$

        /** The class {@code Catalog}. */
        EClass CATALOG = (EClass)eINSTANCE.getEClassifier("Catalog"); //$NON-NLS-1$

        /** {@code Catalog.attributes} (containment). */
        EReference CATALOG__ATTRIBUTES = (EReference)CATALOG.getEStructuralFeature("attributes"); //$NON-NLS-1$

        /** The class {@code CatalogAttribute}. */
        EClass CATALOG_ATTRIBUTE = (EClass)eINSTANCE.getEClassifier("CatalogAttribute"); //$NON-NLS-1$

        /** The class {@code StandardAttribute}. */
        EClass STANDARD_ATTRIBUTE = (EClass)eINSTANCE.getEClassifier("StandardAttribute"); //$NON-NLS-1$

        /** {@code StandardAttribute.name}. */
        EAttribute STANDARD_ATTRIBUTE__NAME = (EAttribute)STANDARD_ATTRIBUTE.getEStructuralFeature("name"); //$NON-NLS-1$

        /** The class {@code StandardTabularSectionDescription}. */
        EClass STANDARD_TABULAR_SECTION_DESCRIPTION =
            (EClass)eINSTANCE.getEClassifier("StandardTabularSectionDescription"); //$NON-NLS-1$

        /** {@code StandardTabularSectionDescription.name}. */
        EAttribute STANDARD_TABULAR_SECTION_DESCRIPTION__NAME =
            (EAttribute)STANDARD_TABULAR_SECTION_DESCRIPTION.getEStructuralFeature("name"); //$NON-NLS-1$

        /** The enumeration {@code ScriptVariant}: ENGLISH = 0, RUSSIAN = 1. */
        EEnum SCRIPT_VARIANT = (EEnum)eINSTANCE.getEClassifier("ScriptVariant"); //$NON-NLS-1$

        /** The data type {@code Uuid} of {@link java.util.UUID}. */
        EDataType UUID = (EDataType)eINSTANCE.getEClassifier("Uuid"); //$NON-NLS-1$
    }
}
