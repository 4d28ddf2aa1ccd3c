package com.e1c.langtool;

import org.eclipse.core.resources.IProject;

/**
 * Something whose strings can be collected and translated: an md object or a file of a V8 project.
 */
public interface TranslationSource
{
    /** The project that holds the source, or {@code null}. */
    IProject getProject();

    /** The wrapped {@code EObject} or {@code IFile}. */
    Object getSourceObject();
}
