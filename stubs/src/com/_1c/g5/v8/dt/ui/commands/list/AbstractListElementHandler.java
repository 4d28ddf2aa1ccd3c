// Stand-in for 1C:EDT: base handler of commands on a selected list element, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.ui.commands.list;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Base class of handlers that work on the selected model object.
 */
public abstract class AbstractListElementHandler
    extends AbstractHandler
{
    protected EObject getSelectedElement(ExecutionEvent event)
    {
        return Adapters.adapt(HandlerUtil.getCurrentStructuredSelection(event).getFirstElement(), EObject.class);
    }
}
