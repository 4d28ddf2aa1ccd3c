/*
 * Loads and saves single-root XMI files under a project folder, giving each file its own
 * XMIResourceImpl tied to the file's URI. loadAll lists the folder, keeps members with the given
 * extension in name order, and returns the root objects of the wanted type, logging and skipping
 * any file that fails to load. saveXmi turns a copy of an object into UTF-8 text and passes it to
 * V8Projects.write.
 */
package com.e1c.langtool.v8.dt.projectsettings;

import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.internal.V8Projects;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;

/**
 * Reads and writes the XMI manifest files of a project folder.
 */
final class ManifestFiles
{
    private ManifestFiles()
    {
    }

    /** The root objects of the type in the folder's files with the extension, by file name; bad files are logged. */
    static <T> List<T> loadAll(IProject project, String folder, String extension, Class<T> type)
    {
        List<T> result = new ArrayList<>();
        IFolder container = project.getFolder(folder);
        try
        {
            // An inaccessible project or a missing folder gives an empty array, so the result is
            // an empty list rather than an error; a members() call that throws becomes a
            // ManifestException.
            IResource[] members = project.isAccessible() && container.exists() ? container.members() : new IResource[0];
            // Sorting by name makes the result follow file names, e.g. de.lang comes before
            // en.lang.
            Arrays.sort(members, Comparator.comparing(IResource::getName));
            for (IResource member : members)
            {
                if (extension.equals(member.getFileExtension()))
                {
                    Resource resource = new XMIResourceImpl(V8Projects.getUri((IFile)member));
                    try (InputStream in = ((IFile)member).getContents(true))
                    {
                        resource.load(in, null);
                        // Only the first root is taken, and removing it detaches it from the
                        // throwaway resource; an empty file gives null, which fails the isInstance
                        // check below.
                        EObject root = resource.getContents().isEmpty() ? null : resource.getContents().remove(0);
                        if (type.isInstance(root))
                        {
                            result.add(type.cast(root));
                        }
                    }
                    catch (IOException | CoreException | RuntimeException e)
                    {
                        // A read or parse failure in one file is logged, and the loop goes on with
                        // the next file.
                        CorePlugin.log(CorePlugin.createErrorStatus("Skipped " + member.getFullPath(), e)); //$NON-NLS-1$
                    }
                }
            }
        }
        catch (CoreException e)
        {
            throw new ManifestException("Cannot list " + container.getFullPath(), e); //$NON-NLS-1$
        }
        return result;
    }

    /** Writes a copy of the object as XMI into the file. */
    static void saveXmi(IFile file, EObject object, IProgressMonitor monitor)
    {
        Resource resource = new XMIResourceImpl(V8Projects.getUri(file));
        // Adding an object to a resource's contents takes it out of its current container, so a
        // copy is saved and the caller's object stays where it is.
        resource.getContents().add(EcoreUtil.copy(object));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try
        {
            resource.save(out, Map.of(XMLResource.OPTION_ENCODING, "UTF-8")); //$NON-NLS-1$
        }
        catch (IOException e)
        {
            throw new ManifestException("Cannot write " + file.getFullPath(), e); //$NON-NLS-1$
        }
        V8Projects.write(file, out.toString(StandardCharsets.UTF_8), monitor);
    }
}
