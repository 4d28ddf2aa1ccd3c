/*
 * Shows, on a wizard page, the translation strings that the wizard's generator will write. Each
 * time the page becomes visible, it refreshes the wizard's filter parameters and runs the
 * generator's collect in the wizard container as a forked, cancelable operation. It keeps an
 * immutable copy of the result in a volatile field, then fills a three-column table and a count
 * label from that copy on the UI thread. A failed or canceled run empties the list, so the table
 * never keeps stale rows.
 */
package com.e1c.langtool.ui.generatestring;

import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.internal.ui.FeatureValueColumns;
import com.e1c.langtool.generatestring.TranslationStringsGenerator;
import com.e1c.langtool.ui.ExecutionErrorDialog;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Preview page of the generate wizard: each time it is shown it collects the strings the generator will write
 * ({@link #collectTranslationStrings(IProgressMonitor)}) and lists their resource, key and source text.
 */
public class PreviewStringsWizardPage
    extends WizardPage
{
    private static final String PAGE_NAME = "PreviewStringsPage"; //$NON-NLS-1$

    /**
     * Written by collectTranslationStrings on the worker thread and read on the UI thread after
     * run returns; volatile makes the new list visible there. It starts empty, so the count is 0
     * before the first collection.
     */
    private volatile List<FeatureValue> strings = List.of();

    private TableViewer viewer;

    private Label summary;

    /**
     * Creates the page.
     */
    public PreviewStringsWizardPage()
    {
        super(PAGE_NAME);
        setTitle(Messages.PreviewStringsWizardPage_Title);
        setDescription(Messages.PreviewStringsWizardPage_Description);
    }

    /**
     * @return the generator of the wizard, or {@code null} before the page is added to a generate wizard
     */
    public TranslationStringsGenerator getGenerator()
    {
        // Resolved from the wizard on every call instead of being cached, so the result follows
        // whatever wizard the page is added to.
        return GenerateTranslationStringsWizard.generatorOf(getWizard());
    }

    @Override
    public void createControl(Composite parent)
    {
        // A one-column grid: the count label sits on top and the table takes all remaining space.
        Composite top = new Composite(parent, SWT.NONE);
        top.setLayout(new GridLayout(1, false));
        summary = new Label(top, SWT.NONE);
        summary.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        viewer = new TableViewer(top, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
        viewer.getTable().setHeaderVisible(true);
        viewer.getTable().setLinesVisible(true);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.heightHint = 250;
        viewer.getTable().setLayoutData(data);
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        // Three columns built by the shared helper: resource id, key as text and source text, with
        // widths in pixels.
        FeatureValueColumns.create(viewer, Messages.PreviewStringsWizardPage_Resource, 220,
            FeatureValue::getResourceId);
        FeatureValueColumns.create(viewer, Messages.PreviewStringsWizardPage_Key, 180,
            value -> value.getKey().toString());
        FeatureValueColumns.create(viewer, Messages.PreviewStringsWizardPage_Source_text, 200, FeatureValue::getValue);
        setControl(top);
    }

    @Override
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        // Collection runs only when the page is shown and a generator exists; hiding the page
        // leaves the last list and table as they are.
        if (visible && getGenerator() != null)
        {
            // Called before the run so that whatever it updates is in place when collect executes.
            if (getWizard() instanceof GenerateTranslationStringsWizard)
            {
                ((GenerateTranslationStringsWizard)getWizard()).updateFilterParameters();
            }
            try
            {
                // fork=true runs collect off the UI thread; cancelable=true lets the user stop it,
                // which arrives as InterruptedException.
                getContainer().run(true, true, this::collectTranslationStrings);
            }
            catch (InvocationTargetException e)
            {
                // A failure inside collect arrives wrapped in this exception. The list is reset
                // first so the table below is emptied, and then the error is shown.
                strings = List.of();
                ExecutionErrorDialog.openError(getShell(), Messages.PreviewStringsWizardPage_Failed, e);
            }
            catch (InterruptedException e)
            {
                // On cancel there is no dialog; the page just shows zero strings.
                strings = List.of();
            }
            // Reached after success and after both catches. For example, 3 collected strings give
            // three rows, and 3 is bound into the count pattern.
            viewer.setInput(strings);
            summary.setText(NLS.bind(Messages.PreviewStringsWizardPage_Count, strings.size()));
        }
    }

    /**
     * Collects the strings the generator will write (run in the wizard's container).
     *
     * @param monitor the progress monitor
     */
    protected void collectTranslationStrings(IProgressMonitor monitor)
    {
        // Runs on the worker thread, so it touches no widgets. List.copyOf throws if collect
        // returns null or contains null elements. setVisible has already checked that the
        // generator exists.
        strings = List.copyOf(getGenerator().collect(monitor));
    }
}
