// Stand-in for 1C:EDT: imports the sample projects at start, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.internal.ui;

import com._1c.g5.v8.dt.internal.core.StubServices;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IStartup;

/**
 * Imports the projects of the folder named by the property {@code langtool.importSamples}.
 */
public class SampleImport
    implements IStartup
{
    @Override
    public void earlyStartup()
    {
        String samples = System.getProperty("langtool.importSamples"); //$NON-NLS-1$
        File[] folders = samples == null ? null : new File(samples).listFiles(File::isDirectory);
        if (folders == null)
        {
            return;
        }
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        for (File folder : folders)
        {
            IProject project = workspace.getRoot().getProject(folder.getName());
            if (project.exists() || !new File(folder, ".project").isFile()) //$NON-NLS-1$
            {
                continue;
            }
            try
            {
                Path target = workspace.getRoot().getLocation().toFile().toPath().resolve(folder.getName());
                copy(folder.toPath(), target);
                IProjectDescription description = workspace.loadProjectDescription(
                    new org.eclipse.core.runtime.Path(target.resolve(".project").toString())); //$NON-NLS-1$
                project.create(description, null);
                project.open(null);
            }
            catch (CoreException | IOException e)
            {
                StubServices.log(e.getMessage(), e);
            }
        }
    }

    private static void copy(Path source, Path target) throws IOException
    {
        try (Stream<Path> files = Files.walk(source))
        {
            for (Path file : (Iterable<Path>)files::iterator)
            {
                Path copy = target.resolve(source.relativize(file).toString());
                if (Files.isDirectory(file))
                {
                    Files.createDirectories(copy);
                }
                else if (!Files.exists(copy))
                {
                    Files.copy(file, copy);
                }
            }
        }
    }
}
