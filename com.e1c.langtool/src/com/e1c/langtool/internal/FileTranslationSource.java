package com.e1c.langtool.internal;

import com.e1c.langtool.TranslationSource;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

/**
 * Translation source of a {@code .mdo} or {@code .bsl} file of a V8 project.
 */
public record FileTranslationSource(IFile file)
    implements TranslationSource
{
    @Override
    public IProject getProject()
    {
        return file.getProject();
    }

    @Override
    public IFile getSourceObject()
    {
        return file;
    }
}
