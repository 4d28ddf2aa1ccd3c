// Stand-in for 1C:EDT: an operation of a refactoring, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.refactoring.core;

/**
 * An operation that participates in a refactoring; performed before the refactored object changes.
 */
public interface IRefactoringOperation
{
    /**
     * Performs the operation.
     */
    void perform();
}
