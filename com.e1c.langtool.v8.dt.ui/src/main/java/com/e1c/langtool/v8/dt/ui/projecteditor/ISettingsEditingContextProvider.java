package com.e1c.langtool.v8.dt.ui.projecteditor;

import com._1c.g5.v8.dt.ui.editor.IProjectEditor;

/**
 * Gives the sections of a project editor the editing context they share.
 */
public interface ISettingsEditingContextProvider
{
    /**
     * Returns the editing context of the project editor, creating it when the editor has none or its context was
     * disposed.
     *
     * @param editor the project editor, cannot be {@code null}
     * @return the editing context, never {@code null}
     */
    ISettingsEditingContext getContext(IProjectEditor editor);
}
