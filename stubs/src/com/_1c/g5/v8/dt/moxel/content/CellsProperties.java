// Stand-in for 1C:EDT: properties of selected spreadsheet cells, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.moxel.content;

/**
 * The properties of the selected cells of a spreadsheet editor.
 */
public class CellsProperties
{
    private final CellReference cellReference;

    public CellsProperties(CellReference cellReference)
    {
        this.cellReference = cellReference;
    }

    public CellReference getCellReference()
    {
        return cellReference;
    }
}
