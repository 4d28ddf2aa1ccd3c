// Stand-in for 1C:EDT: attribute of a catalog, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.metadata.mdclass;

/**
 * An attribute of a catalog.
 */
public interface CatalogAttribute
    extends MdObject
{
}
