package com.e1c.langtool.ignore;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Reads and writes {@code .transignore} files (UTF-8, one rule a line, {@code #} starts a comment line).
 */
public final class TransIgnoreFileUtil
{
    private static final String COMMENT = "#"; //$NON-NLS-1$

    private TransIgnoreFileUtil()
    {
    }

    /**
     * @param folder the project-relative path of the folder the file lies in
     * @return an ignore file without rules
     */
    public static TransIgnoreFile createNew(IPath folder)
    {
        return new TransIgnoreFile(folder);
    }

    /**
     * Adds the rules written in a file.
     *
     * @param ignoreFile the rules to add to
     * @param file the file to read
     * @throws CoreException when the file cannot be opened
     * @throws IOException when it cannot be read
     */
    public static void load(TransIgnoreFile ignoreFile, IFile file) throws CoreException, IOException
    {
        String text;
        try (InputStream in = file.getContents(true))
        {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (String line : text.split("\\R")) //$NON-NLS-1$
        {
            String trimmed = line.strip();
            if (trimmed.isEmpty() || trimmed.startsWith(COMMENT))
            {
                continue;
            }
            String[] parts = trimmed.split("\\s+", 2); //$NON-NLS-1$
            ignoreFile.addLine(new TransIgnoreFile.Rule(parts[0],
                parts.length > 1 ? parts[1].strip() : TransIgnoreFile.ANY));
        }
    }

    /**
     * Writes the rules into a file, creating it (and its folders) when needed.
     *
     * @param ignoreFile the rules
     * @param file the file to write
     * @param monitor the progress monitor, may be {@code null}
     * @throws CoreException when the file cannot be written
     * @throws IOException never in practice (kept for the callers' contract)
     */
    public static void save(TransIgnoreFile ignoreFile, IFile file, IProgressMonitor monitor)
        throws CoreException, IOException
    {
        StringBuilder text = new StringBuilder();
        for (TransIgnoreFile.Rule rule : ignoreFile.getRules())
        {
            text.append(rule).append('\n');
        }
        byte[] bytes = text.toString().getBytes(StandardCharsets.UTF_8);
        if (file.exists())
        {
            file.setContents(new ByteArrayInputStream(bytes), IResource.FORCE, monitor);
        }
        else
        {
            createFolders(file.getParent(), monitor);
            file.create(new ByteArrayInputStream(bytes), IResource.FORCE, monitor);
        }
    }

    private static void createFolders(IContainer container, IProgressMonitor monitor) throws CoreException
    {
        if (container instanceof IFolder && !container.exists())
        {
            createFolders(container.getParent(), monitor);
            ((IFolder)container).create(IResource.FORCE, true, monitor);
        }
    }
}
