/*
 * Shows the project's translation languages in a table inside a project editor section, and lets
 * the user add, edit and remove them through toolbar buttons, global command handlers and double
 * click. createContent builds the table, its columns from FEATURES, the label provider and the
 * toolbar. inputChanged then takes the editing context from the injected provider and fills the
 * table, so createContent must run first because loadViewerInput writes into languagesViewer. Each
 * action changes the languages in the shared context, either directly or through
 * TranslateLanguageWizard, and then reloads the table from that context. Saving and dirty state
 * are delegated to the context, and dispose releases it.
 */
package com.e1c.langtool.v8.dt.ui.projecteditor;

import com._1c.g5.v8.dt.common.Functions;
import com._1c.g5.v8.dt.ui.V8UiSharedImages;
import com._1c.g5.v8.dt.ui.editor.IProjectEditor;
import com._1c.g5.v8.dt.ui.editor.IProjectEditorSection;
import com.e1c.langtool.platform.TranslationOption;
import com.e1c.langtool.ui.TransSharedImages;
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.property.Properties;
import org.eclipse.core.databinding.property.value.IValueProperty;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.databinding.EMFProperties;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.forms.editor.IFormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Секция языков перевода.
 */
public class TranslateLanguagesSection implements IProjectEditorSection
{

    /**
     * One table column per entry, in this order. getColumnText indexes this array by column index,
     * so the columns made in createViewerColumns and the values passed to observeEach must both
     * come from this same array.
     */
    protected static final EStructuralFeature[] FEATURES = {
        LanguageLiterals.NAME, 
        LanguageLiterals.CODE,
        LanguageLiterals.OPTION,
        LanguageLiterals.SYNONYM,
        LanguageLiterals.COMMENT,
    };
    
    /**
     * Key under which createViewerColumns attaches each column's feature to its TableColumn
     * through setData.
     */
    protected static final String COLUMN_DATA_FEATURE = "feature"; //$NON-NLS-1$
    
    /**
     * Injected by name; inputChanged asks it for the editing context that belongs to the current
     * editor.
     */
    @Inject
    @Named("com.e1c.langtool.v8.dt.ui.ProjectEditorContextProvider") //$NON-NLS-1$
    protected ISettingsEditingContextProvider contextProvider;
    
    protected IProjectEditor editor;
    /**
     * Holds the language settings being edited. It stays null until inputChanged or setContext
     * runs, so doSave, isDirty and the actions need that call first.
     */
    protected ISettingsEditingContext context;
    
    protected TableViewer languagesViewer;
    
    @Override
    public void dispose()
    {
        // The context may never have been set if no input arrived, and one that is already
        // disposed is skipped.
        if (this.context != null && !this.context.isDisposed()) {
            this.context.dispose();
        }
    }

    @Override
    public void doSave(IProgressMonitor monitor)
    {
        getContext().doSave(monitor);
    }

    @Override
    public void inputChanged(IProjectEditor projectEditor)
    {
        editor = projectEditor;
        setContext(contextProvider.getContext(editor));

        // Stuffing viewer with details.
        loadViewerInput();
        // Loading the viewer changes nothing, so dirty is cleared afterwards and a freshly opened
        // editor does not show as modified.
        this.context.setDirty(false);
    }

    protected void loadViewerInput()
    {
        // Copies all languages into a new list. The map only widens each element to Object so the
        // list fits the IObservableList<Object> built below.
        List<Object> objects = context
                .getTranslateLanguageSettings().getAllLanguages().stream()
                .map(language -> (Object)language)
                .collect(Collectors.toList());
    	// The viewer observes this copied list, not the context, so later changes in the context
    	// appear only after another loadViewerInput call.
    	IObservableList<Object> input = Properties.selfList(V8TranslateLanguage.class).observe(objects);
        languagesViewer.setInput(input);
    }
    
    @Override
    public boolean isDirty()
    {
        return this.getContext().isDirty();
    }

