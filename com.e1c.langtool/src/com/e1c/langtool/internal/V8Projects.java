package com.e1c.langtool.internal;

import com._1c.g5.v8.dt.core.platform.IConfigurationProvider;
import com._1c.g5.v8.dt.core.platform.IV8Project;
import com._1c.g5.v8.dt.core.platform.IV8ProjectManager;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com.e1c.langtool.v8.dt.projectsettings.ManifestException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Helpers about V8 projects, the files of md objects and reading and writing project files.
 */
public final class V8Projects
{
    /** Extension of metadata files. */
    public static final String MDO = "mdo"; //$NON-NLS-1$

    /** Extension of module files. */
    public static final String BSL = "bsl"; //$NON-NLS-1$

    private V8Projects()
    {
    }

    /** The V8 view of an open V8 project, or {@code null}. */
    public static IV8Project getV8Project(IProject project)
    {
        return CorePlugin.getService(IV8ProjectManager.class).getProject(project);
    }

    public static boolean isV8Project(IProject project)
    {
        return getV8Project(project) != null;
    }

    /** Whether the file is a {@code .mdo} or {@code .bsl} file of a V8 project. */
    public static boolean isV8File(IFile file)
    {
        return (MDO.equals(file.getFileExtension()) || BSL.equals(file.getFileExtension()))
            && isV8Project(file.getProject());
    }

    /** The workspace file of the resource the object lies in, or {@code null}. */
    public static IFile getFile(EObject object)
    {
        Resource resource = object == null ? null : object.eResource();
        URI uri = resource == null ? null : resource.getURI();
        return uri == null || !uri.isPlatformResource() ? null
            : ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(uri.toPlatformString(true)));
    }

    public static IProject getProject(EObject object)
    {
        IFile file = getFile(object);
        return file == null ? null : file.getProject();
    }

    public static URI getUri(IFile file)
    {
        return URI.createPlatformResourceURI(file.getFullPath().toString(), true);
    }

    /** The code of the project's default language, or {@code null}. */
    public static String getDefaultLanguageCode(IProject project)
    {
        IV8Project v8Project = getV8Project(project);
        Language language = v8Project == null ? null : v8Project.getDefaultLanguage();
        return language == null ? null : language.getLanguageCode();
    }

    /** The loaded configuration of a V8 project, or {@code null}. */
    public static Configuration getConfiguration(IProject project)
    {
        return isV8Project(project) ? CorePlugin.getService(IConfigurationProvider.class).getConfiguration(project)
            : null;
    }

    /** Reads a UTF-8 text file; {@code null} when it does not exist. */
    public static String read(IFile file)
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
     * Writes a UTF-8 text file, creating it and its folders; a file with the same text is not touched. The resource
     * calls get no monitor: callers hand one monitor to many writes and deletes.
     */
    public static void write(IFile file, String text, IProgressMonitor monitor)
    {
        try
        {
            InputStream in = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
            if (!file.exists())
            {
                createFolders(file.getParent());
                file.create(in, IResource.FORCE, null);
            }
            else if (!text.equals(read(file)))
            {
                file.setContents(in, IResource.FORCE, null);
            }
        }
        catch (CoreException e)
        {
            throw new ManifestException("Cannot write " + file.getFullPath(), e); //$NON-NLS-1$
        }
    }

    /** Deletes the file when it exists (the resource call gets no monitor, as in {@link #write}). */
    public static void delete(IFile file, IProgressMonitor monitor)
    {
        try
        {
            if (file != null && file.exists())
            {
                file.delete(true, null);
            }
        }
        catch (CoreException e)
        {
            throw new ManifestException("Cannot delete " + file.getFullPath(), e); //$NON-NLS-1$
        }
    }

    private static void createFolders(IContainer container) throws CoreException
    {
        if (container instanceof IFolder && !container.exists())
        {
            createFolders(container.getParent());
            ((IFolder)container).create(IResource.FORCE, true, null);
        }
    }
}
