package com.e1c.langtool.ui;

import com.e1c.langtool.internal.CorePlugin;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows an error that broke an operation, with its stack trace in the details, and logs it.
 */
public final class ExecutionErrorDialog
{
    private ExecutionErrorDialog()
    {
    }

    /**
     * Logs the error and opens an error dialog on it. An {@link InvocationTargetException} is unwrapped; the status
     * of a {@link CoreException} is shown as it is.
     *
     * @param shell the parent shell, may be {@code null}
     * @param message the message that says what failed
     * @param error the error
     */
    public static void openError(Shell shell, String message, Throwable error)
    {
        Throwable cause = error;
        if (cause instanceof InvocationTargetException && cause.getCause() != null)
        {
            cause = cause.getCause();
        }
        CorePlugin.log(CorePlugin.createErrorStatus(message, cause));
        ErrorDialog.openError(shell, Messages.ExecutionErrorDialog_Title, message, createStatus(cause));
    }

    private static IStatus createStatus(Throwable error)
    {
        if (error instanceof CoreException)
        {
            return ((CoreException)error).getStatus();
        }
        String text = error == null ? null : error.getLocalizedMessage();
        MultiStatus status = new MultiStatus(CorePlugin.PLUGIN_ID, IStatus.ERROR,
            text == null ? String.valueOf(error) : text, error);
        if (error != null)
        {
            StringWriter trace = new StringWriter();
            error.printStackTrace(new PrintWriter(trace));
            for (String line : trace.toString().split("\\R")) //$NON-NLS-1$
            {
                status.add(new Status(IStatus.ERROR, CorePlugin.PLUGIN_ID, line.replace("\t", "    "))); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        return status;
    }
}
