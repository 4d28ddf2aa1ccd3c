package com.e1c.langtool.internal;

import com.e1c.langtool.TranslationSource;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

/**
 * Translation source of a {@code .mdo} or {@code .bsl} file of a V8 project.
 */
public class FileTranslationSource
    implements TranslationSource
{
    private final IFile file;

    /**
     * @param file the file, cannot be {@code null}
     */
    public FileTranslationSource(IFile file)
    {
        this.file = file;
    }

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

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof FileTranslationSource && file.equals(((FileTranslationSource)obj).file);
    }

    @Override
    public int hashCode()
    {
        return file.hashCode();
    }

    @Override
    public String toString()
    {
        return file.getFullPath().toString();
    }
}
