package com.e1c.langtool.ignore;

import com.e1c.langtool.internal.V8Projects;

import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Reads and writes {@code .transignore} files (UTF-8, one rule a line, {@code #} starts a comment).
 */
public final class TransIgnoreFileUtil
{
    private TransIgnoreFileUtil()
    {
    }

    /** An ignore file without rules in the folder (project-relative). */
    public static TransIgnoreFile createNew(IPath folder)
    {
        return new TransIgnoreFile(folder);
    }

    /** Adds the rules written in the file. */
    public static void load(TransIgnoreFile ignoreFile, IFile file) throws CoreException, IOException
    {
        for (String line : V8Projects.read(file).split("\\R")) //$NON-NLS-1$
        {
            String[] parts = line.strip().split("\\s+", 2); //$NON-NLS-1$
            if (!parts[0].isEmpty() && !parts[0].startsWith("#")) //$NON-NLS-1$
            {
                ignoreFile.addLine(new TransIgnoreFile.Rule(parts[0], parts.length > 1 ? parts[1] : "*")); //$NON-NLS-1$
            }
        }
    }

    /** Writes the rules into the file, creating it when needed. */
    public static void save(TransIgnoreFile ignoreFile, IFile file, IProgressMonitor monitor)
        throws CoreException, IOException
    {
        StringBuilder text = new StringBuilder();
        ignoreFile.getRules().forEach(rule -> text.append(rule).append('\n'));
        V8Projects.write(file, text.toString(), monitor);
    }
}
