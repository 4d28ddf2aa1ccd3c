// Stand-in for 1C:EDT: an editor input on a model object, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.ui.editor.input;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.ui.IEditorInput;

/**
 * Editor input whose content is a model object.
 */
public interface IDtEditorInput
    extends IEditorInput
{
    EObject getModel();
}
