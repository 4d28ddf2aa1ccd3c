package com.e1c.langtool.internal.platform;

import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.v8.dt.projectsettings.DependentManifestUtils;
import com.e1c.langtool.v8.dt.projectsettings.TranslateLanguageManifest;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;

/**
 * The translation builder of translating projects and of their dependent projects: it reads the project's translate
 * languages again into the translating project manager on a full or clean build, and on a build whose changes touch
 * the language files or the dependent manifest.
 */
public class TranslationBuilder
    extends IncrementalProjectBuilder
{
    @Override
    protected IProject[] build(int kind, Map<String, String> args, IProgressMonitor monitor)
    {
        IProject project = getProject();
        IResourceDelta delta = kind == FULL_BUILD ? null : getDelta(project);
        if (delta == null || delta.findMember(new Path(TranslateLanguageManifest.FOLDER)) != null
            || delta.findMember(new Path(DependentManifestUtils.MANIFEST_PATH)) != null)
        {
            reload(project);
        }
        return null;
    }

    @Override
    protected void clean(IProgressMonitor monitor)
    {
        reload(getProject());
    }

    private static void reload(IProject project)
    {
        ITranslatingProjectManager manager = CorePlugin.getService(ITranslatingProjectManager.class);
        if (manager instanceof TranslatingProjectManager)
        {
            ((TranslatingProjectManager)manager).reload(project);
        }
    }
}