    @Override
    public void createContent(IProjectEditor projectEditor, IFormPage formPage, FormToolkit toolkit, Composite parent,
            Section section)
    {
        this.editor = projectEditor;
        // The section gets a width hint of 300 and a height hint of 190 pixels, and grows
        // horizontally only.
        GridDataFactory.fillDefaults().grab(true, false).hint(300, 190).applyTo(section);
        
        Composite topLevel = toolkit.createComposite(parent);
        GridLayoutFactory.swtDefaults().applyTo(topLevel);
        GridDataFactory.fillDefaults().grab(true, true).hint(SWT.DEFAULT, 150).applyTo(topLevel);
        
        // MULTI lets several rows be selected; the remove action handles all of them, while the
        // edit action uses only the first.
        languagesViewer = new TableViewer(topLevel,
                SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
        createViewerColumns(languagesViewer, FEATURES);

        Table table = languagesViewer.getTable();
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        GridDataFactory.fillDefaults().grab(true, true).hint(SWT.DEFAULT, 150).applyTo(table);
        
        ObservableListContentProvider<V8TranslateLanguage> languagesContentProvider = new ObservableListContentProvider<V8TranslateLanguage>();
        languagesViewer.setContentProvider(languagesContentProvider);
        
        // The observed maps track each known element's FEATURES values so rows can be relabelled
        // when those values change; the text itself is computed in getColumnText.
        IBaseLabelProvider labelProvider = new ObservableMapLabelProvider(Properties.observeEach(
                languagesContentProvider.getKnownElements(), (IValueProperty[])EMFProperties.values(FEATURES)))
        {
            @Override
            public String getColumnText(Object element, int columnIndex)
            {
                // Text is read straight from the element. Strings are shown as they are, the
                // option value maps to localized text, and the synonym map is looked up by the
                // language's own code: code "en" with synonyms {en: "English"} shows "English",
                // and a missing entry shows an empty string. Other values use toString, and null
                // shows as empty.
                if (columnIndex < FEATURES.length && element instanceof EObject)
                {
                    EStructuralFeature feature = FEATURES[columnIndex];
                    Object value = ((EObject)element).eGet(feature);
                    if (value instanceof String) {
                        return (String)value;
                    } else if (feature.equals(LanguageLiterals.OPTION)) {
                        if (TranslationOption.MODEL_AND_INTERFACE == value) {
                            return Messages.TranslationOptionLableProvider_Model_and_Interface;
                        } else if (TranslationOption.INTERFACE_ONLY == value) {
                            return Messages.TranslationOptionLableProvider_Interface_only;
                        }
                    } else if (feature.equals(LanguageLiterals.SYNONYM)) {
                        EMap<String, String> synonyms =  (EMap<String, String>)value;
                        Object stringValue = synonyms.get(((EObject)element).eGet(LanguageLiterals.CODE));                        
                        return stringValue instanceof String ? (String)stringValue : ""; //$NON-NLS-1$
                    } else {
                        return value == null ? "" : value.toString(); //$NON-NLS-1$
                    }
                }
                // Returned for columns beyond FEATURES and for elements that are not EObjects.
                return null;
            }
        };
        languagesViewer.setLabelProvider(labelProvider);
        
        // Makes the table the editor site's selection provider, so the global handlers registered
        // below and other site listeners see the selected languages.
        this.editor.getSite().setSelectionProvider(languagesViewer);
        
        // Must come after the viewer exists, because each action takes languagesViewer as its
        // selection provider.
        createToolBar(projectEditor, section);
    }

    @Override
    public IStatus validate()
    {
        // No checks are made here; the section always reports OK.
        return Status.OK_STATUS;
    }

    public ISettingsEditingContext getContext()
    {
        return context;
    }

    public void setContext(ISettingsEditingContext context)
    {
        this.context = context;
    }

    protected void createToolBar(IProjectEditor editor, Section section)
    {
        ToolBarManager toolBarManager = new ToolBarManager(SWT.FLAT);
        ToolBar toolbar = toolBarManager.createControl(section);
        toolbar.setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_HAND));

        // The order of these calls sets the button order on the toolbar: add, edit, remove.
        addToToolBarAddLanguageAction(editor, toolBarManager);
        addToToolBarEditLanguageAction(editor, toolBarManager);
        addToToolBarRemoveLanguageAction(editor, toolBarManager);
        
