// Stand-in for 1C:EDT: helper that opens model objects in editors, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.ui.util;

import com._1c.g5.v8.dt.ui.editor.input.DtEditorInput;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Makes editor inputs for model objects.
 */
public class OpenHelper
{
    public OpenHelper()
    {
    }

    public OpenHelper(IWorkbenchPage page)
    {
    }

    public IEditorInput getEditorInput(EObject object, EStructuralFeature feature, Object context)
    {
        return object == null ? null : new DtEditorInput(object);
    }
}
