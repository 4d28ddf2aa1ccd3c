// Stand-in for 1C:EDT: the input of the project editor, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.internal.ui.editor;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Input of the project editor: a project.
 */
public class ProjectEditorInput
    extends PlatformObject
    implements IEditorInput
{
    private final IProject project;

    public ProjectEditorInput(IProject project)
    {
        this.project = project;
    }

    @Override
    public <T> T getAdapter(Class<T> adapter)
    {
        return adapter == IProject.class || adapter == IResource.class ? adapter.cast(project)
            : super.getAdapter(adapter);
    }

    @Override
    public boolean exists()
    {
        return project.exists();
    }

    @Override
    public ImageDescriptor getImageDescriptor()
    {
        return null;
    }

    @Override
    public String getName()
    {
        return project.getName();
    }

    @Override
    public IPersistableElement getPersistable()
    {
        return null;
    }

    @Override
    public String getToolTipText()
    {
        return "Settings of project " + project.getName();
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof ProjectEditorInput && ((ProjectEditorInput)obj).project.equals(project);
    }

    @Override
    public int hashCode()
    {
        return project.hashCode();
    }
}
