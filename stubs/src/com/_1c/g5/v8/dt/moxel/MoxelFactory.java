// Stand-in for 1C:EDT: factory of spreadsheet documents, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.moxel;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/**
 * Creates spreadsheet document objects (plain in-memory objects; the stand-in has no spreadsheet editor and
 * stores no spreadsheets).
 */
public final class MoxelFactory
{
    private MoxelFactory()
    {
    }

    /**
     * @return a new empty spreadsheet document
     */
    public static SpreadsheetDocument createSpreadsheetDocument()
    {
        return new SpreadsheetDocumentImpl();
    }

    /**
     * @return a new empty row
     */
    public static Row createRow()
    {
        return new RowImpl();
    }

    /**
     * @return a new cell
     */
    public static Cell createCell()
    {
        return new CellImpl();
    }

    /**
     * @return a new drawing
     */
    public static Drawing createDrawing()
    {
        return new DrawingImpl();
    }

    private static final class SpreadsheetDocumentImpl
        extends MinimalEObjectImpl.Container
        implements SpreadsheetDocument
    {
        private final EList<Row> rows = new BasicEList<>();

        private final EList<Drawing> drawings = new BasicEList<>();

        @Override
        public EList<Row> getRows()
        {
            return rows;
        }

        @Override
        public EList<Drawing> getDrawings()
        {
            return drawings;
        }
    }

    private static final class RowImpl
        extends MinimalEObjectImpl.Container
        implements Row
    {
        private final EList<Cell> cells = new BasicEList<>();

        @Override
        public EList<Cell> getCells()
        {
            return cells;
        }
    }

    private static final class CellImpl
        extends MinimalEObjectImpl.Container
        implements Cell
    {
    }

    private static final class DrawingImpl
        extends MinimalEObjectImpl.Container
        implements Drawing
    {
    }
}
