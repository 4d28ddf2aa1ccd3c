// Stand-in for 1C:EDT: attribute of a catalog, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.metadata.mdclass.impl;

import com._1c.g5.v8.dt.metadata.mdclass.CatalogAttribute;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;

import org.eclipse.emf.ecore.EClass;

/**
 * The implementation of {@link CatalogAttribute}.
 */
public class CatalogAttributeImpl
    extends MdObjectImpl
    implements CatalogAttribute
{
    protected CatalogAttributeImpl()
    {
    }

    @Override
    protected EClass eStaticClass()
    {
        return MdClassPackage.Literals.CATALOG_ATTRIBUTE;
    }
}
