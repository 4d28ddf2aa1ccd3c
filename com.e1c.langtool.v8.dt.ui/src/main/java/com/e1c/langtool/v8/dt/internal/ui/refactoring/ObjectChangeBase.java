package com.e1c.langtool.v8.dt.internal.ui.refactoring;

import com.e1c.langtool.collector.CollectingParameters;
import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.collector.ICollectingParameters;
import com.e1c.langtool.collector.IFeatureValueCollectingService;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ltk.core.refactoring.Change;

/**
 * Base class for object changes.
 */
public abstract class ObjectChangeBase
    extends Change
{
    /** Shared state. */
    protected final ObjectChangeSharedState sharedState;

    /**
     * Constructor.
     * 
     * @param sharedState initial shared state.
     */
    public ObjectChangeBase(ObjectChangeSharedState sharedState)
    {
        // Pre- and post-changes built from the same shared state read and write the same collected
        // feature values, storages and languages.
        this.sharedState = sharedState;
    }

    /**
     * Collects feature values for the passed object.
     *
     * @param monitor progress monitor, cannot be {@code null}.
     * @return feature values, never {@code null}.
     */
    protected Set<FeatureValue> collectFeatureValues(IProgressMonitor monitor)
    {
        // With no source object the result is an empty set, and the post-change then finds nothing
        // to match.
        var sourceObject = getSourceObject();
        if (sourceObject != null)
        {
            return Util.collectFeatureValues(
                sourceObject, getCollectingService(), getCollectingParameters(), monitor);
        }
        return Collections.emptySet();
    }

    /**
     * Returns the object to process.
     * 
     * @return Object to process.
     */
    protected abstract Object getSourceObject();

    /**
     * Returns feature values collecting service.
     * 
     * @return feature values collecting service.
     */
    public IFeatureValueCollectingService getCollectingService()
    {
        return sharedState.getCollectingService();
    }

    /**
     * Returns collecting parameters.
     * 
     * @return collecting parameters.
     */
    private ICollectingParameters getCollectingParameters()
    {
        // The languages are copied into a new set, so later changes to the shared state do not
        // reach these parameters. Collection continues after an error, so one bad feature does not
        // drop all the others.
        return CollectingParameters.builder()
            .collectChildObjects()
            .collectModel()
            .collectInterface()
            .collectSubResources()
            .collectComputedStrings()
            .setLanguages(new HashSet<>(sharedState.getLanguages()))
            .continueAfterFirstError()
            .enableCache()
            .build();
    }
}