        // Forces the items into the toolbar control before it becomes the section's text client.
        toolBarManager.update(true);
        section.setTextClient(toolbar);
    }

    protected void addToToolBarEditLanguageAction(IProjectEditor editor, ToolBarManager toolBarManager)
    {
        IAction editLanguageAction = new EditLanguage(languagesViewer);
        toolBarManager.add(editLanguageAction);
        IActionBars actionBars = ((IEditorSite)editor.getSite()).getActionBars();
        // Binds the edit action to the open-editor command id, so that command edits the selected
        // language while this editor is active.
        actionBars.setGlobalActionHandler("com._1c.g5.v8.dt.ui.commands.openEditor", editLanguageAction); //$NON-NLS-1$
        
        languagesViewer.addDoubleClickListener(event -> {
            // Double click runs the same edit flow, but only for a non-empty structured selection
            // coming from this viewer.
            if (languagesViewer == event.getViewer() &&   !event.getSelection().isEmpty())
            {
                if (event.getSelection() instanceof IStructuredSelection)
                {
                    editLanguageAction.run();
                }
            }
        });
    }

    protected void addToToolBarRemoveLanguageAction(IProjectEditor editor, ToolBarManager toolBarManager)
    {
        IAction delete = new RemoveLanguageFromTranslation(languagesViewer);
        toolBarManager.add(delete);
        IActionBars actionBars = ((IEditorSite)editor.getSite()).getActionBars();
        // The platform delete command removes the selected languages while this editor is active.
        actionBars.setGlobalActionHandler("org.eclipse.ui.edit.delete", delete); //$NON-NLS-1$
    }

    protected void addToToolBarAddLanguageAction(IProjectEditor editor, ToolBarManager toolBarManager)
    {
        IAction add = new AddLanguageToTranslation(languagesViewer);
        toolBarManager.add(add);
        
        IActionBars actionBars = ((IEditorSite)editor.getSite()).getActionBars();
        // The create command id triggers adding a language in this editor.
        actionBars.setGlobalActionHandler("com._1c.g5.v8.dt.ui.commands.create", add); //$NON-NLS-1$
    }
    
    private void createViewerColumns(TableViewer viewer, EStructuralFeature[] features)
    {
        for (EStructuralFeature feature : features)
        {
            // Column titles are derived from the feature, not from fixed strings.
            String title = Functions.featureToLabel().apply(feature); 
            TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
            
            TableColumn column = viewerColumn.getColumn();
            column.setText(title);
            column.setWidth(100);
            column.setResizable(true);
            column.setMoveable(true);
            // Lets code find a column's feature by its TableColumn even after the user moves
            // columns around.
            column.setData(COLUMN_DATA_FEATURE, feature);
        }
    }

    /**
     * Opens TranslateLanguageWizard on the first selected language. It starts disabled and follows
     * the selection: enabled only while something is selected.
     */
    protected class EditLanguage extends SelectionProviderAction
    {
        protected EditLanguage(ISelectionProvider provider)
        {
            super(provider, Messages.TranslateLanguagesSection_Edit_language);
            setImageDescriptor(V8UiSharedImages.getImageDescriptor("/icons/obj16/edit_element.png")); //$NON-NLS-1$
            setActionDefinitionId("com._1c.g5.v8.dt.ui.commands.openEditor"); //$NON-NLS-1$
            this.setEnabled(false);
        }

        @Override
        public void run()
        {
            // The global command handler can call run even when nothing is selected, so that case
            // returns early.
            if (getStructuredSelection().isEmpty())
            {
                return;
            }
            
            TranslateLanguageWizard wizard = new TranslateLanguageWizard();
            V8TranslateLanguage language = (V8TranslateLanguage)this.getStructuredSelection()
                    .getFirstElement();
            // Passing a language puts the wizard in edit mode for that language inside the shared
            // context.
            wizard.init(getContext(), language);
            WizardDialog dialog = new WizardDialog(editor.getSite().getShell(), wizard);
            dialog.open();
            // Reloads after the dialog closes, whether confirmed or cancelled, because the table
            // shows a copied snapshot.
            loadViewerInput();
        }
        
        @Override
        public void selectionChanged(IStructuredSelection selection)
        {
            if (selection.isEmpty())
            {
                this.setEnabled(false);
            }
            else
            {
                this.setEnabled(true);
            }
        }
    }

    /**
     * Removes every selected V8TranslateLanguage from the context settings and marks the context
     * dirty; selected elements of other types are skipped.
     */
    protected class RemoveLanguageFromTranslation extends SelectionProviderAction
    {
        protected RemoveLanguageFromTranslation(ISelectionProvider provider)
        {
            super(provider, Messages.TranslateLanguagesSection_Remove_language);
            setImageDescriptor(V8UiSharedImages.getImageDescriptor("/icons/obj16/delete_element.png")); //$NON-NLS-1$
            setActionDefinitionId("org.eclipse.ui.edit.delete"); //$NON-NLS-1$
            this.setEnabled(false);
        }

        @Override
        public void run()
        {
            IStructuredSelection selection = getStructuredSelection();
            if (selection != null && !selection.isEmpty())
            {
                for (Iterator<?> iterator = selection.iterator(); iterator.hasNext();)
                {
                    Object element = iterator.next();
                    if (element instanceof V8TranslateLanguage)
                    {
                        getContext().getTranslateLanguageSettings().remove((V8TranslateLanguage)element);
                        getContext().markDirty();
                    }
                }
            }

            // Stuffing viewer with details.
            loadViewerInput();
        }
        
        @Override
        public void selectionChanged(IStructuredSelection selection)
        {
            if (selection.isEmpty())
            {
                this.setEnabled(false);
            }
            else
            {
                this.setEnabled(true);
            }
        }
    }
    
    /**
     * The constructor never disables this action and selectionChanged is not overridden, so adding
     * works with nothing selected.
     */
    protected class AddLanguageToTranslation extends SelectionProviderAction
    {
        protected AddLanguageToTranslation(ISelectionProvider provider)
        {
            super(provider, Messages.TranslateLanguagesSection_Add_language);
            setImageDescriptor(TransSharedImages.getImageDescriptor(
                    "com.e1c.langtool.ui/elcl16/add_translate_language.png")); //$NON-NLS-1$
            setActionDefinitionId("com._1c.g5.v8.dt.ui.commands.create"); //$NON-NLS-1$
        }

        @Override
        public void run()
        {
            addLanguageToTranslation();
        }
    }

    /**
     * Добавляет новый язык в данные перевода.
     */
    protected void addLanguageToTranslation()
    {
        // Calling init with only the context, and no language, makes the wizard add a new
        // language; the table is reloaded however the dialog ends.
        TranslateLanguageWizard wizard = new TranslateLanguageWizard();
        wizard.init(this.getContext());
        WizardDialog dialog = new WizardDialog(editor.getSite().getShell(), wizard);
        dialog.open();
        
        // Stuffing viewer with details.
        loadViewerInput();
    }
}
