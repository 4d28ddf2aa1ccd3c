package com.e1c.langtool.v8.dt.projectsettings;

import com.e1c.langtool.internal.V8Projects;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;

/**
 * The manifest {@code DT-INF/DEPENDENT.PMF} of a dependent project, whose line {@code Parent-Project: <name>} names
 * the translating project it holds languages or translations for.
 */
public final class DependentManifestUtils
{
    private static final String MANIFEST_PATH = "DT-INF/DEPENDENT.PMF"; //$NON-NLS-1$

    private static final String HEADER = "Parent-Project:"; //$NON-NLS-1$

    private DependentManifestUtils()
    {
    }

    public static void writeManifest(IProject parent, IProject dependent, IProgressMonitor monitor)
    {
        V8Projects.write(dependent.getFile(MANIFEST_PATH), HEADER + ' ' + parent.getName() + '\n', monitor);
    }

    public static void removeManifest(IProject project, IProgressMonitor monitor)
    {
        V8Projects.delete(project.getFile(MANIFEST_PATH), monitor);
    }

    /** The project named by the project's manifest, or {@code null}. */
    public static IProject getParentProject(IProject project)
    {
        String text = project.isAccessible() ? V8Projects.read(project.getFile(MANIFEST_PATH)) : null;
        for (String line : text == null ? new String[0] : text.split("\\R")) //$NON-NLS-1$
        {
            String name = line.startsWith(HEADER) ? line.substring(HEADER.length()).strip() : ""; //$NON-NLS-1$
            if (Path.ROOT.isValidSegment(name))
            {
                return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
            }
        }
        return null;
    }

    /** The open projects whose manifest names the parent, by name. */
    public static List<IProject> getDependentProjects(IProject parent)
    {
        List<IProject> dependents = new ArrayList<>();
        for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects())
        {
            if (parent.equals(getParentProject(project)))
            {
                dependents.add(project);
            }
        }
        return dependents;
    }
}
