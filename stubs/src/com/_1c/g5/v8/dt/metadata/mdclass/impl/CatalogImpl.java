// Stand-in for 1C:EDT: catalog, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.metadata.mdclass.impl;

import com._1c.g5.v8.dt.metadata.mdclass.Catalog;
import com._1c.g5.v8.dt.metadata.mdclass.CatalogAttribute;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

/**
 * The implementation of {@link Catalog}.
 */
public class CatalogImpl
    extends MdObjectImpl
    implements Catalog
{
    protected CatalogImpl()
    {
    }

    @Override
    protected EClass eStaticClass()
    {
        return MdClassPackage.Literals.CATALOG;
    }

    @SuppressWarnings("unchecked")
    @Override
    public EList<CatalogAttribute> getAttributes()
    {
        return (EList<CatalogAttribute>)eGet(MdClassPackage.Literals.CATALOG__ATTRIBUTES);
    }
}
