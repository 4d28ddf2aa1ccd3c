/*
 * Tracks the synchronization state of translated projects and runs their synchronization jobs. The
 * state comes from whether the project exists, whether a job for it is running (a per-name counter
 * in running) and what ChangeManager reports since the last synchronization time. The sync
 * strategy is stored in the source project's preferences under a key carrying the translated
 * project's name, the last-sync time in the translated project's own preferences. Listeners hear
 * of a change when a job starts or ends and, through sourceChanged, when a source is built;
 * sourceChanged also starts jobs for AUTO projects that need updating.
 */
package com.e1c.langtool.internal.sync;

import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.platform.ITranslatedProject;
import com.e1c.langtool.platform.ITranslatedProjectManager;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.sync.EqualityState;
import com.e1c.langtool.sync.ISynchronizationManager;
import com.e1c.langtool.sync.StateChangeEvent;
import com.e1c.langtool.sync.StateChangeListener;
import com.e1c.langtool.sync.SyncStrategy;
import com.e1c.langtool.sync.SynchronizationService;
import com.e1c.langtool.sync.change.ChangeManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;

/**
 * The {@link SynchronizationService}. The strategy of a translated project is kept in the preferences of its source
 * project, the time of its last synchronization in its own; the changes since are read from the disk.
 */
public class SynchronizationServiceImpl
    implements SynchronizationService
{
    private static final String LAST_SYNC_KEY = "lastSynchronization"; //$NON-NLS-1$

    /**
     * Counts running jobs per translated project name; an entry exists only while at least one job
     * runs, so its presence alone means synchronizing.
     */
    private final Map<String, Integer> running = new ConcurrentHashMap<>();

    private final List<StateChangeListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public ISynchronizationManager getSynchronizationManager(IProject project)
    {
        // A new manager object is made per call and holds no state; every getter reads the
        // preferences and the state again.
        return new ISynchronizationManager()
        {
            @Override
            public EqualityState getEqualityState()
            {
                return SynchronizationServiceImpl.this.getEqualityState(project);
            }

            @Override
            public SyncStrategy getSyncStrategy()
            {
                IEclipsePreferences node = getSourceNode(project);
                // Anything other than a stored AUTO, including a project with no source, is
                // ON_DEMAND.
                return node != null && SyncStrategy.AUTO.name().equals(node.get("syncStrategy." + project.getName(), //$NON-NLS-1$
                    null)) ? SyncStrategy.AUTO : SyncStrategy.ON_DEMAND;
            }

            @Override
            public void setSyncStrategy(SyncStrategy strategy)
            {
                IEclipsePreferences node = getSourceNode(project);
                // For a project that is not translated the strategy is not stored at all.
                if (node != null)
                {
                    node.put("syncStrategy." + project.getName(), strategy.name()); //$NON-NLS-1$
                    flush(node);
                }
            }
        };
    }

    @Override
    public void addStateChangeListener(StateChangeListener listener)
    {
        listeners.add(listener);
    }

    @Override
    public void removeStateChangeListener(StateChangeListener listener)
    {
        listeners.remove(listener);
    }

    @Override
    public ChangeManager getChangeManager(ITranslatedProject project)
    {
        IProject target = project.getProject();
        // Without a source the ChangeManager gets null as source; a target that is not accessible
        // or was never synchronized gets last-sync time 0.
        return new ChangeManager(project.isTranslated() ? project.getSourceProject().getProject() : null, target,
            target.isAccessible() ? getNode(target).getLong(LAST_SYNC_KEY, 0) : 0);
    }

    @Override
    public void startSync(ITranslatedProject project)
    {
        String name = project.getProjectName();
        // The counter goes up before listeners are told, so they already see SYNCHRONIZING; merge
        // makes overlapping starts for one project count separately.
        running.merge(name, 1, Integer::sum);
        fire(project.getProject());
        SynchronizationJob job = new SynchronizationJob(this, project);
        job.addJobChangeListener(new JobChangeAdapter()
        {
            @Override
            public void done(IJobChangeEvent event)
            {
                // Returning null from the remap removes the entry when the last job ends, which
                // lets getEqualityState leave SYNCHRONIZING; done runs however the job finished.
                running.computeIfPresent(name, (key, count) -> count > 1 ? count - 1 : null);
                fire(project.getProject());
            }
        });
        job.schedule();
    }

    /** Tells the listeners that the source changed and synchronizes again its automatic translated projects. */
    void sourceChanged(IProject source)
    {
        ITranslatingProject translating = CorePlugin.getService(ITranslatingProjectManager.class).getProject(source);
        for (ITranslatedProject translated : translating == null ? List.<ITranslatedProject>of()
            : translating.getTranslatedProjects())
        {
            // Declared translated projects that do not exist yet are skipped, so they get neither
            // an event nor a job.
            if (translated.getProject().exists())
            {
                fire(translated.getProject());
                // Only a project that needs an update and is set to AUTO is synchronized; a
                // project with a running job reports SYNCHRONIZING and so is not started again.
                if (getEqualityState(translated.getProject()) == EqualityState.NEED_UPDATE
                    && getSynchronizationManager(translated.getProject()).getSyncStrategy() == SyncStrategy.AUTO)
                {
                    startSync(translated);
                }
            }
        }
    }

    /** Records the start time of a finished synchronization in the translated project's preferences. */
    void synchronizationDone(ITranslatedProject project, long startTime)
    {
        IEclipsePreferences node = getNode(project.getProject());
        // The start time of the run, not its end time, is stored, so the next ChangeManager counts
        // from when this run began.
        node.putLong(LAST_SYNC_KEY, startTime);
        flush(node);
    }

    private EqualityState getEqualityState(IProject project)
    {
        // Order matters: a missing project is NOT_CREATED even while a job is counted, and a
        // running job wins over the change check.
        if (!project.exists())
        {
            return EqualityState.NOT_CREATED;
        }
        if (running.containsKey(project.getName()))
        {
            return EqualityState.SYNCHRONIZING;
        }
        ChangeManager changes =
            getChangeManager(CorePlugin.getService(ITranslatedProjectManager.class).getProject(project));
        // Anything but an initialized change manager with no changes needs an update, so an
        // uninitialized one also gives NEED_UPDATE.
        return changes.isInitialized() && !changes.hasChanges() ? EqualityState.SYNCHRONIZED
            : EqualityState.NEED_UPDATE;
    }

    private static IEclipsePreferences getSourceNode(IProject project)
    {
        ITranslatedProject translated = CorePlugin.getService(ITranslatedProjectManager.class).getProject(project);
        // Null for a project that is not translated; both strategy methods check for it.
        return translated.isTranslated() ? getNode(translated.getSourceProject().getProject()) : null;
    }

    private static IEclipsePreferences getNode(IProject project)
    {
        return new ProjectScope(project).getNode(CorePlugin.PLUGIN_ID);
    }

    private static void flush(IEclipsePreferences node)
    {
        try
        {
            node.flush();
        }
        catch (BackingStoreException e)
        {
            CorePlugin.logError(e);
        }
    }

    private void fire(IProject project)
    {
        StateChangeEvent event = new StateChangeEvent(project);
        // SafeRunner catches and logs a listener's failure, so the remaining listeners are still
        // called.
        listeners.forEach(listener -> SafeRunner.run(() -> listener.stateChanged(event)));
    }
}
