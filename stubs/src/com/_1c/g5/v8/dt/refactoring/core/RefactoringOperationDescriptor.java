// Stand-in for 1C:EDT: the descriptor of a refactoring operation, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.refactoring.core;

/**
 * Describes an operation that a contributor adds to a refactoring.
 */
public class RefactoringOperationDescriptor
{
    private final IRefactoringOperation operation;

    public RefactoringOperationDescriptor(IRefactoringOperation operation)
    {
        this.operation = operation;
    }

    public IRefactoringOperation getOperation()
    {
        return operation;
    }
}
