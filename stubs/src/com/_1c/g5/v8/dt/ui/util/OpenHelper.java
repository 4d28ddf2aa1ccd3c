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
    /**
     * Creates a helper not bound to a workbench page.
     */
    public OpenHelper()
    {
        // Nothing to hold
    }

    /**
     * Creates a helper for a workbench page. The stand-in's inputs do not depend on the page.
     *
     * @param page the page editors are to be opened in, may be {@code null}
     */
    public OpenHelper(IWorkbenchPage page)
    {
        this();
    }

    /**
     * Returns the editor input of a model object.
     *
     * @param object the object to open
     * @param feature the feature of the object to show, may be {@code null} (the stand-in opens the object)
     * @param context unused, may be {@code null}
     * @return a {@link DtEditorInput} on the object, or {@code null} when the object is {@code null}
     */
    public IEditorInput getEditorInput(EObject object, EStructuralFeature feature, Object context)
    {
        return object == null ? null : new DtEditorInput(object);
    }
}
