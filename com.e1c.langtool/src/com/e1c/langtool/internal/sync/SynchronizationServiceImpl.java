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

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;

/**
 * The {@link SynchronizationService}: keeps the {@link ChangeManager} of every translated project (by project
 * name), the running synchronizations and the listeners. The strategy of a translated project lives in the
 * preferences of its source project; the time of its last synchronization in its own preferences, from which the
 * changes are read back from the disk after a restart.
 */
public class SynchronizationServiceImpl
    implements SynchronizationService
{
    private static final String STRATEGY_KEY_PREFIX = "syncStrategy."; //$NON-NLS-1$

    private static final String LAST_SYNC_KEY = "lastSynchronization"; //$NON-NLS-1$

    private final Map<String, ChangeManager> changeManagers = new ConcurrentHashMap<>();

    private final Map<String, Integer> running = new ConcurrentHashMap<>();

    private final ListenerList<StateChangeListener> listeners = new ListenerList<>();

    @Override
    public ISynchronizationManager getSynchronizationManager(IProject project)
    {
        return new Manager(project);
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
        ChangeManager manager = changeManagers.computeIfAbsent(project.getProjectName(), name -> new ChangeManager());
        if (!manager.isInitialized())
        {
            IProject source = project.getSourceProject() == null ? null : project.getSourceProject().getProject();
            long lastSync = getLastSynchronization(project.getProject());
            if (source != null && source.isAccessible() && lastSync > 0)
            {
                ChangeScanner.scan(source, project.getProject(), lastSync, manager);
            }
        }
        return manager;
    }

    @Override
    public void startSync(ITranslatedProject project)
    {
        String name = project.getProjectName();
        running.merge(name, 1, Integer::sum);
        fire(project.getProject());
        SynchronizationJob job = new SynchronizationJob(this, project);
        job.addJobChangeListener(new JobChangeAdapter()
        {
            @Override
            public void done(IJobChangeEvent event)
            {
                running.computeIfPresent(name, (key, count) -> count > 1 ? count - 1 : null);
                fire(project.getProject());
            }
        });
        job.schedule();
    }

    /**
     * Records the changes of a source project (called by {@link SynchronizationBuilder}) for each of its existing
     * translated projects and synchronizes again those whose strategy is {@link SyncStrategy#AUTO}.
     *
     * @param source the source project
     * @param changed the changed or added source files, {@code null} when unknown (a full build): the changes are
     *     then read from the disk
     * @param removed the removed source files, {@code null} when unknown
     */
    public void sourceChanged(IProject source, Collection<IFile> changed, Collection<IFile> removed)
    {
        for (ITranslatedProject translated : getTranslatedProjects(source))
        {
            IProject target = translated.getProject();
            if (target == null || !target.exists())
            {
                continue;
            }
            if (changed == null || removed == null)
            {
                changeManagers.remove(translated.getProjectName());
            }
            else
            {
                ChangeManager manager = getChangeManager(translated);
                changed.forEach(manager::fileChanged);
                removed.forEach(manager::fileRemoved);
            }
            EqualityState state = getEqualityState(target);
            fire(target);
            if (state == EqualityState.NEED_UPDATE && getSyncStrategy(target) == SyncStrategy.AUTO)
            {
                startSync(translated);
            }
        }
    }

    /**
     * Records a finished synchronization: the changes are forgotten and the time is kept in the translated
     * project's preferences.
     *
     * @param project the translated project
     * @param startTime the time the synchronization started
     */
    void synchronizationDone(ITranslatedProject project, long startTime)
    {
        IEclipsePreferences node = new ProjectScope(project.getProject()).getNode(CorePlugin.PLUGIN_ID);
        node.putLong(LAST_SYNC_KEY, startTime);
        flush(node);
        changeManagers.computeIfAbsent(project.getProjectName(), name -> new ChangeManager()).reset();
    }

    private EqualityState getEqualityState(IProject project)
    {
        if (!project.exists())
        {
            return EqualityState.NOT_CREATED;
        }
        if (running.containsKey(project.getName()))
        {
            return EqualityState.SYNCHRONIZING;
        }
        ITranslatedProjectManager manager = CorePlugin.getService(ITranslatedProjectManager.class);
        ChangeManager changes = getChangeManager(manager.getProject(project));
        return changes.isInitialized() && !changes.hasChanges() ? EqualityState.SYNCHRONIZED
            : EqualityState.NEED_UPDATE;
    }

    private SyncStrategy getSyncStrategy(IProject project)
    {
        IProject source = getSourceProject(project);
        if (source == null || !source.isAccessible())
        {
            return SyncStrategy.ON_DEMAND;
        }
        String value = new ProjectScope(source).getNode(CorePlugin.PLUGIN_ID)
            .get(STRATEGY_KEY_PREFIX + project.getName(), SyncStrategy.ON_DEMAND.name());
        return SyncStrategy.AUTO.name().equals(value) ? SyncStrategy.AUTO : SyncStrategy.ON_DEMAND;
    }

    private void setSyncStrategy(IProject project, SyncStrategy strategy)
    {
        IProject source = getSourceProject(project);
        if (source == null || !source.isAccessible())
        {
            return;
        }
        IEclipsePreferences node = new ProjectScope(source).getNode(CorePlugin.PLUGIN_ID);
        node.put(STRATEGY_KEY_PREFIX + project.getName(), strategy.name());
        flush(node);
    }

    private static IProject getSourceProject(IProject project)
    {
        ITranslatedProject translated = CorePlugin.getService(ITranslatedProjectManager.class).getProject(project);
        ITranslatingProject source = translated == null ? null : translated.getSourceProject();
        return source == null ? null : source.getProject();
    }

    private static List<ITranslatedProject> getTranslatedProjects(IProject source)
    {
        ITranslatingProject translating = CorePlugin.getService(ITranslatingProjectManager.class).getProject(source);
        return translating == null ? Collections.emptyList() : translating.getTranslatedProjects();
    }

    private static long getLastSynchronization(IProject project)
    {
        if (project == null || !project.isAccessible())
        {
            return 0;
        }
        return new ProjectScope(project).getNode(CorePlugin.PLUGIN_ID).getLong(LAST_SYNC_KEY, 0);
    }

    private static void flush(IEclipsePreferences node)
    {
        try
        {
            node.flush();
        }
        catch (BackingStoreException e)
        {
            CorePlugin.log(new Status(IStatus.ERROR, CorePlugin.PLUGIN_ID, e.getMessage(), e));
        }
    }

    private void fire(IProject project)
    {
        StateChangeEvent event = new StateChangeEvent(project, getEqualityState(project));
        for (StateChangeListener listener : listeners)
        {
            SafeRunner.run(() -> listener.stateChanged(event));
        }
    }

    /**
     * The synchronization manager of one translated project.
     */
    private final class Manager
        implements ISynchronizationManager
    {
        private final IProject project;

        Manager(IProject project)
        {
            this.project = project;
        }

        @Override
        public EqualityState getEqualityState()
        {
            return SynchronizationServiceImpl.this.getEqualityState(project);
        }

        @Override
        public SyncStrategy getSyncStrategy()
        {
            return SynchronizationServiceImpl.this.getSyncStrategy(project);
        }

        @Override
        public void setSyncStrategy(SyncStrategy strategy)
        {
            SynchronizationServiceImpl.this.setSyncStrategy(project, strategy);
        }
    }
}
