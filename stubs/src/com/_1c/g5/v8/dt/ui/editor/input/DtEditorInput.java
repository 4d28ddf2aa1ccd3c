// Stand-in for 1C:EDT: an editor input on a model object, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.ui.editor.input;

import com._1c.g5.v8.dt.metadata.mdclass.MdObject;

import java.util.Objects;

import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;

/**
 * Editor input on a model object; two inputs are equal when they hold the same object. Adapters come from the
 * platform's adapter manager.
 */
public class DtEditorInput
    extends PlatformObject
    implements IDtEditorInput
{
    private final EObject model;

    /**
     * Creates an input on a model object.
     *
     * @param model the model object, not {@code null}
     */
    public DtEditorInput(EObject model)
    {
        this.model = Objects.requireNonNull(model);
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
        if (model instanceof MdObject && ((MdObject)model).getName() != null)
        {
            return ((MdObject)model).getName();
        }
        return model.eClass().getName();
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
