// Stand-in for 1C:EDT: the Rename and Delete commands on metadata objects, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.internal.ui.refactoring;

import com._1c.g5.v8.dt.internal.ui.UiServices;
import com._1c.g5.v8.dt.metadata.mdclass.MdObject;
import com._1c.g5.v8.dt.refactoring.core.RefactoringStatus;
import com._1c.g5.v8.dt.ui.commands.list.AbstractListElementHandler;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handlers of the Rename and Delete commands on the metadata object selected in the Project Explorer.
 */
public final class RefactoringHandlers
{
    private RefactoringHandlers()
    {
    }

    /**
     * Asks a new name for the selected object and renames it.
     */
    public static class Rename
        extends AbstractListElementHandler
    {
        @Override
        public Object execute(ExecutionEvent event)
        {
            if (!(getSelectedElement(event) instanceof MdObject))
            {
                return null;
            }
            MdObject object = (MdObject)getSelectedElement(event);
            String oldName = object.getName();
            Shell shell = HandlerUtil.getActiveShell(event);
            InputDialog dialog = new InputDialog(shell, "Rename", MessageFormat.format("New name of {0}:", oldName),
                oldName, text -> text.equals(oldName) ? null : MdRefactoring.validateName(object, text));
            if (dialog.open() == Window.OK && !dialog.getValue().equals(oldName))
            {
                run(shell, "Rename", monitor -> MdRefactoring.rename(object, dialog.getValue(), monitor));
            }
            return null;
        }
    }

    /**
     * Asks to confirm and deletes the selected object.
     */
    public static class Delete
        extends AbstractListElementHandler
    {
        @Override
        public Object execute(ExecutionEvent event)
        {
            if (!(getSelectedElement(event) instanceof MdObject))
            {
                return null;
            }
            MdObject object = (MdObject)getSelectedElement(event);
            Shell shell = HandlerUtil.getActiveShell(event);
            if (MessageDialog.openConfirm(shell, "Delete",
                MessageFormat.format("Delete {0} \"{1}\"?", object.eClass().getName(), object.getName())))
            {
                run(shell, "Delete", monitor -> MdRefactoring.delete(object, monitor));
            }
            return null;
        }
    }

    /**
     * A refactoring run.
     */
    private interface Refactoring
    {
        RefactoringStatus run(IProgressMonitor monitor) throws CoreException;
    }

    private static void run(Shell shell, String title, Refactoring refactoring)
    {
        RefactoringStatus[] status = new RefactoringStatus[1];
        try
        {
            new ProgressMonitorDialog(shell).run(false, false, monitor -> {
                try
                {
                    status[0] = refactoring.run(monitor);
                }
                catch (CoreException e)
                {
                    throw new InvocationTargetException(e);
                }
            });
        }
        catch (InvocationTargetException e)
        {
            UiServices.logError(title + " failed", e.getCause()); //$NON-NLS-1$
            MessageDialog.openError(shell, title, String.valueOf(e.getCause().getMessage()));
            return;
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
            return;
        }
        if (status[0].hasErrors())
        {
            MessageDialog.openError(shell, title, String.join("\n", status[0].getErrors())); //$NON-NLS-1$
        }
        else if (!status[0].getWarnings().isEmpty())
        {
            MessageDialog.openWarning(shell, title, String.join("\n", status[0].getWarnings())); //$NON-NLS-1$
        }
    }
}
