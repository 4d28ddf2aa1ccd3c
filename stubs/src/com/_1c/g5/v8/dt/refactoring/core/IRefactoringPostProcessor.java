// Stand-in for 1C:EDT: a post-processor of a refactoring, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.refactoring.core;

/**
 * A refactoring operation that also works after the change.
 */
public interface IRefactoringPostProcessor
{
    void postProcess();
}
