package com.e1c.langtool.v8.dt.projectsettings;

import com.e1c.langtool.internal.V8Projects;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProject;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProjectPackage;

import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The translated project files of a source project: {@code DT-INF/translated/<name>.tproj}, one XMI
 * {@link V8TranslatedProject} each.
 */
public final class TranslatedProjectManifest
{
    private static final String FOLDER = "DT-INF/translated"; //$NON-NLS-1$

    private TranslatedProjectManifest()
    {
    }

    private static IFile getFile(IProject project, String projectName)
    {
        return project.getFolder(FOLDER).getFile(projectName + ".tproj"); //$NON-NLS-1$
    }

    public static void saveAll(IProject project, Collection<V8TranslatedProject> projects, IProgressMonitor monitor)
    {
        projects.forEach(
            translated -> ManifestFiles.saveXmi(getFile(project, translated.getName()), translated, monitor));
    }

    /** The settings of the project's translated projects, by file name; empty when it is not accessible. */
    public static List<V8TranslatedProject> loadAllIfAccessible(IProject project)
    {
        V8TranslatedProjectPackage.eINSTANCE.getClass();
        return ManifestFiles.loadAll(project, FOLDER, "tproj", V8TranslatedProject.class); //$NON-NLS-1$
    }

    public static void delete(IProject project, String projectName, IProgressMonitor monitor)
    {
        V8Projects.delete(getFile(project, projectName), monitor);
    }
}
