/*
 * Abstract base for LTK refactoring changes that work on the document of an Xtext editor held in a
 * shared state object. The editor and the collecting service both come from that state.
 * collectFeatureValues reads the document through its readOnly unit of work, takes the resource's
 * first root object and gathers feature values through Util.collectFeatureValues with fixed
 * collecting parameters. Cancellation from either the Xtext cancel indicator or the caller's
 * monitor stops collection. A cancel reported by the indicator is copied onto the monitor and
 * yields an empty set.
 */
package com.e1c.langtool.v8.dt.internal.ui.refactoring;

import com.e1c.langtool.collector.CollectingParameters;
import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.collector.ICollectingParameters;
import com.e1c.langtool.collector.IFeatureValueCollectingService;

import java.util.Collections;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.ui.editor.XtextEditor;
import org.eclipse.xtext.util.CancelIndicator;
import org.eclipse.xtext.util.concurrent.CancelableUnitOfWork;

public abstract class XtextChangeBase
    extends Change
{

    /**
     * Source of the editor and collecting service; the reference is fixed at construction.
     */
    protected final XtextChangeSharedState sharedState;

    public XtextChangeBase(XtextChangeSharedState sharedState)
    {
        this.sharedState = sharedState;
    }

    /**
     * Returns an empty set when there is no editor, the resource has no contents, or the indicator
     * reports cancellation.
     */
    protected Set<FeatureValue> collectFeatureValues(IProgressMonitor monitor)
    {
        XtextEditor xtextEditor = sharedState.getXtextEditor();
        if (xtextEditor != null)
        {
            return xtextEditor.getDocument().readOnly(new CancelableUnitOfWork<Set<FeatureValue>, XtextResource>()
            {
                @Override
                public Set<FeatureValue> exec(XtextResource xtextResource, CancelIndicator cancelIndicator)
                    throws Exception
                {
                    // Checked before any work so a cancelled read costs nothing.
                    if (cancelIndicator.isCanceled())
                    {
                        monitor.setCanceled(true);
                        return Collections.emptySet();
                    }
                    // Only the first root object of the resource is collected; any further roots
                    // are ignored.
                    EObject documentObject =
                        xtextResource.getContents().isEmpty() ? null : xtextResource.getContents().get(0);
                    if (documentObject != null)
                    {
                        // The NullProgressMonitor subclass reports cancellation from either source
                        // to the collecting service, while its other progress calls do nothing.
                        Set<FeatureValue> result = Util.collectFeatureValues(documentObject, getCollectingService(),
                                getCollectingParameters(), new NullProgressMonitor()
                                {

                                    @Override
                                    public boolean isCanceled()
                                    {
                                        if (cancelIndicator.isCanceled() || monitor.isCanceled())
                                        {
                                            return true;
                                        }
                                        return false;
                                    }

                                });
                        // A cancel seen after collection discards the partial result rather than
                        // returning it.
                        if (cancelIndicator.isCanceled())
                        {
                            monitor.setCanceled(true);
                            return Collections.emptySet();
                        }
                        return result;
                    }
                    return Collections.emptySet();
                }
            });
        }
        // No Xtext editor is available, so there is nothing to read.
        return Collections.emptySet();
    }

    public IFeatureValueCollectingService getCollectingService()
    {
        return sharedState.getCollectingService();
    }

    private ICollectingParameters getCollectingParameters()
    {
        // Parameters are rebuilt on each call, collecting model, interface and computed-string
        // values with caching enabled.
        return CollectingParameters.builder().collectModel().collectInterface().collectComputedStrings().enableCache()
                .build();
    }

}
