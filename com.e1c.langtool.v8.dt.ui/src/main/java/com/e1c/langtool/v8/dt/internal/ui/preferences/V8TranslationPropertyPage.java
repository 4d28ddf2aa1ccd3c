/*
 * Shows a project property page for interface translation: checkboxes for the fill-empty and cache
 * flags, and a table that maps each interface language of the project to the language that fills
 * its empty translations. loadFillupLanguages fills two shared maps, languages (code to language)
 * and fillupLanguages (code to fill-up code). The table's label provider and its inline combo
 * editor both read those maps, and the editor writes to fillupLanguages. On OK, changeDetected
 * compares the widgets and the map with values freshly read from TranslationProperties. If
 * anything differs, a Yes/No/Cancel question chooses between save plus clean build, save only, or
 * keeping the page open unsaved.
 */
package com.e1c.langtool.v8.dt.internal.ui.preferences;

import com.e1c.langtool.common.StringUtils;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.platform.TranslationOption;
import com.e1c.langtool.v8.dt.TranslationPreferences;
import com.e1c.langtool.v8.dt.TranslationProperties;
import com.e1c.langtool.v8.dt.internal.ui.V8UiPlugin;
import com.google.common.collect.Maps;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IWorkbenchPropertyPage;
import org.eclipse.ui.dialogs.PropertyPage;

public class V8TranslationPropertyPage extends PropertyPage implements IWorkbenchPropertyPage {
    private static final String EMPTY_LANGUAGE = ""; //$NON-NLS-1$

    /**
     * Gives the ITranslatingProject whose interface languages become the table rows and the combo
     * choices.
     */
    @Inject
    private ITranslatingProjectManager projectManager;

    /**
     * Source of the TranslationProperties for the current project; it is read again on load, on
     * defaults, on change detection and on save.
     */
    @Inject
    private TranslationPreferences preferences;

    /**
     * Checkbox widgets whose selection is compared in changeDetected and written in saveSettings.
     */
    private Button fillEmptyButton;
    private Button fillEmptyHtmlButton;
    private Button fillEmptyHelpButton;
    private Button contextDefStorageCheckBackTranslation;
    private Button enablePersistentKeyMappingCache;

    /**
     * Its input is languages.values(), so rows follow the insertion order of the LinkedHashMap.
     */
    private TableViewer fillupLanguageViewer;

    // list of available languages
    private Map<String, TranslateLanguage> languages = new LinkedHashMap<>();
    // fillup language for specific language
    private Map<String, String> fillupLanguages = Maps.newHashMap();

    /**
     * Creates the page's UI.
     * 
     * @param container the parent SWT widget
     */
    protected Control createContents(Composite container) {
        Composite composite = new Composite(container, SWT.NONE);
        GridLayout layout = new GridLayout();
        composite.setLayout(layout);
        GridData data = new GridData(GridData.FILL);
        data.grabExcessHorizontalSpace = true;
        composite.setLayoutData(data);

        // Builds the checkboxes and table first, then a horizontal separator below them.
        addTranslationSection(composite);
        addSeparator(composite);

        return composite;
    }

    private void addSeparator(Composite parent) {
        Label separator = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
        GridData gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        separator.setLayoutData(gridData);
    }

