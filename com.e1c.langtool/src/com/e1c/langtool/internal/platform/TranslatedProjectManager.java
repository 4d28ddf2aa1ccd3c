/*
 * Looks up the translated view of a workspace project by scanning every workspace project, asking
 * the translating project manager for its translating view and checking whether any translated
 * project it declares is the given one. The first match is returned; otherwise a TranslatedProject
 * with no source and no settings, which reports itself as not translated.
 */
package com.e1c.langtool.internal.platform;

import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.platform.ITranslatedProject;
import com.e1c.langtool.platform.ITranslatedProjectManager;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.ITranslatingProjectManager;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;

/**
 * Finds the source project of a translated project: the open project that declares it.
 */
public class TranslatedProjectManager
    implements ITranslatedProjectManager
{
    @Override
    public ITranslatedProject getProject(IProject project)
    {
        for (IProject source : ResourcesPlugin.getWorkspace().getRoot().getProjects())
        {
            // A project is never checked as its own source, and a project the manager gives no
            // translating view for contributes an empty list.
            ITranslatingProject translating = source.equals(project) ? null
                : CorePlugin.getService(ITranslatingProjectManager.class).getProject(source);
            for (ITranslatedProject translated : translating == null ? List.<ITranslatedProject>of()
                : translating.getTranslatedProjects())
            {
                if (translated.getProject().equals(project))
                {
                    return translated;
                }
            }
        }
        return new TranslatedProject(project, null, null);
    }
}
