/*
 * Shows in a table the strings behind the current workbench selection. A post-selection listener
 * registered at creation passes each selection made in another part to collect, which creates the
 * contributed collectors on first use and returns the first non-null result. show then rebuilds
 * the per-language columns, sets the rows and updates the content description. The last result
 * shown is kept for getResult and is null when nothing is shown; the listener is removed on
 * dispose.
 */
package com.e1c.langtool.ui.views;

import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.internal.ui.FeatureValueColumns;
import com.e1c.langtool.flags.ui.SharedImages;
import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.internal.ui.Extensions;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.ui.collector.BaseDelegatedSelectionCollector;
import com.e1c.langtool.ui.collector.FeatureValueCollectingResult;

import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

/**
 * The Translations view: for the current workbench selection, the strings (key, source text and the translation
 * in each interface language) that the first selection collector contributed through
 * {@code com.e1c.langtool.selectionCollectors} returns. Collectors are tried in contribution order; one that
 * cannot be created is skipped with a log entry.
 */
public class TranslationsView
    extends ViewPart
{
    /** The view id. */
    public static final String ID = "com.e1c.langtool.ui.views.Translations"; //$NON-NLS-1$

    /**
     * The key and source columns made in createPartControl; show disposes only the columns from
     * this index on, so these two survive every refresh.
     */
    private static final int FIXED_COLUMNS = 2;

    /**
     * Held in a field so that dispose removes this same object; a second this::selectionChanged
     * would be a different instance.
     */
    private final ISelectionListener listener = this::selectionChanged;

    /**
     * Null until the first selection arrives, then created once and reused for the life of the
     * view.
     */
    private List<BaseDelegatedSelectionCollector> collectors;

    private FeatureValueCollectingResult result;

    private TableViewer viewer;

    @Override
    public void createPartControl(Composite parent)
    {
        viewer = new TableViewer(parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
        viewer.getTable().setHeaderVisible(true);
        viewer.getTable().setLinesVisible(true);
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        FeatureValueColumns.create(viewer, Messages.TranslationsView_Key, 200, value -> value.getKey().toString());
        FeatureValueColumns.create(viewer, Messages.TranslationsView_Source, 200, FeatureValue::getValue);
        setContentDescription(Messages.TranslationsView_Nothing);

        IWorkbenchPage page = getSite().getPage();
        page.addPostSelectionListener(listener);
        IWorkbenchPart active = page.getActivePart();
        // Shows the current selection at once instead of waiting for the next change; this is
        // skipped when the view itself is the active part.
        if (active != null && active != this && page.getSelection() != null)
        {
            selectionChanged(active, page.getSelection());
        }
    }

    /**
     * @return what the view shows, or {@code null} when it shows nothing
     */
    public FeatureValueCollectingResult getResult()
    {
        return result;
    }

    @Override
    public void setFocus()
    {
        viewer.getControl().setFocus();
    }

    @Override
    public void dispose()
    {
        getSite().getPage().removePostSelectionListener(listener);
        super.dispose();
    }

    private void selectionChanged(IWorkbenchPart part, ISelection selection)
    {
        // Ignores selections made in this view, so selecting a row here does not replace the
        // content; also ignores events before the table exists or after it is disposed.
        if (part == this || viewer == null || viewer.getControl().isDisposed())
        {
            return;
        }
        show(collect(part, selection));
    }

    private FeatureValueCollectingResult collect(IWorkbenchPart part, ISelection selection)
    {
        if (collectors == null)
        {
            collectors = Extensions.create(Extensions.SELECTION_COLLECTORS, "collector", //$NON-NLS-1$
                BaseDelegatedSelectionCollector.class);
        }
        for (BaseDelegatedSelectionCollector collector : collectors)
        {
            try
            {
                // Each call gets fresh default parameters and a NullProgressMonitor, so collection
                // runs synchronously on the UI thread, without progress or cancel.
                FeatureValueCollectingResult collected = collector.collectSelection(part, selection,
                    BaseDelegatedSelectionCollector.createDefaultParameters(), new NullProgressMonitor());
                // Null means this collector does not handle the selection, so the next one is
                // tried. For example, if the first returns null and the second returns a result,
                // that result is used and the third is never called.
                if (collected != null)
                {
                    return collected;
                }
            }
            catch (RuntimeException | LinkageError e)
            {
                // An exception or linkage error in one collector is logged and the loop moves on;
                // other Errors propagate.
                CorePlugin.log(CorePlugin.createErrorStatus("Selection collector failed: " + collector, e)); //$NON-NLS-1$
            }
        }
        // When no collector handles the selection, show clears the table.
        return null;
    }

    private void show(FeatureValueCollectingResult shown)
    {
        result = shown;
        // Redraw is turned off so intermediate column states are not painted; the finally block
        // turns it back on even if creating a column throws.
        viewer.getTable().setRedraw(false);
        try
        {
            TableColumn[] columns = viewer.getTable().getColumns();
            // For example, with 5 columns this disposes indices 2, 3 and 4.
            for (int i = FIXED_COLUMNS; i < columns.length; i++)
            {
                columns[i].dispose();
            }
            if (shown != null)
            {
                for (TranslateLanguage language : shown.getLanguages())
                {
                    // One column per language, in getLanguages order. The label function captures
                    // shown and language, so each cell asks the result for that language's
                    // translation of its row.
                    TableViewerColumn column = FeatureValueColumns.create(viewer,
                        NLS.bind(Messages.TranslationsView_Language, language.getName(), language.getLanguageCode()),
                        200, value -> shown.getTranslation(value, language));
                    column.getColumn()
                        .setImage(SharedImages.getLanguageFlagImage(shown.getProject(), language.getLanguageCode()));
                }
            }
            // An empty list clears the rows when nothing is shown.
            viewer.setInput(shown == null ? List.of() : shown.getFeatureValues());
        }
        finally
        {
            viewer.getTable().setRedraw(true);
        }
        // The count pattern receives the number of rows and the project name.
        setContentDescription(shown == null ? Messages.TranslationsView_Nothing
            : NLS.bind(Messages.TranslationsView_Count, shown.getFeatureValues().size(),
                shown.getProject().getName()));
    }
}
