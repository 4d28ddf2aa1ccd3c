// Stand-in for 1C:EDT: properties of a selected spreadsheet drawing, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.moxel.content;

/**
 * The properties of the selected drawing of a spreadsheet editor.
 */
public class BaseDrawingProperties
{
    private final CellReference cellReference;

    public BaseDrawingProperties(CellReference cellReference)
    {
        this.cellReference = cellReference;
    }

    public CellReference getCellReference()
    {
        return cellReference;
    }
}
