package com.e1c.langtool.v8.dt.projectsettings;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;

/**
 * The manifest of a dependent project, {@code DT-INF/DEPENDENT.PMF}, whose line {@code Parent-Project: <name>}
 * names the translating project the dependent project holds languages or translations for.
 */
public final class DependentManifestUtils
{
    /** The project-relative path of the manifest. */
    public static final String MANIFEST_PATH = "DT-INF/DEPENDENT.PMF"; //$NON-NLS-1$

    /** The manifest header naming the parent project. */
    public static final String PARENT_PROJECT_HEADER = "Parent-Project"; //$NON-NLS-1$

    private DependentManifestUtils()
    {
    }

    /**
     * Writes the manifest of the dependent project naming the parent project.
     *
     * @param parent the translating project
     * @param dependent the dependent project
     * @param monitor the progress monitor, may be {@code null}
     * @throws ManifestException when the manifest cannot be written
     */
    public static void writeManifest(IProject parent, IProject dependent, IProgressMonitor monitor)
    {
        String text = PARENT_PROJECT_HEADER + ": " + parent.getName() + '\n'; //$NON-NLS-1$
        ManifestFiles.write(getManifestFile(dependent), text.getBytes(StandardCharsets.UTF_8), monitor);
    }

    /**
     * Deletes the manifest of the project when it exists.
     *
     * @param project the dependent project
     * @param monitor the progress monitor, may be {@code null}
     * @throws ManifestException when the manifest cannot be deleted
     */
    public static void removeManifest(IProject project, IProgressMonitor monitor)
    {
        if (project.isAccessible())
        {
            ManifestFiles.delete(getManifestFile(project), monitor);
        }
    }

    /**
     * @param project a project
     * @return the project named by its dependent manifest, or {@code null} when it has none
     */
    public static IProject getParentProject(IProject project)
    {
        if (project == null || !project.isAccessible())
        {
            return null;
        }
        String text;
        try
        {
            text = ManifestFiles.readText(getManifestFile(project));
        }
        catch (ManifestException e)
        {
            return null;
        }
        if (text == null)
        {
            return null;
        }
        for (String line : text.split("\\R")) //$NON-NLS-1$
        {
            int colon = line.indexOf(':');
            if (colon > 0 && PARENT_PROJECT_HEADER.equals(line.substring(0, colon).trim()))
            {
                String name = line.substring(colon + 1).trim();
                if (!name.isEmpty() && Path.ROOT.isValidSegment(name))
                {
                    return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
                }
            }
        }
        return null;
    }

    /**
     * @param parent the translating project
     * @return the open workspace projects whose dependent manifest names the parent, sorted by name
     */
    public static List<IProject> getDependentProjects(IProject parent)
    {
        List<IProject> dependents = new ArrayList<>();
        if (parent == null)
        {
            return dependents;
        }
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        for (IProject project : root.getProjects())
        {
            if (!project.equals(parent) && project.isAccessible() && getManifestFile(project).exists()
                && parent.equals(getParentProject(project)))
            {
                dependents.add(project);
            }
        }
        dependents.sort((a, b) -> a.getName().compareTo(b.getName()));
        return dependents;
    }

    private static IFile getManifestFile(IProject project)
    {
        return project.getFile(MANIFEST_PATH);
    }
}
