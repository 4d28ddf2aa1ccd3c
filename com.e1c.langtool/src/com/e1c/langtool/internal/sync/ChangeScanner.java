package com.e1c.langtool.internal.sync;

import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.sync.change.ChangeManager;
import com.e1c.langtool.v8.dt.projectsettings.DependentManifestUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

/**
 * Maps the files that matter for a synchronization to the source files they affect, and reads the changes since
 * a time from the disk. What matters: the files under {@code src/} of the source project, the storage files
 * ({@code translations/<source path without extension>_<code>.lstr}) of the source project and its dependent
 * projects, and the translate languages and translated-project settings ({@code DT-INF/languages},
 * {@code DT-INF/translated}), which affect the configuration file.
 */
final class ChangeScanner
{
    static final String SRC = "src"; //$NON-NLS-1$

    private static final String TRANSLATIONS = "translations"; //$NON-NLS-1$

    private static final String STORAGE_EXTENSION = "lstr"; //$NON-NLS-1$

    private static final String DT_INF = "DT-INF"; //$NON-NLS-1$

    private static final String CONFIGURATION_FILE = "src/Configuration/Configuration.mdo"; //$NON-NLS-1$

    private ChangeScanner()
    {
    }

    /**
     * Gives the source file a changed file affects.
     *
     * @param source the source project
     * @param file a file of the source project or of one of its dependent projects
     * @return the source file (it may not exist when it was removed), or {@code null} when the file does not
     *     matter
     */
    static IFile toSourceFile(IProject source, IFile file)
    {
        IPath path = file.getProjectRelativePath();
        if (path.segmentCount() < 2)
        {
            return null;
        }
        String first = path.segment(0);
        if (SRC.equals(first) && source.equals(file.getProject()))
        {
            return file;
        }
        if (TRANSLATIONS.equals(first) && STORAGE_EXTENSION.equals(file.getFileExtension()))
        {
            return findStoredFile(source, path.removeFirstSegments(1));
        }
        if (DT_INF.equals(first) && ("languages".equals(path.segment(1)) || "translated".equals(path.segment(1)))) //$NON-NLS-1$ //$NON-NLS-2$
        {
            return source.getFile(CONFIGURATION_FILE);
        }
        return null;
    }

    /**
     * Records the changes made since a time: source files and storage files modified after it, and the files of
     * the translated project's {@code src/} whose source file no longer exists. Marks the manager initialized.
     *
     * @param source the source project
     * @param target the translated project
     * @param since the time of the last synchronization
     * @param manager the manager to fill
     */
    static void scan(IProject source, IProject target, long since, ChangeManager manager)
    {
        List<IProject> holders = new ArrayList<>();
        holders.add(source);
        holders.addAll(DependentManifestUtils.getDependentProjects(source));
        try
        {
            for (IProject holder : holders)
            {
                if (!holder.isAccessible())
                {
                    continue;
                }
                holder.accept(resource -> {
                    if (resource.getType() == IResource.FILE && resource.getLocalTimeStamp() > since)
                    {
                        IFile sourceFile = toSourceFile(source, (IFile)resource);
                        if (sourceFile != null)
                        {
                            manager.fileChanged(sourceFile);
                        }
                    }
                    return true;
                });
            }
            IFolder copy = target.getFolder(SRC);
            if (copy.exists())
            {
                copy.accept(resource -> {
                    if (resource.getType() == IResource.FILE)
                    {
                        IFile sourceFile = source.getFile(resource.getProjectRelativePath());
                        if (!sourceFile.exists())
                        {
                            manager.fileRemoved(sourceFile);
                        }
                    }
                    return true;
                });
            }
            manager.setInitialized();
        }
        catch (CoreException e)
        {
            CorePlugin.log(e.getStatus());
        }
    }

    /** Finds the source file of a storage file path such as {@code src/Catalogs/Products/Products_de.lstr}. */
    private static IFile findStoredFile(IProject source, IPath storedPath)
    {
        if (storedPath.segmentCount() < 2)
        {
            return null;
        }
        IFolder folder = source.getFolder(storedPath.removeLastSegments(1));
        String stored = storedPath.removeFileExtension().lastSegment();
        IFile found = null;
        int foundLength = -1;
        try
        {
            if (!folder.exists())
            {
                return null;
            }
            for (IResource member : folder.members())
            {
                String base = member.getFullPath().removeFileExtension().lastSegment();
                if (member.getType() == IResource.FILE && stored.startsWith(base + '_') && base.length() > foundLength)
                {
                    found = (IFile)member;
                    foundLength = base.length();
                }
            }
        }
        catch (CoreException e)
        {
            CorePlugin.log(e.getStatus());
        }
        return found;
    }
}
