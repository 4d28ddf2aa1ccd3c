// Stand-in for 1C:EDT: a contributor to the rename refactoring, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.refactoring.core;

import com._1c.g5.v8.bm.core.IBmObject;

import java.util.Collection;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.ltk.core.refactoring.Change;

/**
 * Contributes to the rename of a model object; registered as {@code renameContributor} of the extension point
 * {@code com._1c.g5.v8.dt.stubs.refactoringContributors}. A rename asks every contributor for its pre-changes,
 * then for its post-changes, and performs, as one change: the pre-changes, the rename itself, the post-changes.
 */
public interface IRenameRefactoringContributor
{
    /**
     * Returns the changes to perform before the object is renamed.
     *
     * @param object the object to rename
     * @param newName the new name
     * @param settings the refactoring settings
     * @param status the status to report problems to
     * @return the changes, may be {@code null}
     */
    Collection<Change> createNativePreChanges(EObject object, String newName, RefactoringSettings settings,
        RefactoringStatus status);

    /**
     * Returns the changes to perform after the object is renamed.
     *
     * @param object the object to rename
     * @param newName the new name
     * @param settings the refactoring settings
     * @param status the status to report problems to
     * @return the changes, may be {@code null}
     */
    Collection<Change> createNativePostChanges(EObject object, String newName, RefactoringSettings settings,
        RefactoringStatus status);

    /**
     * Returns an operation to perform before references to the object are updated (not called by the stand-in).
     *
     * @param object the object
     * @param settings the refactoring settings
     * @param status the status to report problems to
     * @return the operation descriptor, may be {@code null}
     */
    RefactoringOperationDescriptor createPreReferenceUpdateParticipatingOperation(IBmObject object,
        RefactoringSettings settings, RefactoringStatus status);

    /**
     * Returns an operation that participates in the refactoring of the object (not called by the stand-in's rename).
     *
     * @param object the object
     * @param settings the refactoring settings
     * @param status the status to report problems to
     * @return the operation descriptor, may be {@code null}
     */
    RefactoringOperationDescriptor createParticipatingOperation(EObject object, RefactoringSettings settings,
        RefactoringStatus status);
}
