/*
 * Marks the selected metadata objects, standard attributes and standard tabular section
 * descriptions as excluded from translation by writing rules into .transignore files. execute
 * keeps only items whose translation source lies in a translating project and is not already
 * ignored by the ignore service. It groups their feature keys by the metadata file that stores
 * each object, then calls addIgnoreFile once per file. addIgnoreFile schedules a background job
 * that loads the .transignore in that file's folder if one exists, appends a rule for each key not
 * yet covered, and saves the file.
 */
package com.e1c.langtool.v8.dt.internal.ui.commands;

import com._1c.g5.v8.dt.core.filesystem.IProjectFileSystemSupport;
import com._1c.g5.v8.dt.core.filesystem.IProjectFileSystemSupportProvider;
import com._1c.g5.v8.dt.metadata.mdclass.MdObject;
import com._1c.g5.v8.dt.metadata.mdclass.StandardAttribute;
import com._1c.g5.v8.dt.metadata.mdclass.StandardTabularSectionDescription;
import com.e1c.langtool.TranslationSource;
import com.e1c.langtool.TranslationUtils;
import com.e1c.langtool.collector.FeatureKey;
import com.e1c.langtool.emf.naming.ITranslationFeatureKeyProvider;
import com.e1c.langtool.ignore.IgnoreTranslationCheckingService;
import com.e1c.langtool.ignore.TransIgnoreFile;
import com.e1c.langtool.ignore.TransIgnoreFileUtil;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.v8.dt.internal.ui.V8UiPlugin;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.inject.Inject;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

public class IgnoreMdObjectTranslationHandler extends AbstractHandler {

    @Inject
    private ITranslatingProjectManager projectManager;

    @Inject
    private IProjectFileSystemSupportProvider projectFileSystemSupportProvider;
    
    @Inject
    private ITranslationFeatureKeyProvider featureKeyProvider;
    
    @Inject
    private IgnoreTranslationCheckingService ignoreService;

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {

        Map<IFile, Collection<FeatureKey>> resources = Maps.newHashMap();

        for (EObject obj : getResources(event)) {

            // Objects without a translation source are skipped.
            TranslationSource source = TranslationUtils.getTranslationSource(obj);
            if (source != null) {
                // Ignore all resources of not translatable projects 
                if (projectManager.getProject(source.getProject()).isTranslating()) {
                    // For already marked as not translate resources do nothing
                    if (!ignoreService.ignoreTranslation(source.getProject(), source, new NullProgressMonitor())) {
                        // The file is the metadata file that stores obj, and the key names obj's
                        // feature within it. They become the grouping map's key and value.
                        IProjectFileSystemSupport pfss = projectFileSystemSupportProvider.getProjectFileSystemSupport(source.getProject());
                        IFile file = pfss.getFile(obj);
                        FeatureKey key = featureKeyProvider.getKey(obj);

                        // Grouping by file gives one job per metadata file, and the Set drops
                        // repeated keys for the same file.
                        resources.computeIfAbsent(file, f -> Sets.newHashSet()).add(key);
                    }
                }
            }
        }

        for (Map.Entry<IFile, Collection<FeatureKey>> entry : resources.entrySet()) {
            addIgnoreFile(entry.getKey(), entry.getValue());
        }

        return null;
    }

    /**
     * Collects only the three supported element types from a structured selection, in selection
     * order. Any other selection yields an empty list, and other items are dropped.
     */
    private Collection<EObject> getResources(ExecutionEvent event) {

        Collection<EObject> items = Lists.newArrayList();

        ISelection selection = HandlerUtil.getActiveWorkbenchWindow(event).getActivePage().getSelection();
        if (!(selection instanceof IStructuredSelection)) {
            return items;
        }

        IStructuredSelection sel = (IStructuredSelection) selection;
        Iterator<?> iterator = sel.iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            if (item instanceof MdObject) {
                items.add((MdObject) item);
            } else if (item instanceof StandardAttribute) {
                items.add((StandardAttribute) item);
            } else if (item instanceof StandardTabularSectionDescription) {
                items.add((StandardTabularSectionDescription) item);
            }
        }
        return items;
    }

    /**
     * Works out where the rules go. For example, source src/Catalogs/Goods/Goods.mdo gives path
     * src/Catalogs/Goods and ignore file src/Catalogs/Goods/.transignore, and inside the job its
     * rule path is Goods.mdo.
     */
    private void addIgnoreFile(IFile source, Collection<FeatureKey> values) {

        // Get metadata file directory folder path
        IPath path = source.getProjectRelativePath().removeLastSegments(1);
        // transignore path
        IFile file = source.getProject().getFile(path.append(".transignore")); //$NON-NLS-1$

        // The read-modify-write runs in a job, so execute returns before anything is saved, and
        // errors surface only through the job's returned status.
        Job job = new Job("Saving ignore file") {
            protected IStatus run(IProgressMonitor monitor) {

                // The model starts empty and is filled from disk only when the file exists. On a
                // read error the job logs and returns the error before writing, so a file it
                // cannot read is not overwritten.
                TransIgnoreFile ignoreFile = TransIgnoreFileUtil.createNew(path);
                if (file.exists()) {
                    try {
                        TransIgnoreFileUtil.load(ignoreFile, file);
                    } catch (CoreException | IOException e) {
                        String message = MessageFormat.format("Cannot read trans ignore file: {0}", file.getFullPath());
                        IStatus status = V8UiPlugin.createErrorStatus(message, e);
                        V8UiPlugin.log(status);
                        return status;
                    }
                }

                // Get the value path relative to the ignore file path
                IPath pathToIgnore = source.getProjectRelativePath().removeFirstSegments(path.segmentCount());
                for (FeatureKey key : values) {
                    // A key already covered by an existing rule adds no line, so repeated runs do
                    // not duplicate rules.
                    if (!ignoreFile.ignore(source.getProjectRelativePath(), key)) {
                        // An empty key ignores the whole file with the pattern "*". Otherwise
                        // every feature under the key is ignored: a key whose toString is K gives
                        // the pattern K.*.
                        String featureKey = key.isEmpty() ? "*" : (key.toString() + ".*"); //$NON-NLS-1$ //$NON-NLS-2$
                        ignoreFile.addLine(new TransIgnoreFile.Rule(pathToIgnore.toString(), featureKey));
                    }
                }

                try {
                    synchronized (ignoreFile) {
                        TransIgnoreFileUtil.save(ignoreFile, file, monitor);
                    }
                } catch (CoreException | IOException e) {
                    // Save failures are returned as the job status without the explicit log call
                    // used for read failures.
                    return V8UiPlugin.createErrorStatus(MessageFormat.format("Error while saving file: {0}", file.getFullPath()), e); //$NON-NLS-1$
                }
                return Status.OK_STATUS;
            }
        };

        // Scheduling rule to serialize execution of jobs 
        if (file.isAccessible()) {
            // The rule is the .transignore file itself, so jobs for source files in the same
            // folder run one after another. When the file does not exist yet it is not accessible,
            // and the job gets no rule.
            job.setRule(file);
        }

        job.schedule();
    }
}
