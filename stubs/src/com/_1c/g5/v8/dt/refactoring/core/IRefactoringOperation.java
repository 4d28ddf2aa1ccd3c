// Stand-in for 1C:EDT: an operation of a refactoring, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.refactoring.core;

/**
 * An operation that participates in a refactoring.
 */
public interface IRefactoringOperation
{
    void perform();
}
