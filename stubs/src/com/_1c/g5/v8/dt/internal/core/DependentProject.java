// Stand-in for 1C:EDT: V8 project based on another one, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.internal.core;

import com._1c.g5.v8.dt.core.platform.IDependentProject;
import com._1c.g5.v8.dt.core.platform.IExtensionProject;
import com._1c.g5.v8.dt.core.platform.IV8Project;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * A V8 project based on the project named in {@code DT-INF/PROJECT.PMF}.
 */
abstract class DependentProject
    extends V8Project
    implements IDependentProject
{
    DependentProject(IProject project, ModelStore store)
    {
        super(project, store);
    }

    @Override
    public IProject getParentProject()
    {
        IFile file = getProject().getFile("DT-INF/PROJECT.PMF"); //$NON-NLS-1$
        if (!file.exists())
        {
            return null;
        }
        try (BufferedReader reader =
            new BufferedReader(new InputStreamReader(file.getContents(true), StandardCharsets.UTF_8)))
        {
            for (String line = reader.readLine(); line != null; line = reader.readLine())
            {
                if (line.startsWith("Base-Project:")) //$NON-NLS-1$
                {
                    String name = line.substring(line.indexOf(':') + 1).trim();
                    return name.isEmpty() ? null : getProject().getWorkspace().getRoot().getProject(name);
                }
            }
        }
        catch (CoreException | IOException e)
        {
            StubServices.log("Cannot read " + file.getFullPath(), e); //$NON-NLS-1$
        }
        return null;
    }

    @Override
    public IV8Project getParent()
    {
        IProject parent = getParentProject();
        return parent == null ? null : store.getProject(parent);
    }

    /**
     * A configuration extension project.
     */
    static final class ExtensionProject
        extends DependentProject
        implements IExtensionProject
    {
        ExtensionProject(IProject project, ModelStore store)
        {
            super(project, store);
        }
    }
}
