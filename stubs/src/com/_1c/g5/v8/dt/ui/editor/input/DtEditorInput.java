// Stand-in for 1C:EDT: an editor input on a model object, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.ui.editor.input;

import com._1c.g5.v8.dt.metadata.mdclass.MdObject;

import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;

/**
 * Editor input on a model object.
 */
public class DtEditorInput
    extends PlatformObject
    implements IDtEditorInput
{
    private final EObject model;

    public DtEditorInput(EObject model)
    {
        this.model = model;
    }

    @Override
    public EObject getModel()
    {
        return model;
    }

    @Override
    public boolean exists()
    {
        return model.eResource() != null;
    }

    @Override
    public ImageDescriptor getImageDescriptor()
    {
        return null;
    }

    @Override
    public String getName()
    {
        String name = model instanceof MdObject ? ((MdObject)model).getName() : null;
        return name != null ? name : model.eClass().getName();
    }

    @Override
    public IPersistableElement getPersistable()
    {
        return null;
    }

    @Override
    public String getToolTipText()
    {
        return model.eClass().getName() + " " + getName(); //$NON-NLS-1$
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof DtEditorInput && ((DtEditorInput)obj).model.equals(model);
    }

    @Override
    public int hashCode()
    {
        return model.hashCode();
    }
}
