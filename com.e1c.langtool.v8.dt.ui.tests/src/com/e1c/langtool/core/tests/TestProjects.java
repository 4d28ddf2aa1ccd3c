package com.e1c.langtool.core.tests;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;

/**
 * Imports the sample projects of {@code stubs/sample} into the test workspace, each test on a fresh copy.
 */
public final class TestProjects
{
    private TestProjects()
    {
    }

    /**
     * Copies the sample project into the workspace folder and opens it, replacing an earlier copy.
     *
     * @param name the sample project's name, e.g. {@code Demo}
     * @return the open project
     */
    public static IProject importSample(String name)
    {
        try
        {
            IWorkspace workspace = ResourcesPlugin.getWorkspace();
            IProject project = workspace.getRoot().getProject(name);
            if (project.exists())
            {
                // The old project is deleted with its content on disk. Otherwise Files.copy would
                // throw FileAlreadyExistsException on files left in the target folder.
                project.delete(true, true, new NullProgressMonitor());
            }
            // The system property langtool.samples overrides the sample root. The default is
            // relative to the working directory.
            Path source = Paths.get(System.getProperty("langtool.samples", "../stubs/sample"), name); //$NON-NLS-1$ //$NON-NLS-2$
            Path target = workspace.getRoot().getLocation().toFile().toPath().resolve(name);
            try (Stream<Path> files = Files.walk(source))
            {
                // Files.walk gives each directory before its contents, so a folder is created
                // before any file is copied into it.
                for (Path file : (Iterable<Path>)files::iterator)
                {
                    Path copy = target.resolve(source.relativize(file).toString());
                    if (Files.isDirectory(file))
                    {
                        Files.createDirectories(copy);
                    }
                    else
                    {
                        Files.copy(file, copy);
                    }
                }
            }
            // The description is read from the copied .project file, so the project's natures and
            // builders come with it.
            IProjectDescription description = workspace.loadProjectDescription(
                new org.eclipse.core.runtime.Path(target.resolve(".project").toString())); //$NON-NLS-1$
            project.create(description, new NullProgressMonitor());
            project.open(new NullProgressMonitor());
            waitForJobs();
            return project;
        }
        catch (CoreException | IOException e)
        {
            // Checked exceptions are wrapped so that tests need not declare them.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Deletes every project of the workspace, with its content.
     */
    public static void deleteAll()
    {
        try
        {
            for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects())
            {
                project.delete(true, true, new NullProgressMonitor());
            }
        }
        catch (CoreException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds the workspace and waits, running the UI loop, until the jobs have finished (a minute at most).
     */
    public static void waitForJobs()
    {
        try
        {
            // An explicit build first, then a wait for the auto-build family, then polling until
            // no job is left.
            ResourcesPlugin.getWorkspace().build(IncrementalProjectBuilder.INCREMENTAL_BUILD, new NullProgressMonitor());
            Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
            long end = System.currentTimeMillis() + 60_000;
            // After 60 seconds the loop ends even if jobs are still running. No failure is raised.
            while (!Job.getJobManager().isIdle() && System.currentTimeMillis() < end)
            {
                Display display = Display.getCurrent();
                // On the UI thread, pending events are dispatched so that jobs waiting on the
                // display can finish. Off it, or with nothing to dispatch, it sleeps 20 ms.
                if (display == null || !display.readAndDispatch())
                {
                    Thread.sleep(20);
                }
            }
        }
        catch (CoreException | InterruptedException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
