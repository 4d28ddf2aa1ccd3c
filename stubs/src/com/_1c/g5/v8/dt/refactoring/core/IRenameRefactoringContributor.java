// Stand-in for 1C:EDT: a contributor to the rename refactoring, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.refactoring.core;

import com._1c.g5.v8.bm.core.IBmObject;

import java.util.Collection;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.ltk.core.refactoring.Change;

/**
 * Contributes changes to the rename of a model object.
 */
public interface IRenameRefactoringContributor
{
    Collection<Change> createNativePreChanges(EObject object, String newName, RefactoringSettings settings,
        RefactoringStatus status);

    Collection<Change> createNativePostChanges(EObject object, String newName, RefactoringSettings settings,
        RefactoringStatus status);

    /** Not called by the stand-in. */
    RefactoringOperationDescriptor createPreReferenceUpdateParticipatingOperation(IBmObject object,
        RefactoringSettings settings, RefactoringStatus status);

    /** Not called by the stand-in's rename. */
    RefactoringOperationDescriptor createParticipatingOperation(EObject object, RefactoringSettings settings,
        RefactoringStatus status);
}
