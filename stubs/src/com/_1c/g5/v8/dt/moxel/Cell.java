// Stand-in for 1C:EDT: cell of a spreadsheet document, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.moxel;

import org.eclipse.emf.ecore.EObject;

/**
 * A cell of a spreadsheet document.
 */
public interface Cell
    extends EObject
{
}
