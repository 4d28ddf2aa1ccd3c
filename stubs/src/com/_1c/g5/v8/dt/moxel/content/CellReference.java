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

    /**
     * Creates a reference.
     *
     * @param spreadsheet the spreadsheet document
     * @param rowIndex the row index
     * @param columnIndex the column index
     */
    public CellReference(SpreadsheetDocument spreadsheet, int rowIndex, int columnIndex)
    {
        this.spreadsheet = spreadsheet;
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
    }

    /**
     * @return the spreadsheet document
     */
    public SpreadsheetDocument getSpreadsheet()
    {
        return spreadsheet;
    }

    /**
     * @return the row index
     */
    public int getRowIndex()
    {
        return rowIndex;
    }

    /**
     * @return the column index
     */
    public int getColumnIndex()
    {
        return columnIndex;
    }
}
