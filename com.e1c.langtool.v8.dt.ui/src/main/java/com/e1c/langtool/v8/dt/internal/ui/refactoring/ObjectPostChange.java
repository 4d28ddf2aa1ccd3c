package com.e1c.langtool.v8.dt.internal.ui.refactoring;

import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.v8.dt.internal.ui.V8UiPlugin;

import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

/**
 * Object post-change.
 * Collects post-refactoring state of the object and transfers
 * translation to a new resource Id automatically.
 *
 * @see ObjectPreChange
 */
public class ObjectPostChange
    extends ObjectChangeBase
{
    /**
     * Constructor.
     * 
     * @param sharedState shared objects state, must not be {@code null}.
     */
    public ObjectPostChange(ObjectChangeSharedState sharedState)
    {
        super(sharedState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName()
    {
        return Messages.ObjectPostChange_Name;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initializeValidationData(IProgressMonitor pm)
    {
        // Do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RefactoringStatus isValid(IProgressMonitor pm)
        throws CoreException, OperationCanceledException
    {
        return null;
    }

    /**
     * {@inheritDoc}
     * 
     * This method performs translation transplantation.
     */
    @Override
    public Change perform(IProgressMonitor monitor)
        throws CoreException
    {
        // A disabled change does nothing and returns null, so there is no undo.
        if (isEnabled())
        {
            var originalFeatures = sharedState.getFeatureValues();
            // Without a pre-refactoring snapshot there is nothing to match, so the second
            // collection is skipped.
            if (originalFeatures != null && !originalFeatures.isEmpty())
            {
                // Collect feature values after the refactoring has finished
                Set<FeatureValue> newFeatures = collectFeatureValues(monitor);

                // Match new features with old features, separately for top and child objects
                Map<FeatureValue, FeatureValue> matches;
                // Top objects and child objects are matched by different rules, so the shared
                // state has to record which kind this is.
                if (sharedState.isTopObject())
                {
                    matches = FeatureValuePairMatcher.matchRenamedTopObjectFeatureValues(originalFeatures, newFeatures);
                }
                else
                {
                    matches = FeatureValuePairMatcher.matchRenamedChildObjectFeatureValues(originalFeatures, newFeatures);
                }
                // Move translations to the matched features
                Util.performBatchMoveTranslation(
                    matches, sharedState.getStorages(), sharedState.getLanguages());

                if (V8UiPlugin.getDefault().isDebugging())
                {
                    DebugUtil.debugDumpResourceIdAndKeyMapping(matches);
                }
            }
            // The returned change is the undo. Undoing runs the pre-change again, so it takes a
            // fresh snapshot, and a new post-change then moves the translations back.
            return new ObjectPreChange(sharedState);
        }
        else
        {
            if (V8UiPlugin.getDefault().isDebugging())
            {
                V8UiPlugin.logInfo("Invocation of the ObjectPostChange is disabled by user."); //$NON-NLS-1$
            }
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getModifiedElement()
    {
        // Do nothing
        return null;
    }

    /**
     * Gets EMF object.
     * 
     * @return busines object or {@code null} on error.
     */
    @Override
    protected Object getSourceObject()
    {
        // When an owner is set, the object is read again from its file through the reference,
        // because the refactoring may have replaced the object held in the shared state.
        var owner = sharedState.getOwner();
        if (owner != null)
        {
            var fileSystemSupport = sharedState.getFileSystemSupport();
            var objectFile = fileSystemSupport.getFile(owner, sharedState.getReference());
            return sharedState.getEmfObjectProvider().getObjectByFile(objectFile);
        }
        return sharedState.getObject();
    }
}
