// Stand-in for 1C:EDT: V8 project based on another one, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.internal.core;

import com._1c.g5.v8.dt.core.platform.IDependentProject;
import com._1c.g5.v8.dt.core.platform.IV8Project;
import com._1c.g5.v8.dt.core.platform.IV8ProjectManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;

/**
 * A V8 project whose base project is named in {@code DT-INF/PROJECT.PMF} by a line {@code Base-Project: <name>}.
 */
abstract class DependentProject
    extends V8Project
    implements IDependentProject
{
    private static final String MANIFEST = "DT-INF/PROJECT.PMF"; //$NON-NLS-1$

    private static final String BASE_PROJECT = "Base-Project"; //$NON-NLS-1$

    private final IV8ProjectManager manager;

    DependentProject(IProject project, ModelStore store, IV8ProjectManager manager)
    {
        super(project, store);
        this.manager = manager;
    }

    @Override
    public IProject getParentProject()
    {
        String name = readManifest(getProject().getFile(MANIFEST), BASE_PROJECT);
        if (name == null || name.isEmpty() || !Path.ROOT.isValidSegment(name))
        {
            return null;
        }
        return getProject().getWorkspace().getRoot().getProject(name);
    }

    @Override
    public IV8Project getParent()
    {
        IProject parent = getParentProject();
        return parent == null ? null : manager.getProject(parent);
    }

    private static String readManifest(IFile file, String key)
    {
        if (!file.exists())
        {
            return null;
        }
        try (BufferedReader reader =
            new BufferedReader(new InputStreamReader(file.getContents(true), StandardCharsets.UTF_8)))
        {
            for (String line = reader.readLine(); line != null; line = reader.readLine())
            {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equals(key))
                {
                    return line.substring(colon + 1).trim();
                }
            }
        }
        catch (CoreException | IOException e)
        {
            StubServices.log("Cannot read " + file.getFullPath(), e); //$NON-NLS-1$
        }
        return null;
    }
}
