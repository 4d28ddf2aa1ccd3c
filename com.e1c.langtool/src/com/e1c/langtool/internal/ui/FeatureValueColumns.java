package com.e1c.langtool.internal.ui;

import com.e1c.langtool.collector.FeatureValue;

import java.util.function.Function;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;

/**
 * Columns of the tables that list collected strings (the translation editor, the Translations view, the preview).
 */
public final class FeatureValueColumns
{
    private FeatureValueColumns()
    {
    }

    /**
     * Adds a column that shows a text of each string, an empty text for {@code null}.
     *
     * @param viewer the table of {@link FeatureValue}s
     * @param title the column's title
     * @param width the column's width
     * @param text the text of a string in this column
     * @return the column
     */
    public static TableViewerColumn create(TableViewer viewer, String title, int width,
        Function<FeatureValue, String> text)
    {
        TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
        column.getColumn().setText(title);
        column.getColumn().setWidth(width);
        column.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(Object element)
            {
                String value = text.apply((FeatureValue)element);
                return value == null ? "" : value; //$NON-NLS-1$
            }
        });
        return column;
    }
}
