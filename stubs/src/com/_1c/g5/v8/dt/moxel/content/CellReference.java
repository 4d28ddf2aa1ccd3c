// Stand-in for 1C:EDT: reference to a cell of a spreadsheet, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.moxel.content;

import com._1c.g5.v8.dt.moxel.SpreadsheetDocument;

/**
 * A reference to a cell of a spreadsheet document, by row and column index.
 */
public class CellReference
{
    private final SpreadsheetDocument spreadsheet;

    private final int rowIndex;

    private final int columnIndex;

    public CellReference(SpreadsheetDocument spreadsheet, int rowIndex, int columnIndex)
    {
        this.spreadsheet = spreadsheet;
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
    }

    public SpreadsheetDocument getSpreadsheet()
    {
        return spreadsheet;
    }

    public int getRowIndex()
    {
        return rowIndex;
    }

    public int getColumnIndex()
    {
        return columnIndex;
    }
}
