// Stand-in for 1C:EDT: the Rename and Delete commands on metadata objects, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.internal.ui.refactoring;

import com._1c.g5.v8.dt.internal.core.StubServices;
import com._1c.g5.v8.dt.metadata.mdclass.MdObject;
import com._1c.g5.v8.dt.refactoring.core.RefactoringStatus;
import com._1c.g5.v8.dt.ui.commands.list.AbstractListElementHandler;

import java.text.MessageFormat;
import java.util.concurrent.Callable;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handlers of the Rename and Delete commands.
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
            MdObject object = (MdObject)getSelectedElement(event);
            String oldName = object.getName();
            Shell shell = HandlerUtil.getActiveShell(event);
            InputDialog dialog = new InputDialog(shell, "Rename", MessageFormat.format("New name of {0}:", oldName),
                oldName, text -> text.equals(oldName) ? null : MdRefactoring.validateName(object, text));
            if (dialog.open() == Window.OK && !dialog.getValue().equals(oldName))
            {
                run(shell, "Rename", () -> MdRefactoring.rename(object, dialog.getValue()));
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
            MdObject object = (MdObject)getSelectedElement(event);
            Shell shell = HandlerUtil.getActiveShell(event);
            if (MessageDialog.openConfirm(shell, "Delete",
                MessageFormat.format("Delete {0} \"{1}\"?", object.eClass().getName(), object.getName())))
            {
                run(shell, "Delete", () -> MdRefactoring.delete(object));
            }
            return null;
        }
    }

    private static void run(Shell shell, String title, Callable<RefactoringStatus> refactoring)
    {
        try
        {
            RefactoringStatus status = refactoring.call();
            if (status.hasErrors())
            {
                MessageDialog.openError(shell, title, String.join("\n", status.getErrors())); //$NON-NLS-1$
            }
            else if (!status.getWarnings().isEmpty())
            {
                MessageDialog.openWarning(shell, title, String.join("\n", status.getWarnings())); //$NON-NLS-1$
            }
        }
        catch (Exception e)
        {
            StubServices.log(title + " failed", e); //$NON-NLS-1$
            MessageDialog.openError(shell, title, String.valueOf(e.getMessage()));
        }
    }
}
