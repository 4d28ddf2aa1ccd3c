package com.e1c.langtool.v8.dt.projectsettings;

import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProject;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProjectPackage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;

/**
 * The translated project files of a source project: {@code DT-INF/translated/<name>.tproj}, one XMI
 * {@link V8TranslatedProject} each.
 */
public final class TranslatedProjectManifest
{
    /** The project-relative folder of the translated project files. */
    public static final String FOLDER = "DT-INF/translated"; //$NON-NLS-1$

    /** The extension of a translated project file. */
    public static final String EXTENSION = "tproj"; //$NON-NLS-1$

    private TranslatedProjectManifest()
    {
    }

    /**
     * @param project the source project
     * @param projectName the name of the translated project
     * @return the file of the translated project settings in the source project
     */
    public static IFile getFile(IProject project, String projectName)
    {
        return project.getFolder(FOLDER).getFile(projectName + '.' + EXTENSION);
    }

    /**
     * Writes the settings of each translated project into its file in the source project.
     *
     * @param project the source project
     * @param projects the translated project settings
     * @param monitor the progress monitor, may be {@code null}
     * @throws ManifestException when a file cannot be written
     */
    public static void saveAll(IProject project, Collection<V8TranslatedProject> projects, IProgressMonitor monitor)
    {
        for (V8TranslatedProject translated : projects)
        {
            ManifestFiles.saveXmi(getFile(project, translated.getName()), translated, monitor);
        }
    }

    /**
     * @param file a translated project file
     * @return its settings, or {@code null} when the file does not exist or holds no settings
     * @throws ManifestException when the file cannot be read
     */
    public static V8TranslatedProject load(IFile file)
    {
        V8TranslatedProjectPackage.eINSTANCE.getClass(); // registers the package before reading
        EObject root = ManifestFiles.loadXmi(file);
        return root instanceof V8TranslatedProject ? (V8TranslatedProject)root : null;
    }

    /**
     * @param project the source project
     * @return the settings of all translated projects of the project, sorted by file name; empty when the project is
     *     not accessible
     * @throws ManifestException when a file cannot be read
     */
    public static List<V8TranslatedProject> loadAllIfAccessible(IProject project)
    {
        List<V8TranslatedProject> projects = new ArrayList<>();
        if (project == null || !project.isAccessible())
        {
            return projects;
        }
        for (IFile file : ManifestFiles.members(project.getFolder(FOLDER), EXTENSION))
        {
            V8TranslatedProject translated = load(file);
            if (translated != null)
            {
                projects.add(translated);
            }
        }
        return projects;
    }

    /**
     * Deletes the file of the translated project when it exists.
     *
     * @param project the source project
     * @param projectName the name of the translated project
     * @param monitor the progress monitor, may be {@code null}
     * @throws ManifestException when the file cannot be deleted
     */
    public static void delete(IProject project, String projectName, IProgressMonitor monitor)
    {
        ManifestFiles.delete(getFile(project, projectName), monitor);
    }
}
