// Stand-in for 1C:EDT: the project editor, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.ui.editor;

import com._1c.g5.v8.dt.core.platform.IV8Project;

import org.eclipse.core.resources.IProject;
import org.eclipse.ui.IEditorPart;

/**
 * Editor of the settings of a V8 project.
 */
public interface IProjectEditor
    extends IEditorPart
{
    IProject getProject();

    IV8Project getV8Project();

    /** Tells the editor that the dirty state of a section may have changed. */
    void refreshDirty();
}
