/*
 * Shows the strings collected from an md object or a file in a table and lets the user edit their
 * translations per interface language, keeping the edits in memory until save. init resolves the
 * project and its languages and runs the collectors at once, so owners is filled before
 * createPartControl builds the table from it. Each translation cell shows a pending edit first and
 * the storage manager's translation otherwise. setTranslation records edits and marks the editor
 * dirty, and doSave writes all edits into the editing storage and clears them. The dirty state is
 * derived only from whether any edit is pending.
 */
package com.e1c.langtool.ui.editor;

import com._1c.g5.v8.dt.ui.editor.input.IDtEditorInput;
import com.e1c.langtool.TranslationSource;
import com.e1c.langtool.TranslationUtils;
import com.e1c.langtool.collector.CollectingParameters;
import com.e1c.langtool.collector.FeatureCollectorFactory;
import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.internal.ui.FeatureValueColumns;
import com.e1c.langtool.collector.FeatureValueCollector;
import com.e1c.langtool.collector.ICollectingParameters;
import com.e1c.langtool.collector.IFeatureValueCollectingService;
import com.e1c.langtool.flags.ui.SharedImages;
import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.internal.ui.Extensions;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.platform.TranslationOption;
import com.e1c.langtool.storage.IStorageSettingsManager;
import com.e1c.langtool.storage.ITranslationStorageManager;
import com.e1c.langtool.storage.ITranslationStorageProvider.Storage;
import com.e1c.langtool.storage.StorageID;
import com.e1c.langtool.ui.ExecutionErrorDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * Editor of the translations of an md object ({@link IDtEditorInput}) or a file ({@link IFileEditorInput}): one
 * row per string with its key, its source text and one editable column per interface language of the project.
 * The strings come from the first {@link FeatureCollectorFactory} contributed through
 * {@code com.e1c.langtool.featureCollectorFactories} that supports the input; when none does, from the
 * collecting service on the input's translation source. Saving writes the edited translations into the project's
 * default editing storage.
 */
