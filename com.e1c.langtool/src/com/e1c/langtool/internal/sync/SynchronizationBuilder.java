package com.e1c.langtool.internal.sync;

import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.sync.SynchronizationService;
import com.e1c.langtool.v8.dt.projectsettings.DependentManifestUtils;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The builder of both synchronization builder ids (on a source project and on its dependent projects): tells the
 * synchronization service that the source project changed.
 */
public class SynchronizationBuilder
    extends IncrementalProjectBuilder
{
    @Override
    protected IProject[] build(int kind, Map<String, String> args, IProgressMonitor monitor)
    {
        IProject parent = DependentManifestUtils.getParentProject(getProject());
        ((SynchronizationServiceImpl)CorePlugin.getService(SynchronizationService.class))
            .sourceChanged(parent == null ? getProject() : parent);
        return null;
    }
}
