package com.e1c.langtool;

import org.eclipse.core.resources.IProject;

/**
 * Something whose strings can be collected and translated: an md object or a file of a V8 project. It is the
 * adapter type of {@link TranslationUtils#getTranslationSource(Object)}.
 */
public interface TranslationSource
{
    /**
     * @return the project that holds the source, or {@code null} when unknown
     */
    IProject getProject();

    /**
     * @return the wrapped object (an {@code EObject} or an {@code IFile})
     */
    Object getSourceObject();
}
