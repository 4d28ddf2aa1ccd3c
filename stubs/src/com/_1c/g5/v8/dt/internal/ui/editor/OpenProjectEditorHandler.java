// Stand-in for 1C:EDT: the "Project settings" command, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.internal.ui.editor;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Opens the project editor on the project selected in the Project Explorer.
 */
public class OpenProjectEditorHandler
    extends AbstractHandler
{
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException
    {
        IProject project =
            Adapters.adapt(HandlerUtil.getCurrentStructuredSelection(event).getFirstElement(), IProject.class);
        try
        {
            HandlerUtil.getActiveWorkbenchWindow(event)
                .getActivePage()
                .openEditor(new ProjectEditorInput(project), ProjectEditor.ID);
        }
        catch (PartInitException e)
        {
            throw new ExecutionException(e.getMessage(), e);
        }
        return null;
    }
}
