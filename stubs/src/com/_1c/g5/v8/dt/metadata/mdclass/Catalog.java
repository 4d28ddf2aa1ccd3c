// Stand-in for 1C:EDT: catalog, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.metadata.mdclass;

import org.eclipse.emf.common.util.EList;

/**
 * A catalog: a top object with attributes.
 */
public interface Catalog
    extends MdObject
{
    EList<CatalogAttribute> getAttributes();
}
