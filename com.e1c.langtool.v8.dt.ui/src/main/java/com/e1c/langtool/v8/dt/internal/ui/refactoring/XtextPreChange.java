/*
 * Refactoring change that runs before the source edit: it collects the current feature values into
 * the shared state so that the following XtextPostChange can tell which values were renamed.
 * perform returns that XtextPostChange over the same state as its undo change, or null without
 * collecting when disabled.
 */
package com.e1c.langtool.v8.dt.internal.ui.refactoring;

import com.e1c.langtool.v8.dt.internal.ui.V8UiPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

public class XtextPreChange
    extends XtextChangeBase
{

    public XtextPreChange(XtextChangeSharedState sharedState)
    {
        super(sharedState);
    }

    @Override
    public String getName()
    {
        return Messages.XtextPreChange_Name;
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
            // Replaces any earlier snapshot; the post change reads exactly this set, so it must be
            // taken before the edit is applied.
            sharedState.setFeatureValues(collectFeatureValues(pm));
            return new XtextPostChange(sharedState);
        }
        else
        {
            if (V8UiPlugin.getDefault().isDebugging())
            {
                V8UiPlugin.logInfo("Invocation of the XtextPreChange is disabled by user."); //$NON-NLS-1$
            }
            // Null means there is no undo change and no snapshot is stored.
            return null;
        }
    }

    @Override
    public Object getModifiedElement()
    {
        return null;
    }

}
