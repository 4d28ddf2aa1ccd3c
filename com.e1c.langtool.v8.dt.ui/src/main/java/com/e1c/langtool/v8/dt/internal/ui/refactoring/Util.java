/*
 * Static helpers for translation-aware Xtext refactoring, with no state of their own. They resolve
 * an editor part to an XtextEditor and rebase a feature key from one prefix onto another.
 * getProjectStorages and collectFeatureValues build the storages and value sets that
 * performBatchMoveTranslation then uses to carry existing translations from old feature values to
 * new ones. A stack check detects calls made through the comparison manager class, and a
 * per-project preference flag reports whether translation refactoring is switched on.
 */
package com.e1c.langtool.v8.dt.internal.ui.refactoring;

import com.e1c.langtool.TranslationSource;
import com.e1c.langtool.TranslationUtils;
import com.e1c.langtool.collector.FeatureKey;
import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.collector.ICollectingParameters;
import com.e1c.langtool.collector.IFeatureValueCollectingService;
import com.e1c.langtool.common.StringUtils;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.storage.IStorageSettingsManager;
import com.e1c.langtool.storage.ITranslationStorageManager;
import com.e1c.langtool.storage.ITranslationStorageProvider.Storage;
import com.e1c.langtool.storage.ITranslationStorageProvider.Storage.Type;
import com.e1c.langtool.storage.StorageID;
import com.e1c.langtool.v8.dt.internal.ui.V8UiPlugin;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.xtext.ui.editor.XtextEditor;

public final class Util
{

    /**
     * Fully qualified class name compared against each stack frame by
     * isCalledFromComparisonManager.
     */
    private static final String COM_G5_V8_DT_INTERNAL_COMPARE_COMPARISON_MANAGER = "com._1c.g5.v8.dt.internal.compare.ComparisonManager";

    /**
     * Private constructor prevents instantiation of this static-only holder.
     */
    private Util()
    {
    }

    public static XtextEditor getXtextEditor(IEditorPart editor)
    {
        if (editor == null)
        {
            return null;
        }
        if (editor instanceof XtextEditor)
        {
            return (XtextEditor) editor;
        }
        // Neither a null part nor a direct XtextEditor, so the result comes from the Eclipse
        // adapter mechanism and may be null when no adapter exists.
        return editor.getAdapter(XtextEditor.class);
    }

    /**
     * Keys not starting with from come back unchanged; otherwise the first from.getSegmentCount()
     * segments are dropped and the rest is appended to to, e.g. key a.b.c with from a.b and to x
     * gives x.c.
     */
    public static FeatureKey replaceFeatureKey(FeatureKey featureKey, FeatureKey from, FeatureKey to)
    {
        if (featureKey.startsWith(from))
        {
            return to.append(featureKey.skipFirst(from.getSegmentCount()));
        }
        return featureKey;
    }

    public static List<Storage> getProjectStorages(IProject project, IStorageSettingsManager storageSettingsManager,
            ITranslationStorageManager storageManager)
    {
        List<Storage> result = new LinkedList<>();
        // Result order follows the order of the read storage ids configured for the project.
        List<StorageID> availableStorageIds = storageSettingsManager.getReadStorageIds(project);
        for (StorageID storageId : availableStorageIds)
        {
            Storage storage = storageManager.getStorage(project, storageId);
            // Only storages of type CONTEXT are kept; all others are skipped.
            if (storage.getType() == Type.CONTEXT)
            {
                result.add(storage);
            }
        }
        return result;
    }

    public static Set<FeatureValue> collectFeatureValues(Object object,
            IFeatureValueCollectingService collectingService, ICollectingParameters collectingParameters,
            IProgressMonitor monitor)
    {
        // Concurrent set, so additions from the collecting callback need no external lock;
        // duplicate values collapse into one entry.
        Set<FeatureValue> result = Sets.newConcurrentHashSet();
        TranslationSource source = TranslationUtils.getTranslationSource(object);
        // Only the feature value from each callback is kept; the collected object itself is
        // ignored.
        collectingService.forEachCollected(source, collectingParameters, monitor,
                (collectedObject, feature) -> result.add(feature));
        return result;
    }

    public static void performBatchMoveTranslation(Map<FeatureValue, FeatureValue> matches,
            Collection<Storage> storages, Collection<TranslateLanguage> languages)
    {
        // Nothing to move, so the storage loops are skipped entirely.
        if (matches.isEmpty())
        {
            return;
        }
        for (Storage storage : storages)
        {
            for (Entry<FeatureValue, FeatureValue> match : matches.entrySet())
            {
                for (TranslateLanguage language : languages)
                {
                    try
                    {
                        String translation = storage.getTranslation(match.getKey(), language);
                        // A move is attempted only when the old key already has a non-empty
                        // translation in this storage for this language.
                        if (StringUtils.isNotEmpty(translation))
                        {
                            storage.moveTranslation(match.getKey(), match.getValue(), language, true);
                        }
                    }
                    catch (Exception e)
                    {
                        // Failures are swallowed per storage, match and language, so the remaining
                        // moves still run; they are logged only while the plugin is in debug mode.
                        if (V8UiPlugin.getDefault().isDebugging())
                        {
                            V8UiPlugin.logError(String.format(Messages.XtextPostChange_Translation_move_error,
                                    match.getKey(), match.getValue(), language.getName()), e);
                        }
                    }
                }
            }
        }
    }

    public static boolean isCalledFromComparisonManager()
    {
        // Walks the current thread's stack and matches exact class names only, so a nested or
        // lambda class of that manager, whose name differs, does not count.
        return StackWalker.getInstance().walk(
                stream -> stream.anyMatch(frame -> COM_G5_V8_DT_INTERNAL_COMPARE_COMPARISON_MANAGER
                        .equals(frame.getClassName())));
    }
    
    public static boolean isTranslationRefactoringEnabled(IProject project)
    {
        // Reads a boolean flag from the project's preference store for this plugin.
        return V8UiPlugin.getDefault().getPreferenceStore(project).getBoolean(
                "com.e1c.langtool.v8.dt.ui.enableTranslationRefactoring"); //$NON-NLS-1$
    }
}
