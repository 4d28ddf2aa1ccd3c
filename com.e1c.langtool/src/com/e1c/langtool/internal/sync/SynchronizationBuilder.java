package com.e1c.langtool.internal.sync;

import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.sync.SynchronizationService;
import com.e1c.langtool.v8.dt.projectsettings.DependentManifestUtils;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The builder of both synchronization builder ids ({@code com.e1c.langtool.sync.SynchronizationBuilder} on a
 * source project, {@code com.e1c.langtool.v8.dt.resourcestorage.dependentSynchronizationBuilder} on a dependent
 * project of it): tells the synchronization service which source files the build's changes affect, so that the
 * translated projects of the source become {@code NEED_UPDATE} (and are synchronized again when automatic).
 */
public class SynchronizationBuilder
    extends IncrementalProjectBuilder
{
    @Override
    protected IProject[] build(int kind, Map<String, String> args, IProgressMonitor monitor) throws CoreException
    {
        IProject project = getProject();
        IProject parent = DependentManifestUtils.getParentProject(project);
        IProject source = parent == null ? project : parent;
        SynchronizationService service = CorePlugin.getService(SynchronizationService.class);
        if (!(service instanceof SynchronizationServiceImpl) || !source.isAccessible())
        {
            return null;
        }
        IResourceDelta delta = kind == FULL_BUILD ? null : getDelta(project);
        if (delta == null)
        {
            ((SynchronizationServiceImpl)service).sourceChanged(source, null, null);
            return null;
        }
        Set<IFile> changed = new LinkedHashSet<>();
        Set<IFile> removed = new LinkedHashSet<>();
        delta.accept(child -> {
            if (child.getResource().getType() != IResource.FILE)
            {
                return true;
            }
            if (child.getKind() == IResourceDelta.CHANGED
                && (child.getFlags() & (IResourceDelta.CONTENT | IResourceDelta.REPLACED)) == 0)
            {
                return false;
            }
            IFile file = (IFile)child.getResource();
            IFile sourceFile = ChangeScanner.toSourceFile(source, file);
            if (sourceFile == null)
            {
                return false;
            }
            if (child.getKind() == IResourceDelta.REMOVED && sourceFile.equals(file))
            {
                changed.remove(sourceFile);
                removed.add(sourceFile);
            }
            else
            {
                removed.remove(sourceFile);
                changed.add(sourceFile);
            }
            return false;
        });
        if (!changed.isEmpty() || !removed.isEmpty())
        {
            ((SynchronizationServiceImpl)service).sourceChanged(source, changed, removed);
        }
        return null;
    }
}