    /**
     * Seeds the checkboxes from the stored properties, then builds a two-column table whose second
     * column edits the fill-up language through a combo.
     */
    private void addTranslationSection(Composite parent) {
        Font font = parent.getFont();

        Composite composite = createDefaultComposite(parent);
        ((GridLayout) composite.getLayout()).numColumns = 1;
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));

        Composite buttonComposite = createDefaultComposite(composite);

        // The properties are read once here, and the same object also feeds loadFillupLanguages
        // below.
        TranslationProperties prop = preferences.getTranslationProperties(getCurrentProject());

        // createButton puts each checkbox and its clickable label side by side in the two-column
        // buttonComposite.
        fillEmptyButton = createButton(buttonComposite,
            Messages.V8TranslationPropertyPage_Fill_empty_interface_translation_from_source_language,
            "fillEmptyInterfaceTranslationFromSource", prop.fillEmptyInterfaceTranslationFromSource()); //$NON-NLS-1$

        fillEmptyHtmlButton = createButton(buttonComposite,
            Messages.V8TranslationPropertyPage_Fill_empty_html_translation_from_source_language,
            "fillEmptyHtmlTranslationFromSource", prop.fillEmptyHtmlTranslationFromSource()); //$NON-NLS-1$
        fillEmptyHelpButton = createButton(buttonComposite,
            Messages.V8TranslationPropertyPage_Fill_empty_help_translation_from_source_language,
            "fillEmptyHelpTranslationFromSource", prop.fillEmptyHelpTranslationFromSource()); //$NON-NLS-1$

        contextDefStorageCheckBackTranslation = createButton(buttonComposite,
            Messages.V8TranslationPropertyPage_Platform_Context_Definition_storage_check_back_translatios_and_provides_only_unique,
            "contextDefStorageCheckBackTranslation", prop.isContextDefStorageCheckBackTranslation()); //$NON-NLS-1$

        enablePersistentKeyMappingCache = createButton(buttonComposite,
            Messages.V8TranslationPropertyPage_Enable_persistent_cache_of_mapping_keys_used_for_converting_language_projects,
            "enablePersistentKeyMappingCache", prop.isEnablePersistentKeyMappingCache()); //$NON-NLS-1$

        Composite tableComposite = createDefaultComposite(composite);

        ((GridLayout) tableComposite.getLayout()).numColumns = 1;
        tableComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

        fillupLanguageViewer = new TableViewer(tableComposite,
            SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
        Table table = fillupLanguageViewer.getTable();
        table.setLayoutData(new GridData(GridData.FILL_BOTH));

        table.setFont(font);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);

        // Each column has weight 10 with a minimum width of 150, so the two columns share the
        // width evenly.
        TableColumnLayout tableColumnLayout = new TableColumnLayout();
        tableComposite.setLayout(tableColumnLayout);

        TableViewerColumn column = new TableViewerColumn(fillupLanguageViewer, SWT.NONE);
        column.getColumn().setText(Messages.V8TranslationPropertyPage_Language);
        tableColumnLayout.setColumnData(column.getColumn(), new ColumnWeightData(10, 150));
        // The language-name column has a fixed width, while the fill-up column can be resized.
        column.getColumn().setResizable(false);
        column.getColumn().setMoveable(true);

        column = new TableViewerColumn(fillupLanguageViewer, SWT.NONE);
        column.getColumn().setText(Messages.V8TranslationPropertyPage_Fill_up_from);
        tableColumnLayout.setColumnData(column.getColumn(), new ColumnWeightData(10, 150));
        column.getColumn().setMoveable(true);

        fillupLanguageViewer.setContentProvider(ArrayContentProvider.getInstance());
        fillupLanguageViewer.setLabelProvider(new LabelProvider());

        // This must run before items is built, because it fills the languages map that the combo
        // choices are copied from.
        loadFillupLanguages(prop);

        List<TranslateLanguage> items = new ArrayList<>();
        // Placeholder choice with a null UUID and EMPTY_LANGUAGE as both name and code. Picking it
        // stores EMPTY_LANGUAGE for the row in setValue, which clears the fill-up.
        items.add(new TranslateLanguage() {

            public UUID getUuid() {
                return null;
            }

            public String getPresentation() {
                return getName();
            }

            @Override
            public TranslationOption getOption() {
                return TranslationOption.INTERFACE_ONLY;
            }

            @Override
            public String getName() {
                return EMPTY_LANGUAGE;
            }

            @Override
            public String getLanguageCode() {
                return EMPTY_LANGUAGE;
            }
        });
        // The combo lists the placeholder first, then the project languages in the order they were
        // loaded.
        items.addAll(languages.values());
        // column now refers to the second, fill-up column, so only that column is editable.
        column.setEditingSupport(new InlineEditingSupport(fillupLanguageViewer, items));

    }

    /**
     * Combo editor for the fill-up column. Its validator rejects a choice that would make fill-up
     * references form a cycle.
     */
    private final class InlineEditingSupport extends EditingSupport {

        private ComboBoxViewerCellEditor cellEditor;

        public InlineEditingSupport(ColumnViewer viewer, Collection<TranslateLanguage> items) {
            super(viewer);

            // A single editor is created on the table control and reused for every row.
            this.cellEditor = new ComboBoxViewerCellEditor((Composite) viewer.getControl());
            this.cellEditor.setContentProvider(ArrayContentProvider.getInstance());
            this.cellEditor.setLabelProvider(new LabelProvider());
            this.cellEditor.setInput(items);
            Control editorControl = cellEditor.getControl();
            // While the user picks in a CCombo, the choice is validated at once. The validator's
            // message is shown on the page, and a null result clears any message shown.
            if (editorControl instanceof CCombo) {
                CCombo comboBox = (CCombo) editorControl;
                comboBox.addSelectionListener(new SelectionAdapter() {

                    @Override
                    public void widgetSelected(SelectionEvent event) {
                        if (cellEditor.getValidator() != null) {
                            setErrorMessage(cellEditor.getValidator()
                                .isValid(cellEditor.getViewer().getStructuredSelection().getFirstElement()));
                        }
                    }
                });
            }
        }

        @Override
        protected CellEditor getCellEditor(Object element) {

            // The validator is replaced on every call because it must capture the row being
            // edited. It passes the current map, the row's code and the candidate's code to
            // checkCycleRefs and returns an error text when that check fails. Values that are not
            // languages are accepted.
            cellEditor.setValidator(value -> {
                if (element instanceof TranslateLanguage) {
                    if (value instanceof TranslateLanguage) {
                        if (!TranslationProperties.checkCycleRefs(fillupLanguages, ((TranslateLanguage) element).getLanguageCode(),
                            ((TranslateLanguage) value).getLanguageCode())) {
                            return Messages.V8TranslationPropertyPage_Cannot_make_cycle_refereses_to_fillup_languages;
                        }
                    }
                }
                return null;
            });
            return cellEditor;
        }

        @Override
        protected boolean canEdit(Object element) {
            // Every row can be edited, including one whose fill-up is currently empty.
            return true;
        }

        @Override
        protected Object getValue(Object element) {

            // Maps row, then fill-up code, then TranslateLanguage. It yields null when the stored
            // code is not a key of languages.
            if (element instanceof TranslateLanguage) {
                TranslateLanguage language = (TranslateLanguage) element;
                String fillupLanguageCode = fillupLanguages.get(language.getLanguageCode());
                return languages.get(fillupLanguageCode);
            }
            return null;
        }

        @Override
        protected void setValue(Object element, Object value) {

            // There are three outcomes. A valid language with a non-empty code stores that code;
            // for example, row "en" picking "ru" gives {en=ru}. A valid choice with an empty code
            // stores EMPTY_LANGUAGE. Otherwise the row's entry is removed, and changeDetected then
            // sees a difference, because the map it rebuilds has an entry for every language.
            if (cellEditor.isValueValid() && element instanceof TranslateLanguage && value instanceof TranslateLanguage) {
                if (StringUtils.isNotEmpty(((TranslateLanguage) value).getLanguageCode())) {
                    fillupLanguages.put(((TranslateLanguage) element).getLanguageCode(), ((TranslateLanguage) value).getLanguageCode());
                } else {
                    fillupLanguages.put(((TranslateLanguage) element).getLanguageCode(), EMPTY_LANGUAGE);
                }
            } else if (element instanceof TranslateLanguage) {
                fillupLanguages.remove(((TranslateLanguage) element).getLanguageCode());
            }
            // Redraws the row so the label provider shows the new fill-up name, then clears any
            // validation message left by the combo listener.
            fillupLanguageViewer.refresh(element);
            setErrorMessage(null);
        }
    }

    /**
     * Two-column grid that fills its cell horizontally and vertically; callers change numColumns
     * where they need one column.
     */
    private Composite createDefaultComposite(Composite parent) {
        Composite composite = new Composite(parent, SWT.NULL);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        composite.setLayout(layout);

        GridData data = new GridData();
        data.verticalAlignment = GridData.FILL;
        data.horizontalAlignment = GridData.FILL;
        composite.setLayoutData(data);
        return composite;
    }

    /**
     * The checkbox has no text of its own. A separate label carries the text and flips the
     * checkbox on mouse up, so clicking the text toggles the option as well.
     */
    private Button createButton(Composite parent, String label, String key, boolean selected) {
        final Button button = new Button(parent, SWT.CHECK);
        button.setData(key);
        button.setSelection(selected);
        button.pack();
        Label buttonLabel = new Label(parent, SWT.NONE);
        buttonLabel.setText(label);
        buttonLabel.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseUp(MouseEvent e) {
                button.setSelection(!button.getSelection());
            }
        });
        buttonLabel.pack();
        return button;
    }

    /**
     * Rebuilds both maps from the project's interface languages. Each fill-up is looked up by
     * language code first. If that finds nothing, it is looked up by language name, and the stored
     * value is treated as a name and mapped back to the code of the language with that name.
     * Example: no entry under "en", but the entry under "English" is "Russian", and the language
     * named "Russian" has code "ru", so the result is en=ru. With no match it becomes
     * EMPTY_LANGUAGE.
     */
    private void loadFillupLanguages(TranslationProperties prop) {

        // Both maps are cleared so that a reload from performDefaults replaces the entries instead
        // of merging them.
        languages.clear();
        fillupLanguages.clear();

        ITranslatingProject translatingProject = projectManager.getProject(getCurrentProject());
        translatingProject.getInterfaceLanguages().forEach(l -> languages.put(l.getLanguageCode(), l));
        translatingProject.getInterfaceLanguages().forEach(l -> {

            String fillupFrom = prop.getLanguageToFillEmptyInterfaceTranslation(l.getLanguageCode());
            if (fillupFrom == null) {
                // try use name instead of locale
                String languageName = prop.getLanguageToFillEmptyInterfaceTranslation(l.getName());
                fillupFrom = languages.values().stream()
                    .filter(e -> languageName != null && languageName.equals(e.getName())).findAny()
                    .map(TranslateLanguage::getLanguageCode).orElse(EMPTY_LANGUAGE);
            }

            fillupLanguages.put(l.getLanguageCode(), fillupFrom == null ? EMPTY_LANGUAGE : fillupFrom);
        });

        // The input is set after both maps are filled, because the label provider reads
        // fillupLanguages while rendering.
        fillupLanguageViewer.setInput(languages.values());
    }

    /**
     * Resets every widget and both maps to the values currently stored in the properties, then
     * lets the base page finish.
     */
    @Override
    protected void performDefaults() {

        TranslationProperties prop = preferences.getTranslationProperties(getCurrentProject());

        fillEmptyButton.setSelection(prop.fillEmptyInterfaceTranslationFromSource());
        fillEmptyHelpButton.setSelection(prop.fillEmptyHelpTranslationFromSource());
        fillEmptyHtmlButton.setSelection(prop.fillEmptyHtmlTranslationFromSource());
        contextDefStorageCheckBackTranslation.setSelection(prop.isContextDefStorageCheckBackTranslation());
        enablePersistentKeyMappingCache.setSelection(prop.isEnablePersistentKeyMappingCache());
        loadFillupLanguages(prop);

        fillupLanguageViewer.refresh();

        super.performDefaults();
    }

    @Override
    public boolean performOk() {

        // Nothing is asked or saved when the page matches the stored properties.
        if (changeDetected()) {
            // Indices follow the button order in askForBuild: 0 is Yes, 1 is No, 2 is Cancel.
            int answer = askForBuild();
            if (answer != 0 && answer != 1) {
                return false; // Cancel, or the question closed: nothing is saved and the page stays open
            }
            // Settings are written before the build so that the clean build runs with the new
            // values.
            saveSettings();
            if (answer == 0) {
                this.build();
            }
        }

        return true;
    }

    /**
     * Returns true as soon as any checkbox differs from the stored flag. Otherwise it rebuilds the
     * stored mapping with the same code-then-name rules as loadFillupLanguages and compares it
     * with the edited map. The two lookups must stay identical, or an untouched page would report
     * a change.
     */
    private boolean changeDetected() {

        TranslationProperties prop = preferences.getTranslationProperties(getCurrentProject());
        if (prop.fillEmptyInterfaceTranslationFromSource() == fillEmptyButton.getSelection()
            && prop.fillEmptyHelpTranslationFromSource() == fillEmptyHelpButton.getSelection()
            && prop.fillEmptyHtmlTranslationFromSource() == fillEmptyHtmlButton.getSelection()
            && prop.isContextDefStorageCheckBackTranslation() == contextDefStorageCheckBackTranslation.getSelection()
            && prop.isEnablePersistentKeyMappingCache() == enablePersistentKeyMappingCache.getSelection()) {

            Map<String, String> savedFillupLanguages = new HashMap<>();
            ITranslatingProject translatingProject = projectManager.getProject(getCurrentProject());

            translatingProject.getInterfaceLanguages().forEach(l -> {

                String fillupFrom = prop.getLanguageToFillEmptyInterfaceTranslation(l.getLanguageCode());
                if (fillupFrom == null) {
                    // try use name instead of locale
                    String languageName = prop.getLanguageToFillEmptyInterfaceTranslation(l.getName());
                    // The name fallback resolves names through the languages field, which
                    // loadFillupLanguages filled when the page was built.
                    fillupFrom = languages.values().stream()
                        .filter(e -> languageName != null && languageName.equals(e.getName())).findAny()
                        .map(TranslateLanguage::getLanguageCode).orElse(EMPTY_LANGUAGE);
                }
                savedFillupLanguages.put(l.getLanguageCode(), fillupFrom == null ? EMPTY_LANGUAGE : fillupFrom);
            });

            return !fillupLanguages.equals(savedFillupLanguages);
        }
        return true;
    }

    /**
     * Copies each checkbox and the whole fill-up map, including EMPTY_LANGUAGE entries, into the
     * properties object for the current project.
     */
    private void saveSettings() {
        TranslationProperties prop = preferences.getTranslationProperties(getCurrentProject());

        prop.setFillEmptyInterfaceTranslationFromSource(fillEmptyButton.getSelection());
        prop.setFillEmptyHelpTranslationFromSource(fillEmptyHelpButton.getSelection());
        prop.setFillEmptyHtmlTranslationFromSource(fillEmptyHtmlButton.getSelection());
        prop.setContextDefStorageCheckBackTranslation(contextDefStorageCheckBackTranslation.getSelection());
        prop.setEnablePersistentKeyMappingCache(enablePersistentKeyMappingCache.getSelection());

        prop.setLanguageToFillEmptyInterfaceTranslation(fillupLanguages);
    }

    /**
     * The page element is adapted to IResource, and its owning project is the one being
     * configured.
     */
    private IProject getCurrentProject() {
        return getElement().getAdapter(IResource.class).getProject();
    }

    /**
     * Shows a question with Yes, No and Cancel, with Cancel (index 2) as the default button, and
     * returns the index that open() reports.
     */
    private int askForBuild() {
        MessageDialog dialog = new MessageDialog(getShell(), Messages.V8TranslationPropertyPage_BuildSettingsChanged, null,
            Messages.V8TranslationPropertyPage_BuildSettingsChangedExtended, MessageDialog.QUESTION,
            new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL }, 2);
        return dialog.open();
    }

    /**
     * Runs a clean build of the project as one workspace operation on the calling thread. A
     * CoreException is logged, and the page still closes normally.
     */
    private void build() {
        IProject project = getCurrentProject();
        try {
            ResourcesPlugin.getWorkspace().run(monitor -> {
                project.build(IncrementalProjectBuilder.CLEAN_BUILD, monitor);
            }, new NullProgressMonitor());
        } catch (CoreException e) {
            V8UiPlugin.logError(e);
        }
    }

    /**
     * Serves both the table (column texts) and the combo cell editor (getText, showing language
     * names).
     */
    public class LabelProvider extends BaseLabelProvider implements ITableLabelProvider, ILabelProvider {

        @Override
        public Image getColumnImage(Object element, int columnIndex) {
            return null;
        }

        @Override
        public String getColumnText(Object element, int columnIndex) {
            // Anything that is not a language gets no text.
            if (!(element instanceof TranslateLanguage)) {
                return null;
            }
            TranslateLanguage language = (TranslateLanguage) element;
            String text = null;
            switch (columnIndex) {
            case 0:
                text = language.getName();
                break;
            case 1:
                // The fill-up column shows the name of the mapped language, or no text when the
                // code is unmapped or not a key of languages.
                String languageCode = fillupLanguages.get(language.getLanguageCode());
                text = Optional.ofNullable(languages.get(languageCode)).map(TranslateLanguage::getName).orElse(null);
                break;
            // Any other column index falls back to the language name, the same as column 0.
            default:
                text = language.getName();
                break;
            }
            return text;
        }

        @Override
        public Image getImage(Object element) {
            return null;
        }

        @Override
        public String getText(Object element) {

            // Used by the combo, so the placeholder choice shows its EMPTY_LANGUAGE name.
            if (element instanceof TranslateLanguage) {
                return ((TranslateLanguage) element).getName();
            }
            return null;
        }

    }
}
