// Stand-in for 1C:EDT: a contributor to the delete refactoring, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.refactoring.core;

import org.eclipse.emf.ecore.EObject;

/**
 * Contributes an operation to the deletion of a model object.
 */
public interface IDeleteRefactoringContributor
{
    RefactoringOperationDescriptor createParticipatingOperation(EObject object, RefactoringSettings settings,
        RefactoringStatus status);
}
