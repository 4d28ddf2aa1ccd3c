package com.e1c.langtool.sync.change;

import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.v8.dt.projectsettings.DependentManifestUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * The changes since the last synchronization of a translated project, read from the disk: the files under
 * {@code src}, {@code translations} and {@code DT-INF} of the source and its dependent projects modified since, and
 * the source files whose copy remains though they were removed. Not initialized without a recorded synchronization.
 */
public class ChangeManager
{
    private static final Set<String> FOLDERS = Set.of("src", "translations", "DT-INF"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    private final List<IFile> filesToUpdate = new ArrayList<>();

    private final List<IFile> filesToRemove = new ArrayList<>();

    private final boolean initialized;

    /** Reads the changes of the source since the time of the last synchronization of the target (0: none). */
    public ChangeManager(IProject source, IProject target, long lastSynchronization)
    {
        initialized = source != null && source.isAccessible() && lastSynchronization > 0;
        if (!initialized)
        {
            return;
        }
        List<IProject> holders = new ArrayList<>(DependentManifestUtils.getDependentProjects(source));
        holders.add(source);
        try
        {
            for (IProject holder : holders)
            {
                holder.accept(resource -> {
                    if (resource instanceof IFile && resource.getLocalTimeStamp() > lastSynchronization
                        && FOLDERS.contains(resource.getProjectRelativePath().segment(0)))
                    {
                        filesToUpdate.add((IFile)resource);
                    }
                    return true;
                });
            }
            if (target.getFolder("src").exists()) //$NON-NLS-1$
            {
                target.getFolder("src").accept(resource -> { //$NON-NLS-1$
                    IFile sourceFile = source.getFile(resource.getProjectRelativePath());
                    if (resource instanceof IFile && !sourceFile.exists())
                    {
                        filesToRemove.add(sourceFile);
                    }
                    return true;
                });
            }
        }
        catch (CoreException e)
        {
            CorePlugin.log(e.getStatus());
        }
    }

    /** Whether the changes since the last synchronization are known. */
    public boolean isInitialized()
    {
        return initialized;
    }

    public Collection<IFile> getFilesToUpdate()
    {
        return filesToUpdate;
    }

    public Collection<IFile> getFilesToRemove()
    {
        return filesToRemove;
    }

    public boolean hasChanges()
    {
        return !filesToUpdate.isEmpty() || !filesToRemove.isEmpty();
    }
}
