/*
 * Editor section that lists the dependent projects of the editing context in a table with project
 * and language columns, with toolbar actions to add, edit and delete them. The context comes from
 * an injected provider, and inputChanged fetches it again for each input. A language listener
 * keeps the dependent projects in step with language changes. Adding a language creates a
 * dependent project on the translating project's own project, deleting one removes it from each
 * project that has it, and modifying one replaces it by name. After every change the table input
 * is rebuilt from the settings.
 */
package com.e1c.langtool.v8.dt.ui.projecteditor;

import com._1c.g5.v8.dt.ui.V8UiSharedImages;
import com._1c.g5.v8.dt.ui.editor.IProjectEditor;
import com._1c.g5.v8.dt.ui.editor.IProjectEditorSection;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.ui.TransSharedImages;
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;
import com.e1c.langtool.v8.dt.platform.DependentProject;
import com.e1c.langtool.v8.dt.platform.IDependentProject;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.forms.editor.IFormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class ExternalProjectSection implements IProjectEditorSection {

    /**
     * Set in createContent and inputChanged; the actions take their dialog shell and site from it.
     */
    private IProjectEditor editor;

    private TableViewer projectsViewer;

    /**
     * Kept in a field so the double-click listener runs the same edit action as the toolbar and
     * the global open-editor handler.
     */
    private IAction editProjectAction;
    
    @Inject
    @Named("com.e1c.langtool.v8.dt.ui.ProjectEditorContextProvider")
    private ISettingsEditingContextProvider contextProvider;
    
    /**
     * Replaced on every inputChanged; the language listener is registered only in createContent,
     * on the context that is current at that moment.
     */
    private ISettingsEditingContext context;
    private ILanguageChangedListener languageChangeListener;
    
    public void createContent(IProjectEditor projectEditor, IFormPage formPage, FormToolkit toolkit, Composite parent,
            Section section) {
        // Fetched here only if no context is set yet; inputChanged always fetches a new one.
        if (context == null) {
            context = contextProvider.getContext(projectEditor);
        }
        editor = projectEditor;
        GridDataFactory.fillDefaults().grab(true, false).hint(300, 180)
            .applyTo(section);
        
        Composite topLevel = toolkit.createComposite(parent);
        GridLayoutFactory.swtDefaults()
            .applyTo(topLevel);
        GridDataFactory.fillDefaults().grab(true, true).hint(SWT.DEFAULT, 150)
            .applyTo(topLevel);
        
        projectsViewer = new TableViewer(topLevel, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        projectsViewer.setContentProvider(new ArrayContentProvider());
        
        createViewerColumns(projectsViewer);
        
        Table projectTable = projectsViewer.getTable();
        projectTable.setHeaderVisible(true);
        projectTable.setLinesVisible(true);
        
        GridDataFactory.fillDefaults().grab(true, true)
            .hint(SWT.DEFAULT, 100).applyTo(projectTable);
        
        projectsViewer.addDoubleClickListener(e -> {
            if (projectsViewer == e.getViewer()) {
                // A double click on a non-empty structured selection opens the edit wizard for the
                // first selected project.
                if (!e.getSelection().isEmpty() && e.getSelection() instanceof IStructuredSelection) {
                    editProjectAction.run();
                }
            }
        });
        
        // Publishes the table selection to the workbench through the editor site.
        editor.getSite().setSelectionProvider(projectsViewer);
        
        // Built after the viewer exists, because every action is constructed with projectsViewer
        // as its selection provider.
        createToolBar(projectEditor, section);
        
        languageChangeListener = e -> {
            
            // Only the added case regroups afterwards; any action other than ADDED or DELETED is
            // treated as a modification.
            if (e.getAction() == ILanguageChangedListener.Action.ADDED) {
                performLanguageAddedAction(e.getLanguage());
                ExternalProjectUtils.regroupProjects(context);
            } else if (e.getAction() == ILanguageChangedListener.Action.DELETED) {
                performLanguageDeletedAction(e.getLanguage());
            } else {
                performLanguageModifiedAction(e.getLanguage());
            }
            
            // Each event ends by resetting the table input, because the viewer holds the
            // collection from the last getAll call.
            refreshTableViewer();
            
        };
        
        context.addLanguageChangedListener(languageChangeListener);
    
        
    }
    
    /**
     * Replaces the language with the same name by the event's instance in every dependent project
     * that has it, keeping the order of the other languages. Example: A with [en, de] and B with
     * [fr]; modifying de gives a new A with [en, de] holding the new de object, and B is reused
     * unchanged. All old projects are then removed and the rebuilt list added, so the final order
     * follows the getAll order. In ExternalProjectSettings each of these calls marks the context
     * dirty.
     */
    private void performLanguageModifiedAction(V8TranslateLanguage language) {
        
        List<IDependentProject> modifiedProjects = new ArrayList<>();
        
        context.getExternalProjectSettings().getAll().forEach((dependentProject) -> {
          
            Optional<TranslateLanguage> modifiedLang = 
                    dependentProject.getLanguages().stream().filter(lang -> lang.getName().equals(language.getName())).findFirst();
            if (modifiedLang.isPresent()) {
                List<TranslateLanguage> newLanguages = dependentProject.getLanguages().stream().map(lang -> {
                    if (lang.getName().equals(language.getName())) {
                        return language;
                    }
                    return lang;
                }).collect(Collectors.toList());
                
                IDependentProject newDependentProject = new DependentProject(dependentProject.getParent(), dependentProject.getSourceProject(), newLanguages);
                modifiedProjects.add(newDependentProject);
                
            } else {
                modifiedProjects.add(dependentProject);  
            }
            
            
        });
        
        IExternalProjectSettings settings = context.getExternalProjectSettings();
        // Copied before removing, so the loop never iterates the collection it changes, whatever
        // getAll returns.
        List<IDependentProject> oldProjects = ImmutableList.copyOf(settings.getAll());
        oldProjects.forEach(p -> {
            settings.remove(p);
        });
        modifiedProjects.forEach(p -> {
            settings.add(p);
        });
        
    }

    /**
     * Every project containing the deleted language is removed. A project that still has other
     * languages is re-added without it, and a project whose only language it was is dropped.
     * Example: A with [en, de] and B with [de]; deleting de removes both and adds a new A with
     * [en]. Removals run before additions, so re-added projects go to the end of the list.
     */
    private void performLanguageDeletedAction(V8TranslateLanguage language) {
        
        List<IDependentProject> deletedProjects = new ArrayList<>();
        List<IDependentProject> addedProjects = new ArrayList<>();
        
        context.getExternalProjectSettings().getAll().forEach((dependentProject) -> {
            
            Optional<TranslateLanguage> deletedLang = 
                    dependentProject.getLanguages().stream().filter(lang -> lang.getName().equals(language.getName())).findFirst();
            deletedLang.ifPresent(lang -> {
                deletedProjects.add(dependentProject);
                if (dependentProject.getLanguages().size() > 1) {
                    List<TranslateLanguage> newLangs = Lists.newArrayList(dependentProject.getLanguages());
                    // Removes the element that was found by name in the project's own list, not
                    // the event's language object.
                    newLangs.remove(lang);
                    IDependentProject newDependentProject = new DependentProject(dependentProject.getParent(), dependentProject.getSourceProject(), newLangs);
                    addedProjects.add(newDependentProject);
                }
            });
            
        });
        
        IExternalProjectSettings projectSettings = context.getExternalProjectSettings();
        deletedProjects.forEach(p -> {
            projectSettings.remove(p);
        });
        addedProjects.forEach(p -> {
            projectSettings.add(p);
        });
        
    }

    /**
     * Adds a new dependent project whose source is the translating project's own project and that
     * holds only the added language; the listener regroups afterwards.
     */
    private void performLanguageAddedAction(V8TranslateLanguage language) {
        
        ITranslatingProject translatingProject = context.getExternalProjectSettings().getTranslatingProject();
        IDependentProject dependentProject = new DependentProject(
                translatingProject, 
                translatingProject.getProject(), 
                ImmutableSet.of(language));
        context.getExternalProjectSettings().add(dependentProject);
        
    }
    
    /**
     * Two resizable columns, each 100 pixels wide: the source project name, and the language names
     * joined with commas in the order the project returns them.
     */
    private void createViewerColumns(TableViewer viewer) {
        
        TableViewerColumn targetProjectColumnViewer = new TableViewerColumn(viewer, SWT.NONE);
        TableColumn targetProjectColumn = targetProjectColumnViewer.getColumn();
        targetProjectColumn.setText(Messages.ExternalProjectSection_ExternalProjectColumnName);
        targetProjectColumn.setWidth(100);
        targetProjectColumn.setResizable(true);
        targetProjectColumnViewer.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                IDependentProject trans = (IDependentProject) element;
                return trans.getSourceProject().getName();
            }
        });
        
        TableViewerColumn languagesColumnViewer = new TableViewerColumn(viewer, SWT.NONE);
        TableColumn languagesColumn = languagesColumnViewer.getColumn();
        languagesColumn.setText(Messages.ExternalProjectSection_LanguagesColumnName);
        languagesColumn.setWidth(100);
        languagesColumn.setResizable(true);
        languagesColumnViewer.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                IDependentProject trans = (IDependentProject) element;
                return trans.getLanguages().stream().map(TranslateLanguage::getName).collect(Collectors.joining(", ")); //$NON-NLS-1$
            }
        });
        
    }

    public void dispose() {
        // Skipped when no context was ever obtained or it is already disposed, so a second dispose
        // call does nothing.
        if (context != null && !context.isDisposed()) {
            context.dispose();
            context.removeLanguageChangedListener(languageChangeListener);
        }
    }

    public void doSave(IProgressMonitor monitor) throws CoreException {
        
        context.doSave(monitor);
        
    }

    public void inputChanged(IProjectEditor projectEditor) {
        
        editor = projectEditor;
        
        // Fetches a new context for the new input and fills the table from it; the dirty flag is
        // then cleared so the loaded input starts clean.
        context = contextProvider.getContext(editor);
        
        projectsViewer.setInput(context.getExternalProjectSettings().getAll());
        
        context.setDirty(false);
        
    }

    public boolean isDirty() {
        return context.isDirty();
    }

    /**
     * The section has no checks of its own and always reports OK.
     */
    public IStatus validate() {
        return Status.OK_STATUS;
    }

    private void refreshTableViewer() {
        // setInput with a fresh collection makes additions and removals visible; refresh then
        // updates the labels.
        projectsViewer.setInput(context.getExternalProjectSettings().getAll());
        projectsViewer.refresh();
    }
    
    private void createToolBar(IProjectEditor editor, Section section) {

        ToolBarManager toolBarManager = new ToolBarManager(SWT.FLAT);
        
        ToolBar toolbar = toolBarManager.createControl(section);
        // A system cursor belongs to the display, so it is not disposed here.
        final Cursor handCursor = Display.getDefault().getSystemCursor(SWT.CURSOR_HAND);
        toolbar.setCursor(handCursor);

        IAction add = new AddProject(projectsViewer);
        toolBarManager.add(add);
        
        editProjectAction = new EditProject(projectsViewer);
        toolBarManager.add(editProjectAction);
        
        IAction delete = new DeleteProject(projectsViewer);
        toolBarManager.add(delete);
        
        // Routes the workbench delete, create and open-editor commands to these actions while the
        // editor is active; the cast requires the site to be an IEditorSite.
        IActionBars actionBars = ((IEditorSite) editor.getSite()).getActionBars();
        actionBars.setGlobalActionHandler(ActionFactory.DELETE.getCommandId(), delete);
        actionBars.setGlobalActionHandler("com._1c.g5.v8.dt.ui.commands.create", add); //$NON-NLS-1$
        actionBars.setGlobalActionHandler("com._1c.g5.v8.dt.ui.commands.openEditor", editProjectAction); //$NON-NLS-1$
        
        toolBarManager.update(true);
        
        section.setTextClient(toolbar);
        
    }
    
    /**
     * Opens the wizard in create mode on the current context; the table is refreshed after the
     * dialog closes, whatever its result.
     */
    private class AddProject extends SelectionProviderAction {

        protected AddProject(ISelectionProvider provider) {
            super(provider, Messages.TranslatedProjectSection_Add_Translated_Project);
            setImageDescriptor(TransSharedImages.getImageDescriptor("com.e1c.langtool.ui/elcl16/add_translated_project.png")); //$NON-NLS-1$
            setActionDefinitionId("com._1c.g5.v8.dt.ui.commands.create"); //$NON-NLS-1$
        }
        
        @Override
        public void run() {
            ExternalProjectWizard wizard = new ExternalProjectWizard();
            wizard.init(context);
            WizardDialog dialog = new WizardDialog(editor.getSite().getShell(), wizard);
            dialog.open();
            refreshTableViewer();
         }
        
    }
    
    
    /**
     * Edits the first selected project; it is disabled until a selection exists and refreshes the
     * table after the dialog, whatever its outcome.
     */
    private class EditProject extends SelectionProviderAction {

        protected EditProject(ISelectionProvider provider) {
            super(provider, Messages.TranslatedProjectSection_Edit_Translated_Project);
            setImageDescriptor(V8UiSharedImages.getImageDescriptor("/icons/obj16/edit_element.png")); //$NON-NLS-1$
            setActionDefinitionId("com._1c.g5.v8.dt.ui.commands.openEditor"); //$NON-NLS-1$
            setEnabled(false);
        }
        
        @Override
        public void run() {
            // Guards direct runs from the double-click listener or the global handler when nothing
            // is selected.
            if (getStructuredSelection().isEmpty()) {
                return;
            }
            ExternalProjectWizard wizard = new ExternalProjectWizard();
            wizard.init(context, (IDependentProject)getStructuredSelection().getFirstElement());
            WizardDialog dialog = new WizardDialog(editor.getSite().getShell(), wizard);
            dialog.open();
            refreshTableViewer();
        }
        
        
        @Override
        public void selectionChanged(IStructuredSelection selection) {
            if (selection.isEmpty()) {
                setEnabled(false);
            } else {
                setEnabled(true);
            }
        }

        
        
    }


    /**
     * Removes only the first selected project, even with a multi-selection, then regroups,
     * refreshes the table and marks the context dirty.
     */
    private class DeleteProject extends SelectionProviderAction {

        protected DeleteProject(ISelectionProvider provider) {
            super(provider, Messages.TranslatedProjectSection_Delete_Translated_Project);
            setImageDescriptor(V8UiSharedImages.getImageDescriptor("/icons/obj16/delete_element.png")); //$NON-NLS-1$
            setActionDefinitionId(ActionFactory.DELETE.getCommandId());
            setEnabled(false);
        }

        @Override
        public void run() {
            IStructuredSelection selection = getStructuredSelection();
            if (selection == null || selection.isEmpty()) {
                return;
            }
            IDependentProject dependentProject = (IDependentProject) getStructuredSelection().getFirstElement();
            
            context.getExternalProjectSettings().remove(dependentProject);
            
            ExternalProjectUtils.regroupProjects(context);
            
            refreshTableViewer();
            
            context.markDirty();
        }
        
        @Override
        public void selectionChanged(IStructuredSelection selection) {
            if (selection.isEmpty()) {
                setEnabled(false);
            } else {
                
                if (selection.getFirstElement() instanceof IDependentProject) {
                    IDependentProject dependentProject = (IDependentProject) selection.getFirstElement();
                    // A project whose source is its parent's own project, which is the kind
                    // performLanguageAddedAction creates, cannot be deleted; only the first
                    // selected element is checked, and any other selection enables the action.
                    if (dependentProject.getParent().getProject().equals(dependentProject.getSourceProject())) {
                        setEnabled(false);
                        return;
                    }
                }
                
                setEnabled(true);
                
            }
        }
        
        
        
        
    }
    
}
