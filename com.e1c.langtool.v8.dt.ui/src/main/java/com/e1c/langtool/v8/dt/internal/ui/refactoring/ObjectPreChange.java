package com.e1c.langtool.v8.dt.internal.ui.refactoring;

import com.e1c.langtool.v8.dt.internal.ui.V8UiPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

/**
 * Object pre-change.
 * Collects pre-refactoring state of the object.
 * 
 * @see ObjectPostChange
 */
public class ObjectPreChange
    extends ObjectChangeBase
{
    /**
     * Constructor.
     * 
     * @param sharedState Shared objects state, must not be {@code null}.
     */
    public ObjectPreChange(ObjectChangeSharedState sharedState)
    {
        super(sharedState);
    }

    /**
     * @see org.eclipse.ltk.core.refactoring.Change#getName()
     */
    @Override
    public String getName()
    {
        return Messages.ObjectPreChange_Name;
    }

    /**
     *  @see org.eclipse.ltk.core.refactoring.Change#initializeValidationData(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public void initializeValidationData(IProgressMonitor monitor)
    {
        // Do nothing
    }

    /**
     * @see org.eclipse.ltk.core.refactoring.Change#isValid(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public RefactoringStatus isValid(IProgressMonitor monitor)
        throws CoreException, OperationCanceledException
    {
        return null;
    }

    /**
     *  @see org.eclipse.ltk.core.refactoring.Change#perform(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public Change perform(IProgressMonitor monitor)
        throws CoreException
    {
        // The snapshot has to be stored before the refactoring edits run, because ObjectPostChange
        // compares against it afterwards.
        if (isEnabled())
        {
            sharedState.setFeatureValues(collectFeatureValues(monitor));
            // The returned change is the undo. Undoing this change therefore performs a
            // post-change against the same shared state.
            return new ObjectPostChange(sharedState);
        }
        else
        {
            if (V8UiPlugin.getDefault().isDebugging())
            {
                V8UiPlugin.logInfo("Invocation of the ObjectPreChange is disabled by user."); //$NON-NLS-1$
            }
            // Null means there is no undo, and the shared feature values are left as they were.
            return null;
        }
    }

    /**
     *  @see org.eclipse.ltk.core.refactoring.Change#getModifiedElement()
     */
    @Override
    public Object getModifiedElement()
    {
        // Do nothing
        return null;
    }

    /**
     * Gets pre-change business object.
     * 
     * @return the business object or {@code null} on error.
     */
    @Override
    protected Object getSourceObject()
    {
        // This is the object as it was before the refactoring.
        return sharedState.getObject();
    }
}
