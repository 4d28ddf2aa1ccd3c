// Stand-in for 1C:EDT: EMF factory of the metadata model, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.metadata.mdclass;

import org.eclipse.emf.ecore.EFactory;

/**
 * Creates the objects of the metadata model.
 */
public interface MdClassFactory
    extends EFactory
{
    /** The factory instance. */
    MdClassFactory eINSTANCE = (MdClassFactory)MdClassPackage.eINSTANCE.getEFactoryInstance();

    /**
     * @return a new configuration
     */
    Configuration createConfiguration();

    /**
     * @return a new language
     */
    Language createLanguage();

    /**
     * @return a new subsystem
     */
    Subsystem createSubsystem();

    /**
     * @return a new catalog
     */
    Catalog createCatalog();

    /**
     * @return a new catalog attribute
     */
    CatalogAttribute createCatalogAttribute();

    /**
     * @return a new standard attribute
     */
    StandardAttribute createStandardAttribute();

    /**
     * @return a new standard tabular section description
     */
    StandardTabularSectionDescription createStandardTabularSectionDescription();
}