public class TranslationEditor
    extends EditorPart
{
    /** The editor id. */
    public static final String ID = "com.e1c.langtool.ui.editor.TranslationEditor"; //$NON-NLS-1$

    /**
     * Last key segment of a name string; such strings can be edited only in languages that also
     * translate the model.
     */
    private static final String NAME_SEGMENT = "Name"; //$NON-NLS-1$

    /**
     * Collected strings mapped to the object that reported them; a linked map, so the table rows
     * keep collecting order, and a string reported twice keeps its first owner.
     */
    private final Map<FeatureValue, Object> owners = new LinkedHashMap<>();

    /**
     * Pending edits per string and language; empty means nothing to save, which is what isDirty
     * reports. It is cleared only after a successful save.
     */
    private final Map<FeatureValue, Map<TranslateLanguage, String>> edits = new HashMap<>();

    /**
     * Set by init and not null afterwards, since init rejects an input without a project.
     */
    private IProject project;

    /**
     * Filled in init from the project's interface languages, and empty when the project is not a
     * translating project; it drives both the collecting parameters and the table columns.
     */
    private List<TranslateLanguage> languages = new ArrayList<>();

    private TableViewer viewer;

    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException
    {
        // Only these two input kinds can be turned into a translation source and a project.
        if (!(input instanceof IDtEditorInput) && !(input instanceof IFileEditorInput))
        {
            throw new PartInitException(NLS.bind(Messages.TranslationEditor_Unsupported_input, input.getName()));
        }
        TranslationSource source = getTranslationSource(input);
        // A file gives its project directly, so a file without a translation source still opens;
        // an md object needs a source to reach its project.
        project = input instanceof IFileEditorInput ? ((IFileEditorInput)input).getFile().getProject()
            : source == null ? null : source.getProject();
        if (project == null)
        {
            throw new PartInitException(NLS.bind(Messages.TranslationEditor_Unsupported_input, input.getName()));
        }
        // Site and input are set only after the checks, so a rejected input leaves the part unset.
        setSite(site);
        setInput(input);
        setPartName(input.getName());
        ITranslatingProject translating = CorePlugin.getService(ITranslatingProjectManager.class).getProject(project);
        languages = translating == null ? new ArrayList<>() : new ArrayList<>(translating.getInterfaceLanguages());
        // Languages must be known before collecting, because they decide whether model strings are
        // collected; collecting runs synchronously, with no progress reporting.
        collect(input, source, new NullProgressMonitor());
    }

    @Override
    public void createPartControl(Composite parent)
    {
        Composite top = new Composite(parent, SWT.NONE);
        top.setLayout(new GridLayout(1, false));
        Label header = new Label(top, SWT.WRAP);
        header.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // With no languages there are no translation columns, so the header says so instead of
        // naming the editing storage.
        header.setText(languages.isEmpty() ? NLS.bind(Messages.TranslationEditor_No_languages, project.getName())
            : NLS.bind(Messages.TranslationEditor_Header, project.getName(), getEditingStorageId()));

        viewer = new TableViewer(top, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
        viewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        viewer.getTable().setHeaderVisible(true);
        viewer.getTable().setLinesVisible(true);
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        FeatureValueColumns.create(viewer, Messages.TranslationEditor_Key, 200, value -> value.getKey().toString());
        FeatureValueColumns.create(viewer, Messages.TranslationEditor_Source, 200, FeatureValue::getValue);
        // One editable column per language, in the project's order; each cell shows getTranslation
        // for its row and language.
        for (TranslateLanguage language : languages)
        {
            TableViewerColumn column = FeatureValueColumns.create(viewer,
                NLS.bind(Messages.TranslationEditor_Language, language.getName(), language.getLanguageCode()), 200,
                value -> getTranslation(value, language));
            column.getColumn().setImage(SharedImages.getLanguageFlagImage(project, language.getLanguageCode()));
            column.setEditingSupport(new TranslationEditingSupport(language));
        }
        viewer.setInput(getStrings());
    }

    /**
     * @return the strings shown, in collecting order
     */
    public List<FeatureValue> getStrings()
    {
        // A copy, so callers cannot change the editor's own map.
        return new ArrayList<>(owners.keySet());
    }

    /**
     * @return the interface languages of the project, one column each
     */
    public List<TranslateLanguage> getLanguages()
    {
        return new ArrayList<>(languages);
    }

    /**
     * Gives the text of a translation cell: the edited text, or else the translation of the read storages.
     *
     * @param value the string
     * @param language the language
     * @return the text, or {@code null} when there is none
     */
    public String getTranslation(FeatureValue value, TranslateLanguage language)
    {
        // A pending edit, even an empty one, takes precedence over the storages.
        Map<TranslateLanguage, String> edited = edits.get(value);
        if (edited != null && edited.containsKey(language))
        {
            return edited.get(language);
        }
        return CorePlugin.getService(ITranslationStorageManager.class).getTranslation(project, value, language);
    }

    /**
     * Edits a translation cell (what the cell editor does); the editor becomes dirty when the text changes.
     *
     * @param value the string
     * @param language the language
     * @param translation the new text
     */
    public void setTranslation(FeatureValue value, TranslateLanguage language, String translation)
    {
        // Null and missing translations both count as the empty string. Example: clearing a cell
        // that has no translation compares "" with "" and returns without recording an edit.
        String text = translation == null ? "" : translation; //$NON-NLS-1$
        String current = getTranslation(value, language);
        if (text.equals(current == null ? "" : current)) //$NON-NLS-1$
        {
            return;
        }
        // Taken before recording the edit, so PROP_DIRTY is fired only on the change from clean to
        // dirty, not for every later edit.
        boolean wasDirty = isDirty();
        edits.computeIfAbsent(value, v -> new HashMap<>()).put(language, text);
        // The viewer is null when this runs before createPartControl; the row then shows the edit
        // when the table is built.
        if (viewer != null)
        {
            viewer.update(value, null);
        }
        if (!wasDirty)
        {
            firePropertyChange(PROP_DIRTY);
        }
    }

    @Override
    public void doSave(IProgressMonitor monitor)
    {
        try
        {
            // The storage is looked up at save time from the project's current settings, not from
            // when the editor opened.
            Storage storage = CorePlugin.getService(ITranslationStorageManager.class)
                .getStorage(project, getEditingStorageId());
            for (Map.Entry<FeatureValue, Map<TranslateLanguage, String>> edit : edits.entrySet())
            {
                // All cells go into the same storage object, which is saved once after every edit
                // is written.
                edit.getValue()
                    .forEach((language, text) -> storage.setTranslation(edit.getKey(), language, text, false));
            }
            storage.save();
        }
        catch (RuntimeException e)
        {
            // Cancelling the monitor tells the caller the save did not happen; the edits are kept,
            // so the editor stays dirty and the save can be retried.
            if (monitor != null)
            {
                monitor.setCanceled(true);
            }
            ExecutionErrorDialog.openError(getSite().getShell(), Messages.TranslationEditor_Save_failed, e);
            return;
        }
        // Edits are cleared only after a successful save; the refresh then reads every cell back
        // from the storages, and the property change lets the workbench see that isDirty is now
        // false.
        edits.clear();
        if (viewer != null)
        {
            viewer.refresh();
        }
        firePropertyChange(PROP_DIRTY);
    }

    @Override
    public void doSaveAs()
    {
        // not allowed
    }

    @Override
    public boolean isDirty()
    {
        // Any pending edit, even one that sets a cell back to its stored text, keeps the editor
        // dirty until it is saved.
        return !edits.isEmpty();
    }

    @Override
    public boolean isSaveAsAllowed()
    {
        return false;
    }

    @Override
    public void setFocus()
    {
        // Needs createPartControl to have run, since viewer is created there.
        viewer.getControl().setFocus();
    }

    private StorageID getEditingStorageId()
    {
        // Uses the project's storage settings, or the defaults when it has none, and takes the
        // storage id of their edit part.
        return CorePlugin.getService(IStorageSettingsManager.class)
            .getSettingsOrDefault(project)
            .getEdit()
            .getStorageId();
    }

    private static TranslationSource getTranslationSource(IEditorInput input)
    {
        // Callers have already checked that the input is one of these two kinds, so the file case
        // is cast without a check.
        Object object = input instanceof IDtEditorInput ? ((IDtEditorInput)input).getModel()
            : ((IFileEditorInput)input).getFile();
        return TranslationUtils.getTranslationSource(object);
    }

    private void collect(IEditorInput input, TranslationSource source, IProgressMonitor monitor)
    {
        CollectingParameters.Builder builder = CollectingParameters.builder()
            .collectInterface()
            .collectChildObjects()
            .collectComputedStrings()
            .continueAfterFirstError()
            .setLanguages(languages);
        // Model strings are collected only when at least one language translates the model as well
        // as the interface.
        if (languages.stream().anyMatch(l -> l.getOption() == TranslationOption.MODEL_AND_INTERFACE))
        {
            builder.collectModel();
        }
        ICollectingParameters parameters = builder.build();
        // Collectors report each string through this callback; putIfAbsent keeps the first owner
        // when the same string arrives again, and insertion order becomes the row order.
        BiConsumer<Object, FeatureValue> add = (owner, value) -> owners.putIfAbsent(value, owner);
        Collection<FeatureValueCollector> collectors = null;
        // Factories are asked in contribution order and the first that supports the input is used;
        // one that throws is logged and skipped, so the next can still be tried.
        for (FeatureCollectorFactory factory : Extensions.create(Extensions.FEATURE_COLLECTOR_FACTORIES, "factory", //$NON-NLS-1$
            FeatureCollectorFactory.class))
        {
            try
            {
                if (factory.isSupport(input))
                {
                    collectors = factory.createCollectors(input, parameters, add);
                    break;
                }
            }
            catch (RuntimeException e)
            {
                CorePlugin.log(CorePlugin.createErrorStatus("Collector factory failed: " + factory, e)); //$NON-NLS-1$
            }
        }
        // Also reached when the chosen factory returns null, not only when no factory supports the
        // input.
        if (collectors == null)
        {
            collectors = CorePlugin.getService(IFeatureValueCollectingService.class)
                .createCollectors(source, parameters, add);
        }
        // Collecting runs only after the collectors exist, and fills owners through the callback.
        for (FeatureValueCollector collector : collectors)
        {
            collector.collect(monitor);
        }
    }

    /**
     * Edits the translations of one language; a name is edited only in a language that translates the model.
     */
    private final class TranslationEditingSupport
        extends EditingSupport
    {
        /**
         * Language of this column; every cell of the column reads and writes translations in it.
         */
        private final TranslateLanguage language;

        /**
         * One text editor per column, shared by all rows of that column.
         */
        private final TextCellEditor cellEditor;

        TranslationEditingSupport(TranslateLanguage language)
        {
            super(viewer);
            this.language = language;
            // Created on the table, so viewer must already exist; instances are made only in
            // createPartControl, after the viewer.
            this.cellEditor = new TextCellEditor(viewer.getTable());
        }

        @Override
        protected CellEditor getCellEditor(Object element)
        {
            return cellEditor;
        }

        @Override
        protected boolean canEdit(Object element)
        {
            // Example: a key ending in Name is editable in a MODEL_AND_INTERFACE language and
            // read-only in the others; any other key is editable in every language.
            return !NAME_SEGMENT.equals(((FeatureValue)element).getKey().getLastSegment())
                || language.getOption() == TranslationOption.MODEL_AND_INTERFACE;
        }

        @Override
        protected Object getValue(Object element)
        {
            String text = getTranslation((FeatureValue)element, language);
            // The cell editor gets the empty string instead of null for a missing translation.
            return text == null ? "" : text; //$NON-NLS-1$
        }

        @Override
        protected void setValue(Object element, Object value)
        {
            // Goes through setTranslation, so unchanged text records no edit and the dirty state
            // follows the edits.
            setTranslation((FeatureValue)element, language, (String)value);
        }
    }
}
