// Stand-in for 1C:EDT: row of a spreadsheet document, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.moxel;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * A row of a spreadsheet document.
 */
public interface Row
    extends EObject
{
    EList<Cell> getCells();
}
