// Stand-in for 1C:EDT: a contribution to the project editor, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.internal.ui.editor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * A {@code section} of the extension point {@code com._1c.g5.v8.dt.stubs.projectEditorSections}: attributes
 * {@code class} (an IProjectEditorSection, {@code factory:Class} allowed), {@code title} and {@code nature} (the
 * section is shown for projects with that nature; for every V8 project when absent).
 */
public final class ProjectEditorSectionDescriptor
{
    /** Id of the extension point. */
    public static final String EXTENSION_POINT = "com._1c.g5.v8.dt.stubs.projectEditorSections"; //$NON-NLS-1$

    private final IConfigurationElement element;

    private ProjectEditorSectionDescriptor(IConfigurationElement element)
    {
        this.element = element;
    }

    /**
     * Returns the sections contributed for a project, in the order of the registry.
     *
     * @param project the project
     * @return the descriptors, never {@code null}
     */
    public static List<ProjectEditorSectionDescriptor> getSections(IProject project)
    {
        List<ProjectEditorSectionDescriptor> result = new ArrayList<>();
        for (IConfigurationElement element : Platform.getExtensionRegistry()
            .getConfigurationElementsFor(EXTENSION_POINT))
        {
            String nature = element.getAttribute("nature"); //$NON-NLS-1$
            try
            {
                if ("section".equals(element.getName()) //$NON-NLS-1$
                    && (nature == null || project.isAccessible() && project.hasNature(nature)))
                {
                    result.add(new ProjectEditorSectionDescriptor(element));
                }
            }
            catch (CoreException e)
            {
                // The project is closed: no sections
            }
        }
        return result;
    }

    /**
     * Returns the title of the section.
     *
     * @return the title, never {@code null}
     */
    public String getTitle()
    {
        String title = element.getAttribute("title"); //$NON-NLS-1$
        return title == null ? "" : title; //$NON-NLS-1$
    }

    /**
     * Returns the name of the section's class.
     *
     * @return the class attribute
     */
    public String getClassName()
    {
        return element.getAttribute("class"); //$NON-NLS-1$
    }

    /**
     * Creates the section object.
     *
     * @return the section object
     * @throws CoreException when the class cannot be created
     */
    public Object createSection() throws CoreException
    {
        return element.createExecutableExtension("class"); //$NON-NLS-1$
    }
}
