// Stand-in for 1C:EDT: base handler of commands on a selected list element, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.ui.commands.list;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Base class of handlers that work on the model object selected in a list (a viewer, the Project Explorer).
 */
public abstract class AbstractListElementHandler
    extends AbstractHandler
{
    /**
     * Returns the selected model object: the first element of the current selection, or of the active part's
     * selection when the event carries none, as an {@link EObject} or adapted to one.
     *
     * @param event the execution event
     * @return the selected object, or {@code null} when nothing fitting is selected
     */
    protected EObject getSelectedElement(ExecutionEvent event)
    {
        ISelection selection = HandlerUtil.getCurrentSelection(event);
        if (selection == null || selection.isEmpty())
        {
            IWorkbenchPart part = HandlerUtil.getActivePart(event);
            if (part != null && part.getSite().getSelectionProvider() != null)
            {
                selection = part.getSite().getSelectionProvider().getSelection();
            }
        }
        if (selection instanceof IStructuredSelection && !selection.isEmpty())
        {
            return Adapters.adapt(((IStructuredSelection)selection).getFirstElement(), EObject.class);
        }
        return null;
    }
}
