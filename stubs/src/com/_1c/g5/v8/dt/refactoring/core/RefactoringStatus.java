// Stand-in for 1C:EDT: the status of a refactoring, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.refactoring.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Problems reported while a refactoring is prepared.
 */
public class RefactoringStatus
{
    private final List<String> errors = new ArrayList<>();

    private final List<String> warnings = new ArrayList<>();

    public void addError(String message)
    {
        errors.add(message);
    }

    public void addWarning(String message)
    {
        warnings.add(message);
    }

    public boolean hasErrors()
    {
        return !errors.isEmpty();
    }

    public List<String> getErrors()
    {
        return errors;
    }

    public List<String> getWarnings()
    {
        return warnings;
    }
}
