// Stand-in for 1C:EDT: spreadsheet document, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.moxel;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * A spreadsheet document: rows of cells and drawings.
 */
public interface SpreadsheetDocument
    extends EObject
{
    EList<Row> getRows();

    EList<Drawing> getDrawings();
}
