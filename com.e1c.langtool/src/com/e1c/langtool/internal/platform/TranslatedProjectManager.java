package com.e1c.langtool.internal.platform;

import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.platform.ITranslatedProject;
import com.e1c.langtool.platform.ITranslatedProjectManager;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.v8.dt.projectsettings.ManifestException;
import com.e1c.langtool.v8.dt.projectsettings.TranslatedProjectManifest;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProject;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;

/**
 * Finds the source project of a translated project: the open project whose
 * {@code DT-INF/translated/<name>.tproj} names it.
 */
public class TranslatedProjectManager
    implements ITranslatedProjectManager
{
    @Override
    public ITranslatedProject getProject(IProject project)
    {
        ITranslatingProjectManager translatingProjectManager = CorePlugin.getService(ITranslatingProjectManager.class);
        if (translatingProjectManager != null)
        {
            for (IProject source : ResourcesPlugin.getWorkspace().getRoot().getProjects())
            {
                if (source.equals(project) || !source.isAccessible())
                {
                    continue;
                }
                IFile file = TranslatedProjectManifest.getFile(source, project.getName());
                if (!file.exists())
                {
                    continue;
                }
                try
                {
                    V8TranslatedProject settings = TranslatedProjectManifest.load(file);
                    ITranslatingProject translating = translatingProjectManager.getProject(source);
                    if (settings != null && translating != null)
                    {
                        return new TranslatedProject(project, translating, settings);
                    }
                }
                catch (ManifestException e)
                {
                    CorePlugin.log(
                        CorePlugin.createErrorStatus("Cannot read " + file.getFullPath(), e)); //$NON-NLS-1$
                }
            }
        }
        return new TranslatedProject(project, null, null);
    }
}
