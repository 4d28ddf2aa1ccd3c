// Stand-in for 1C:EDT: EMF factory of the metadata model, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.metadata.mdclass;

import org.eclipse.emf.ecore.EFactory;

/**
 * Creates the objects of the metadata model.
 */
public interface MdClassFactory
    extends EFactory
{
    MdClassFactory eINSTANCE = (MdClassFactory)MdClassPackage.eINSTANCE.getEFactoryInstance();

    Configuration createConfiguration();

    Language createLanguage();

    Subsystem createSubsystem();

    Catalog createCatalog();

    CatalogAttribute createCatalogAttribute();
}
