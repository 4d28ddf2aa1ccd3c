// Stand-in for 1C:EDT: a contributor to the delete refactoring, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.refactoring.core;

import org.eclipse.emf.ecore.EObject;

/**
 * Contributes to the deletion of a model object; registered as {@code deleteContributor} of the extension point
 * {@code com._1c.g5.v8.dt.stubs.refactoringContributors}. A delete asks every contributor for its operation before
 * anything changes, performs the operations, deletes the object, then calls
 * {@link IRefactoringPostProcessor#postProcess()} on the operations that are post-processors.
 */
public interface IDeleteRefactoringContributor
{
    /**
     * Returns the operation that participates in deleting the object.
     *
     * @param object the object to delete
     * @param settings the refactoring settings
     * @param status the status to report problems to
     * @return the operation descriptor, may be {@code null}
     */
    RefactoringOperationDescriptor createParticipatingOperation(EObject object, RefactoringSettings settings,
        RefactoringStatus status);
}
