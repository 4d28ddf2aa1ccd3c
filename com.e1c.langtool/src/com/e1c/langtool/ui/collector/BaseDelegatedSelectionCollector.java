package com.e1c.langtool.ui.collector;

import com.e1c.langtool.TranslationSource;
import com.e1c.langtool.collector.CollectingParameters;
import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.collector.ICollectingParameters;
import com.e1c.langtool.collector.IFeatureValueCollectingService;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.storage.ITranslationStorageManager;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Collects the strings of a workbench selection for the Translations view. Plug-ins contribute subclasses through
 * the extension point {@code com.e1c.langtool.selectionCollectors} (element {@code collector}, attribute
 * {@code class}); each one knows some kind of part or selection and turns it into a {@link TranslationSource},
 * then calls {@link #collectSource}.
 */
public abstract class BaseDelegatedSelectionCollector
{
    private final ITranslatingProjectManager translatingProjectManager;

    private final IFeatureValueCollectingService collectingService;

    private final ITranslationStorageManager translationStorageManager;

    /**
     * Creates a collector on the core services.
     *
     * @param translatingProjectManager gives the interface languages of a project
     * @param collectingService collects the strings
     * @param translationStorageManager gives the translations
     */
    protected BaseDelegatedSelectionCollector(ITranslatingProjectManager translatingProjectManager,
        IFeatureValueCollectingService collectingService, ITranslationStorageManager translationStorageManager)
    {
        this.translatingProjectManager = translatingProjectManager;
        this.collectingService = collectingService;
        this.translationStorageManager = translationStorageManager;
    }

    /**
     * Gives the parameters the Translations view collects with: the interface and model strings of an object and
     * of its child objects, and its computed strings.
     *
     * @return the parameters
     */
    public static ICollectingParameters createDefaultParameters()
    {
        return CollectingParameters.builder()
            .collectInterface()
            .collectModel()
            .collectChildObjects()
            .collectComputedStrings()
            .continueAfterFirstError()
            .build();
    }

    /**
     * Collects the strings of a selection.
     *
     * @param part the part the selection comes from
     * @param selection the selection
     * @param parameters what to collect
     * @param monitor the progress monitor, not {@code null}
     * @return the result, or {@code null} when this collector does not know the selection or was canceled
     */
    public abstract FeatureValueCollectingResult collectSelection(IWorkbenchPart part, ISelection selection,
        ICollectingParameters parameters, IProgressMonitor monitor);

    /**
     * Collects the strings of a source with their translations in the interface languages of its project (read
     * from the project's read storages).
     *
     * @param source the source
     * @param parameters what to collect
     * @param part the part the selection comes from
     * @param selection the selection
     * @param monitor the progress monitor, may be {@code null}
     * @return the result, or {@code null} when the source is not in a V8 project or the monitor was canceled
     */
    protected FeatureValueCollectingResult collectSource(TranslationSource source, ICollectingParameters parameters,
        IWorkbenchPart part, ISelection selection, IProgressMonitor monitor)
    {
        IProject project = source == null ? null : source.getProject();
        ITranslatingProject translating = project == null ? null : translatingProjectManager.getProject(project);
        if (translating == null)
        {
            return null;
        }
        List<TranslateLanguage> languages = translating.getInterfaceLanguages();
        FeatureValueCollectingResult result = new FeatureValueCollectingResult(source, project, languages);
        collectingService.forEachCollected(source, parameters, monitor, result::add);
        if (monitor != null && monitor.isCanceled())
        {
            return null;
        }
        for (FeatureValue value : result.getFeatureValues())
        {
            for (TranslateLanguage language : languages)
            {
                result.setTranslation(value, language,
                    translationStorageManager.getTranslation(project, value, language));
            }
        }
        return result;
    }
}
