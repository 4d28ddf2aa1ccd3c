// Stand-in for 1C:EDT: settings of a refactoring, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.refactoring.core;

/**
 * Settings of one refactoring run.
 */
public class RefactoringSettings
{
}
