/*
 * Refactoring change that runs after the source edit: it compares the feature values recorded
 * before the edit with a fresh collection and moves stored translations from each old value to its
 * matched new one. perform returns an XtextPreChange over the same shared state as its undo
 * change. When the change is disabled, it does nothing and returns null.
 */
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

public class XtextPostChange
    extends XtextChangeBase
{

    public XtextPostChange(XtextChangeSharedState sharedState)
    {
        super(sharedState);
    }

    @Override
    public String getName()
    {
        return Messages.XtextPostChange_Name;
    }

    @Override
    public void initializeValidationData(IProgressMonitor pm)
    {
        // do nothing
    }

    @Override
    public RefactoringStatus isValid(IProgressMonitor pm)
        throws CoreException, OperationCanceledException
    {
        return null;
    }

    @Override
    public Change perform(IProgressMonitor pm)
        throws CoreException
    {
        if (isEnabled())
        {
            // Written by XtextPreChange.perform; a null or empty snapshot means there is nothing
            // to map from, so collecting and matching are skipped.
            Set<FeatureValue> originalFeatures = sharedState.getFeatureValues();
            if (originalFeatures != null && !originalFeatures.isEmpty())
            {
                Set<FeatureValue> newFeatures = collectFeatureValues(pm);
                // Pairs each original value with the value it became for renamed child objects,
                // keyed by the original; this one map drives both the translation move and the
                // debug dump.
                Map<FeatureValue, FeatureValue> matches = FeatureValuePairMatcher.matchRenamedChildObjectFeatureValues(
                        originalFeatures, newFeatures);
                Util.performBatchMoveTranslation(matches, sharedState.getStorages(), sharedState.getLanguages());
                if (V8UiPlugin.getDefault().isDebugging())
                {
                    DebugUtil.debugDumpKeyMapping(matches);
                }
            }
            // Serves as the undo change, so running undo takes a new snapshot into the same shared
            // state.
            return new XtextPreChange(sharedState);
        }
        else
        {
            if (V8UiPlugin.getDefault().isDebugging())
            {
                V8UiPlugin.logInfo("Invocation of the XtextPostChange is disabled by user."); //$NON-NLS-1$
            }
            // Null tells LTK there is no undo change for this step.
            return null;
        }
    }

    @Override
    public Object getModifiedElement()
    {
        return null;
    }

}
