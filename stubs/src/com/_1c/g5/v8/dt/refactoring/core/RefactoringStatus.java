// Stand-in for 1C:EDT: the status of a refactoring, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.refactoring.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Problems reported while a refactoring is prepared; an error stops the refactoring before anything changes.
 */
public class RefactoringStatus
{
    private final List<String> errors = new ArrayList<>();

    private final List<String> warnings = new ArrayList<>();

    /**
     * Reports an error.
     *
     * @param message the message
     */
    public void addError(String message)
    {
        errors.add(message);
    }

    /**
     * Reports a warning.
     *
     * @param message the message
     */
    public void addWarning(String message)
    {
        warnings.add(message);
    }

    /**
     * Tells whether an error was reported.
     *
     * @return {@code true} when there is an error
     */
    public boolean hasErrors()
    {
        return !errors.isEmpty();
    }

    /**
     * Returns the reported errors.
     *
     * @return the error messages, never {@code null}
     */
    public List<String> getErrors()
    {
        return Collections.unmodifiableList(errors);
    }

    /**
     * Returns the reported warnings.
     *
     * @return the warning messages, never {@code null}
     */
    public List<String> getWarnings()
    {
        return Collections.unmodifiableList(warnings);
    }
}
