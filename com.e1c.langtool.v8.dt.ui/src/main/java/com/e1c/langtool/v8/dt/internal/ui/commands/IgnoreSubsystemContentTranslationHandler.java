/*
 * For each Subsystem selected in the active page whose translation source lies in a translating
 * project, this handler writes a rule into a ".transignore" file beside the subsystem's file. The
 * rule ignores the "content" feature for every resource ("*"). execute gathers the subsystems,
 * maps each one to its backing IFile and calls addIgnoreFile per file. addIgnoreFile reads any
 * existing ignore file, appends the rule only when it is absent, and saves the result in a
 * background Job.
 */
package com.e1c.langtool.v8.dt.internal.ui.commands;

import com._1c.g5.v8.dt.core.filesystem.IProjectFileSystemSupport;
import com._1c.g5.v8.dt.core.filesystem.IProjectFileSystemSupportProvider;
import com._1c.g5.v8.dt.metadata.mdclass.Subsystem;
import com.e1c.langtool.TranslationUtils;
import com.e1c.langtool.collector.FeatureKey;
import com.e1c.langtool.collector.SegmentFeatureKey;
import com.e1c.langtool.ignore.TransIgnoreFile;
import com.e1c.langtool.ignore.TransIgnoreFileUtil;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.v8.dt.internal.ui.V8UiPlugin;
import com.google.common.collect.Lists;
import com.google.inject.Inject;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * The Class IgnoreSubsystemContentTranslationHandler.
 */
@SuppressWarnings("restriction")
public class IgnoreSubsystemContentTranslationHandler
    extends AbstractHandler
{
    
    /**
     * One key serves both to find an existing rule and to build a new one, so the two always
     * agree; rules store it as its toString form.
     */
    private static final FeatureKey CONTENT_FEATURE_KEY = SegmentFeatureKey.create("content");
        
    @Inject
    private ITranslatingProjectManager projectManager;
    
    @Inject
    private IProjectFileSystemSupportProvider projectFileSystemSupportProvider;
    
    public IgnoreSubsystemContentTranslationHandler()
    {
        super();
    }
    
    @Override
    public Object execute(ExecutionEvent event)
        throws ExecutionException
    {
        // Elements without a translation source, or whose project is not translating, are dropped
        // before the project file system support maps the source object to its workspace file.
        List<IFile> resources = getSubsystems(event).stream().map(TranslationUtils::getTranslationSource)
            .filter(s -> s != null && projectManager.getProject(s.getProject()).isTranslating()).map(s -> {
                IProjectFileSystemSupport pfss = projectFileSystemSupportProvider.getProjectFileSystemSupport(s.getProject());
                return pfss.getFile((EObject) s.getSourceObject());
            }).collect(Collectors.toList());
        
        // Each file is handled on its own, so a load failure for one folder's ignore file skips
        // only that folder.
        for (IFile file : resources)
        {
            addIgnoreFile(file);
        }
        
        return null;
    }
    
    /**
     * Reads the selection from the active workbench page rather than from the event; non-Subsystem
     * elements are skipped, and a non-structured selection yields an empty list, so execute then
     * does nothing.
     */
    private Collection<Subsystem> getSubsystems(ExecutionEvent event)
    {
        Collection<Subsystem> items = Lists.newArrayList();
        
        ISelection selection = HandlerUtil.getActiveWorkbenchWindow(event).getActivePage().getSelection();
        if (selection instanceof IStructuredSelection sel)
        {
            Iterator<?> iterator = sel.iterator();
            
            while (iterator.hasNext())
            {
                Object item = iterator.next();
                if (item instanceof Subsystem)
                {
                    items.add((Subsystem) item);
                }
            }
            
            return items;
        }
        
        return items;
    }
    
    private void addIgnoreFile(IFile source)
    {
        
        // The ignore file sits in the folder of the subsystem's file: for a project-relative path
        // a/b/X.mdo the folder is a/b and the ignore file is a/b/.transignore.
        IPath path = source.getProjectRelativePath().removeLastSegments(1);
        IFile file = source.getProject().getFile(path.append(".transignore")); //$NON-NLS-1$
        // Starts from an empty in-memory ignore file for that folder, which is filled from disk
        // only when the file already exists.
        TransIgnoreFile ignoreFile = TransIgnoreFileUtil.createNew(path);
        
        if (file.exists())
        {
            try
            {
                TransIgnoreFileUtil.load(ignoreFile, file);
            }
            catch (CoreException | IOException e)
            {
                V8UiPlugin.logError(e);
                // Returning here keeps an unreadable existing file from being overwritten by a new
                // one that would hold only the added rule.
                return;
            }
        }
        
        // Running the command twice on the same folder must not add a duplicate "*"/content rule;
        // the save below still runs when the rule is already present.
        if (!ignoreFile.getRules().stream().anyMatch(r -> "*".equals(r.getResource())
            && CONTENT_FEATURE_KEY.toString().equals(r.getFeatureKey())))
        {
            ignoreFile.addLine(new TransIgnoreFile.Rule("*", CONTENT_FEATURE_KEY.toString()));
        }
        
        // The file is written in a background Job rather than in the command thread; a save
        // failure becomes an error status of the job instead of an exception.
        Job job = new Job("Saving ignore file") //$NON-NLS-1$
        {
            
            @Override
            protected IStatus run(IProgressMonitor monitor)
            {
                try
                {
                    synchronized (ignoreFile)
                    {
                        TransIgnoreFileUtil.save(ignoreFile, file, monitor);
                    }
                }
                catch (CoreException | IOException e)
                {
                    return V8UiPlugin
                        .createErrorStatus(MessageFormat.format("Error while saving file: {0}", file.getFullPath()), //$NON-NLS-1$
                            e);
                }
                
                return Status.OK_STATUS;
            }
        };
        // isAccessible is false for a file that does not exist yet, so a newly created ignore file
        // is saved without a scheduling rule.
        if (file.isAccessible())
        {
            job.setRule(file);
        }
        job.schedule();
    }
}
