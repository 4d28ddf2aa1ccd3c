package com.e1c.langtool.v8.dt.projectsettings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;

/**
 * Reads and writes manifest files of a project through the workspace API.
 */
final class ManifestFiles
{
    private static final Map<String, Object> OPTIONS = Map.of(XMLResource.OPTION_ENCODING, "UTF-8"); //$NON-NLS-1$

    private ManifestFiles()
    {
    }

    /**
     * @param file the XMI file
     * @return the root object of the file, or {@code null} when the file does not exist or is empty
     */
    static EObject loadXmi(IFile file)
    {
        if (!file.exists())
        {
            return null;
        }
        Resource resource = new XMIResourceImpl(URI.createPlatformResourceURI(file.getFullPath().toString(), true));
        try (InputStream in = file.getContents(true))
        {
            resource.load(in, OPTIONS);
        }
        catch (CoreException | IOException e)
        {
            throw new ManifestException("Cannot read " + file.getFullPath(), e); //$NON-NLS-1$
        }
        if (resource.getContents().isEmpty())
        {
            return null;
        }
        EObject root = resource.getContents().get(0);
        resource.getContents().clear();
        return root;
    }

    /**
     * Writes a copy of the object as XMI into the file; the file is left untouched when its content is the same.
     *
     * @param file the file
     * @param object the object
     * @param monitor the progress monitor, may be {@code null}
     */
    static void saveXmi(IFile file, EObject object, IProgressMonitor monitor)
    {
        Resource resource = new XMIResourceImpl(URI.createPlatformResourceURI(file.getFullPath().toString(), true));
        resource.getContents().add(EcoreUtil.copy(object));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try
        {
            resource.save(out, OPTIONS);
        }
        catch (IOException e)
        {
            throw new ManifestException("Cannot write " + file.getFullPath(), e); //$NON-NLS-1$
        }
        write(file, out.toByteArray(), monitor);
    }

    /**
     * @param file the file
     * @return the text of the file, or {@code null} when it does not exist
     */
    static String readText(IFile file)
    {
        if (!file.exists())
        {
            return null;
        }
        try (InputStream in = file.getContents(true))
        {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        catch (CoreException | IOException e)
        {
            throw new ManifestException("Cannot read " + file.getFullPath(), e); //$NON-NLS-1$
        }
    }

    /**
     * Writes the bytes into the file, creating the file and its folders; nothing is done when the content is the
     * same.
     *
     * @param file the file
     * @param content the content
     * @param monitor the progress monitor, may be {@code null}
     */
    static void write(IFile file, byte[] content, IProgressMonitor monitor)
    {
        try
        {
            if (file.exists())
            {
                byte[] old;
                try (InputStream in = file.getContents(true))
                {
                    old = in.readAllBytes();
                }
                if (!Arrays.equals(old, content))
                {
                    file.setContents(new ByteArrayInputStream(content), IResource.FORCE, monitor);
                }
            }
            else
            {
                createFolders(file.getParent(), monitor);
                file.create(new ByteArrayInputStream(content), IResource.FORCE, monitor);
            }
        }
        catch (CoreException | IOException e)
        {
            throw new ManifestException("Cannot write " + file.getFullPath(), e); //$NON-NLS-1$
        }
    }

    /**
     * Deletes the file when it exists.
     *
     * @param file the file, may be {@code null}
     * @param monitor the progress monitor, may be {@code null}
     */
    static void delete(IFile file, IProgressMonitor monitor)
    {
        if (file == null || !file.exists())
        {
            return;
        }
        try
        {
            file.delete(true, monitor);
        }
        catch (CoreException e)
        {
            throw new ManifestException("Cannot delete " + file.getFullPath(), e); //$NON-NLS-1$
        }
    }

    /**
     * @param folder the folder
     * @param extension the file extension without dot
     * @return the files of the folder with the extension, sorted by name; empty when the folder does not exist
     */
    static List<IFile> members(IFolder folder, String extension)
    {
        List<IFile> files = new ArrayList<>();
        if (!folder.exists())
        {
            return files;
        }
        try
        {
            for (IResource member : folder.members())
            {
                if (member instanceof IFile && extension.equals(member.getFileExtension()))
                {
                    files.add((IFile)member);
                }
            }
        }
        catch (CoreException e)
        {
            throw new ManifestException("Cannot list " + folder.getFullPath(), e); //$NON-NLS-1$
        }
        files.sort((a, b) -> a.getName().compareTo(b.getName()));
        return files;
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
