/*
 * Shows the translated-project settings of a project editor as a form section: a table with one
 * row per translated project, a status line and a synchronization-mode radio group for the
 * selected row, and a toolbar of add, synchronize, edit and delete actions. createContent builds
 * the widgets and takes an editing context from the injected provider, which holds the settings
 * and the dirty flag. It also registers listeners for language changes and synchronization-state
 * changes. inputChanged swaps in a fresh context and reloads the table. The actions change
 * settings through the context or a wizard and then reload the table. The sync-mode icon, the
 * status and the mode radios are filled in only while the context is not dirty and the project
 * name is non-empty. dispose removes the listeners.
 */
package com.e1c.langtool.v8.dt.ui.projecteditor;

import com._1c.g5.v8.dt.common.Functions;
import com._1c.g5.v8.dt.core.platform.IResourceLookup;
import com._1c.g5.v8.dt.core.platform.IV8ProjectManager;
import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;
import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;
import com._1c.g5.v8.dt.ui.V8UiSharedImages;
import com._1c.g5.v8.dt.ui.editor.IProjectEditor;
import com._1c.g5.v8.dt.ui.editor.IProjectEditorSection;
import com.e1c.langtool.common.StringUtils;
import com.e1c.langtool.platform.ITranslatedProject;
import com.e1c.langtool.platform.ITranslatedProjectManager;
import com.e1c.langtool.sync.EqualityState;
import com.e1c.langtool.sync.StateChangeListener;
import com.e1c.langtool.sync.SyncStrategy;
import com.e1c.langtool.sync.SynchronizationService;
import com.e1c.langtool.sync.change.ChangeManager;
import com.e1c.langtool.ui.TransSharedImages;
import com.e1c.langtool.v8.dt.internal.ui.V8UiPlugin;
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProject;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProjectPackage;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.property.Properties;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.databinding.EMFProperties;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.forms.editor.IFormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class TranslatedProjectSection
	implements IProjectEditorSection
{

	/**
	 * Columns 0 to 3 of the table show these features in this order. The label provider indexes
	 * this array by column number, so column 4 (PROJECT_FEATURES.length) is the sync-mode icon and
	 * column 5 is the status. The same array feeds observeEach, so edits to these features relabel
	 * the row.
	 */
	private static final EStructuralFeature[] PROJECT_FEATURES = new EStructuralFeature[] {
		V8TranslatedProjectPackage.Literals.V8_TRANSLATED_PROJECT__NAME,
		V8TranslatedProjectPackage.Literals.V8_TRANSLATED_PROJECT__DEFAULT_LANGUAGE_NAME,
		V8TranslatedProjectPackage.Literals.V8_TRANSLATED_PROJECT__INTERFACE_LANGUAGE_NAMES,
		V8TranslatedProjectPackage.Literals.V8_TRANSLATED_PROJECT__SCRIPT_VARIANT };

	/**
	 * Pairs ENGLISH with the label of enum literal 0 and RUSSIAN with the label of literal 1 of
	 * the script-variant enum. A variant missing from this immutable map looks up to null, which
	 * leaves the cell empty.
	 */
	private static final Map<ScriptVariant, String> SCRIPT_VARIANT_VARIABLES =
		(Map.of(ScriptVariant.ENGLISH, Functions.literalToLabel().apply(MdClassPackage.Literals.SCRIPT_VARIANT.getEEnumLiteral(0)),
			ScriptVariant.RUSSIAN, Functions.literalToLabel().apply(MdClassPackage.Literals.SCRIPT_VARIANT.getEEnumLiteral(1))));

	/**
	 * Key under which each feature column keeps its EStructuralFeature through setData.
	 */
	private static final String COLUMN_DATA_FEATURE = "feature"; //$NON-NLS-1$

	/**
	 * Supplies the editing context for a given editor; it is asked again on every inputChanged
	 * call.
	 */
	@Inject
	@Named("com.e1c.langtool.v8.dt.ui.ProjectEditorContextProvider")
	private ISettingsEditingContextProvider contextProvider;
	
	@Inject
	private ITranslatedProjectManager translatedProjectManager;
	
	@Inject
	private SynchronizationService syncService;
	
	@Inject
	private IResourceLookup resourceLookup;
	
	@Inject
	private IV8ProjectManager v8ProjectManager;

	/**
	 * Current editing context, holding the translated-project settings, the dirty flag and the
	 * language-change listeners; it is replaced in inputChanged.
	 */
	private ISettingsEditingContext context;
	
	private TableViewer projectsViewer;
		
	/**
	 * Kept as a field so the double-click listener can run the same action as the toolbar.
	 */
	private IAction editProjectAction;

	private IProjectEditor editor;

	private ILanguageChangedListener languageChangeListener;
	
	/**
	 * Refreshes single table rows when the sync service reports a state change; removed in
	 * dispose.
	 */
	private StateChangeListener syncStateListener;
	
	/**
	 * Updates the status line for the selected project; it is registered with the sync service
	 * only while a clean, named project is selected.
	 */
	private StateChangeListener selectedItemStateListener;

	@Override
	public void createContent(IProjectEditor projectEditor, IFormPage formPage, FormToolkit toolkit,
		Composite parent, Section section)
	{
		this.editor = projectEditor;
		// Sizes the whole section to a 300 x 480 hint and lets it take extra width only.
		GridDataFactory.fillDefaults().grab(true, false).hint(300, 480).applyTo(section);

		Composite topLevel = toolkit.createComposite(parent);
		GridLayoutFactory.swtDefaults().applyTo(topLevel);
		GridDataFactory.fillDefaults().grab(true, true).hint(SWT.DEFAULT, 450).applyTo(topLevel);

		// MULTI selection lets the synchronize and delete actions act on several rows at once.
		projectsViewer = new TableViewer(topLevel, SWT.MULTI | SWT.FULL_SELECTION
			| SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		// Creation order fixes the column indexes the label provider relies on: features first,
		// then the mode icon, then the status.
		createViewerColumns(projectsViewer, PROJECT_FEATURES);
		createViewerColumnSyncMode(projectsViewer);
		createViewerColumnSyncStatus(projectsViewer);

		Table projectTable = projectsViewer.getTable();
		projectTable.setHeaderVisible(true);
		projectTable.setLinesVisible(true);
		GridDataFactory.fillDefaults().grab(true, true).hint(SWT.DEFAULT, 100).applyTo(projectTable);

		ObservableListContentProvider<V8TranslatedProject> projectContentProvider =
			new ObservableListContentProvider<>();
		projectsViewer.setContentProvider(projectContentProvider);
		// Watches the four features on every element the content provider knows, so the label
		// provider repaints a row when one of them changes.
		IObservableMap[] observableMaps =
			Properties.observeEach(projectContentProvider.getKnownElements(),
				EMFProperties.values(PROJECT_FEATURES));

		projectsViewer.setLabelProvider(new ObservableMapLabelProvider(observableMaps)
		{

			@Override
			public String getColumnText(Object element, int columnIndex)
			{
				// Feature columns: a String value is shown as it is; any other value is handled
				// per feature below.
				if (columnIndex < PROJECT_FEATURES.length && element instanceof EObject)
				{
					EStructuralFeature feature = PROJECT_FEATURES[columnIndex];
					Object value = ((EObject)element).eGet(feature);
					if (value instanceof String)
					{
						return (String)value;
					}
					else if (feature.equals(
						V8TranslatedProjectPackage.Literals.V8_TRANSLATED_PROJECT__SCRIPT_VARIANT))
					{
						// An unset script variant on the translated project falls back to the
						// script variant of the editor's V8 project.
						if (!((EObject)element).eIsSet(feature))
						{
							value = editor.getV8Project().getScriptVariant();
						}
						return SCRIPT_VARIANT_VARIABLES.get(value);
					}
					else if (feature.equals(
						V8TranslatedProjectPackage.Literals.V8_TRANSLATED_PROJECT__DEFAULT_LANGUAGE_NAME))
					{
						// A null default language name is shown as the default language of the
						// configuration rather than as an empty cell.
						if(value == null)
						{
							/*
							 * Если ничего не указано для проекта, то используем основной язык
							 * конфигурации 1C
							 */
							Language language = editor.getV8Project().getDefaultLanguage();
							// Takes the synonym written in the language's own code; if there is
							// none, the internal language name is shown.
							String lable = language.getSynonym().get(language.getLanguageCode());
							return lable == null ? language.getName() : lable;
						}
						else if (value instanceof String)
						{
							return (String)value;
						}
					}
					else if (feature.equals(
							V8TranslatedProjectPackage.Literals.V8_TRANSLATED_PROJECT__INTERFACE_LANGUAGE_NAMES)) {
						// The interface language names are joined with commas, e.g. ["en", "de"]
						// becomes "en, de"; an empty list gives an empty cell.
						EList<String> languages = (EList<String>)value;
						return languages.stream().collect(Collectors.joining(", ")); //$NON-NLS-1$
					}
				}
				//Показываем статус
				else if (columnIndex == PROJECT_FEATURES.length + 1)
				{
					if (element instanceof V8TranslatedProject)
					{
						/*
						 * Если есть изменения скрываем
						 */
						String name = ((V8TranslatedProject) element).getName();
						// Status is computed only when there are no unsaved edits and the name is
						// non-empty and a valid POSIX path, so only such names are passed to the
						// workspace root.
						if (!isDirty() && StringUtils.isNotEmpty(name) 
							&& Path.isValidPosixPath(name))
						{
							// getProject returns a handle whether or not such a project exists in
							// the workspace.
							IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
							EqualityState state =
								syncService.getSynchronizationManager(project).getEqualityState();
							return getEqualityStateText(state, project);
						}
					}
				}
				// Any other column, or a row that fails the checks above, gets no text.
				return null;
			}

			@Override
			public Image getColumnImage(Object element, int columnIndex)
			{
				//Показываеть иконку признака синхронизации
				if (columnIndex == PROJECT_FEATURES.length)
				{
					if (element instanceof V8TranslatedProject)
					{
						/*
						 * Если есть изменения скрываем
						 */
						String name = ((V8TranslatedProject) element).getName();
						if (!isDirty()
							&& StringUtils.isNotEmpty(name) && Path.isValidPosixPath(name))
						{
							IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
							SyncStrategy strategy =
								syncService.getSynchronizationManager(project).getSyncStrategy();
							if (SyncStrategy.AUTO.equals(strategy))
							{
								return V8UiPlugin.getImage(V8UiPlugin.IMG_OBJS_AUTO_SYNC);
							}
							else
							{
								return V8UiPlugin.getImage(V8UiPlugin.IMG_OBJS_MANUAL_SYNC);
							}
						}
					}
				}
				//Показываем статус
				else if (columnIndex == PROJECT_FEATURES.length + 1)
				{
					if (element instanceof V8TranslatedProject)
					{
						/*
						 * Если есть изменения скрываем
						 */
						String name = ((V8TranslatedProject) element).getName();
						if (!isDirty() && StringUtils.isNotEmpty(name) 
							&& Path.isValidPosixPath(name))
						{
							IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
							EqualityState state =
								syncService.getSynchronizationManager(project).getEqualityState();
							return getEqualityStateImage(state);
						}
					}
				}
				return null;
			}
		});

		// A double-click on a non-empty structured selection runs the edit action, which opens the
		// wizard on the first selected element.
		projectsViewer.addDoubleClickListener(event -> {
			if (projectsViewer == event.getViewer()
				&& !event.getSelection().isEmpty())
			{
				if (event.getSelection() instanceof IStructuredSelection)
				{
					editProjectAction.run();
				}
			}
		});

		// Both groups hook the viewer's post-selection events, so they must be created after the
		// viewer.
		createSyncStatusGroup(toolkit, topLevel, projectsViewer);
		createSyncModeGroup(toolkit, topLevel, projectsViewer);
		
		// Makes the table's selection the selection of the editor site.
		editor.getSite().setSelectionProvider(projectsViewer);

		// The toolbar actions are built on projectsViewer, so the viewer must exist by this point.
		createToolBar(projectEditor, section);

		// The language and sync listeners below read the context, so it is fetched before they are
		// created.
		context = contextProvider.getContext(editor);
		
		// For each language event, a deleted language is first removed from projects that use it.
		// inputChanged then reloads the table and clears the dirty flag.
		languageChangeListener = event -> {
			if (event.getAction() == ILanguageChangedListener.Action.DELETED)
			{
				performLanguageDeleteAction(event.getLanguage());
			}
			inputChanged(editor);
		};
		context.addLanguageChangedListener(languageChangeListener);
		
		// Sync events may arrive off the UI thread. The row is matched by project name and
		// refreshed through asyncExec. Disposal is checked both before scheduling and inside the
		// runnable, because the table can be disposed in between.
		syncStateListener = event -> {
			String name = event.getProject().getName();
			Optional<V8TranslatedProject> project = context.getTranslatedProjectSettings().getAllProjects()
										.stream()
										.filter(p -> name.equals(p.getName()))
										.findAny();
			if(project.isPresent())
			{
				if (!projectsViewer.getControl().isDisposed())
				{
					projectsViewer.getControl().getDisplay()
					.asyncExec(() -> {
						if (!projectsViewer.getControl().isDisposed())
						{
							projectsViewer.refresh(project.get());
						}
					});
				}
			}
		};
		// Removed again in dispose.
		syncService.addStateChangeListener(syncStateListener);
	}
	
	/**
	 * Обработчик события удаления <code>language</code>. Проверяет соответствие языков проектов и языков
	 * конфигурации, при необходимости удаляет проект.
	 * 
	 * @param language - удаляемый язык;
	 */
	private void performLanguageDeleteAction(V8TranslateLanguage language)
	{
		// Removals are collected first and applied after forEach ends, so the settings list is not
		// changed while it is being walked.
		List<V8TranslatedProject> projectsToDelete = new ArrayList<>();
		context.getTranslatedProjectSettings().getAllProjects().forEach((project)-> {
			
			// A project whose default language is the deleted one is removed whatever its
			// interface languages are.
			if(project.getDefaultLanguageName() != null && project.getDefaultLanguageName().equals(language.getName()))
			{
				projectsToDelete.add(project);
			}
			boolean isContainEventLanguage = project.getInterfaceLanguageNames().stream()
				.anyMatch(lang -> lang.equals(language.getName()));
			if(isContainEventLanguage)
			{
				// Example: deleting "de" from a project with ["de"] removes the project, while
				// ["en", "de"] keeps the project with ["en"].
				if(project.getInterfaceLanguageNames().size() == 1)
				{
					projectsToDelete.add(project);
				} else
				{
					// Edits the EList in place; anyMatch has already finished with the stream, so
					// the list is not being iterated here.
					project.getInterfaceLanguageNames().remove(language.getName());
				}
			}
		});
		projectsToDelete.forEach(project -> context.getTranslatedProjectSettings().remove(project));
	}

	@Override
	public void dispose()
	{
		// The context is disposed only once; the language listener is removed in the same step.
		if (context != null && !context.isDisposed())
		{
			context.dispose();
			context.removeLanguageChangedListener(languageChangeListener);
		}
		// Each sync listener is removed only if it was created, that is, only if createContent
		// ran.
		if (syncStateListener != null)
		{
			syncService.removeStateChangeListener(syncStateListener);
		}
		if (selectedItemStateListener != null)
		{
			syncService.removeStateChangeListener(selectedItemStateListener);
		}
	}

	@Override
	public void doSave(IProgressMonitor monitor)
		throws CoreException
	{
		// Saving is delegated to the editing context, which owns the settings.
		context.doSave(monitor);
	}

	@Override
	public void inputChanged(IProjectEditor projectEditor)
	{
		this.editor = projectEditor;
		// A fresh context is taken from the provider for the editor now shown.
		context = contextProvider.getContext(editor);

		loadViewerInput();
		// Cleared after the reload so that freshly loaded settings do not count as unsaved edits.
		context.setDirty(false);
	}
	
	private void loadViewerInput()
	{
		// Copies the current project list into a new list. Later additions or removals in the
		// settings are not seen until this runs again, which is why every action calls it after a
		// change.
		List<Object> objects = context.getTranslatedProjectSettings().getAllProjects().stream()
			.map(proj -> (Object)proj).collect(Collectors.toList());
		IObservableList<Object> input =
			Properties.selfList(V8TranslatedProject.class).observe(objects);
		projectsViewer.setInput(input);
	}

	@Override
	public boolean isDirty()
	{
		// This flag gates every status and sync-mode lookup in the section.
		return context.isDirty();
	}

	@Override
	public IStatus validate()
	{
		// No validation is performed; the section always reports OK.
		return Status.OK_STATUS;
	}

	/**
	 * Creates one resizable, movable column per feature, 100 pixels wide, with a header from the
	 * feature's label. The label provider finds features by column index, not through the stored
	 * data.
	 */
	private void createViewerColumns(TableViewer viewer, EStructuralFeature[] features)
	{
		for (EStructuralFeature feature : features)
		{
			String title = Functions.featureToLabel().apply(feature);

			TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
			TableColumn column = viewerColumn.getColumn();
			column.setText(title);
			column.setWidth(100);
			column.setResizable(true);
			column.setMoveable(true);
			column.setData(COLUMN_DATA_FEATURE, feature);
		}
	}
	
	/**
	 * Fixed 30-pixel column with an image header; its cells carry only the sync-mode icon.
	 */
	private void createViewerColumnSyncMode(TableViewer viewer)
	{
		TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
		TableColumn column = viewerColumn.getColumn();
		column.setImage(V8UiPlugin
			.getImage(V8UiPlugin.IMG_OBJS_SYNC_MODE));
		column.setAlignment(SWT.CENTER);
		column.setWidth(30);
		column.setResizable(false);
		column.setMoveable(true);
	}
	
	/**
	 * Resizable 200-pixel column whose cells show the short status text and icon.
	 */
	private void createViewerColumnSyncStatus(TableViewer viewer)
	{
		TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
		TableColumn column = viewerColumn.getColumn();
		column.setText(Messages.TranslatedProjectSection_StatusColumnTitle);
		column.setWidth(200);
		column.setResizable(true);
		column.setMoveable(true);
	}

	/**
	 * Puts add, synchronize, edit and delete, in that order, into a flat toolbar in the section
	 * header. It also binds delete, create and open-editor as global handlers of the editor's
	 * action bars, so those workbench commands run these actions.
	 */
	private void createToolBar(IProjectEditor editor, Section section)
	{
		ToolBarManager toolBarManager = new ToolBarManager(SWT.FLAT);

		ToolBar toolbar = toolBarManager.createControl(section);
		toolbar.setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_HAND));

		IAction add = new AddProject(projectsViewer);
		toolBarManager.add(add);
		
		IAction sync = new SynchronizeProject(projectsViewer);
		toolBarManager.add(sync);

		editProjectAction = new EditProject(projectsViewer);
		toolBarManager.add(editProjectAction);

		IAction delete = new DeleteProject(projectsViewer);
		toolBarManager.add(delete);

		// Assumes the editor site is an IEditorSite, since the cast is unconditional.
		IActionBars actionBars = ((IEditorSite)editor.getSite()).getActionBars();
		actionBars.setGlobalActionHandler("org.eclipse.ui.edit.delete", delete); //$NON-NLS-1$
		actionBars.setGlobalActionHandler("com._1c.g5.v8.dt.ui.commands.create", add); //$NON-NLS-1$
		actionBars.setGlobalActionHandler("com._1c.g5.v8.dt.ui.commands.openEditor", editProjectAction); //$NON-NLS-1$

		toolBarManager.update(true);

		section.setTextClient(toolbar);
	}

	@SuppressWarnings("restriction")
	protected TranslatedProjectWizard createTranslatedPrrojectWizard()
	{
		return new TranslatedProjectWizard(resourceLookup);
	}
	
	private void createSyncStatusGroup(FormToolkit toolkit, Composite parent, TableViewer viewer)
	{
		Composite top = toolkit.createComposite(parent);
		GridLayoutFactory.swtDefaults().numColumns(3).applyTo(top);
		GridDataFactory.fillDefaults().grab(true, false).hint(150, SWT.DEFAULT).applyTo(top);
		
		toolkit.createLabel(top, Messages.TranslatedProjectSection_Project_status);
		Label statusImage = toolkit.createLabel(top, null);
		statusImage.setImage(getEqualityStateImage(EqualityState.NOT_CREATED));
		Label statusLabel = toolkit.createLabel(top, Messages.TranslatedProjectSection_Select_project_text);
		statusLabel.setEnabled(false);
		
		// Runs on any project's state change but repaints only on the UI thread and only when the
		// event's project has the same name as the first selected row. If nothing usable is
		// selected, the prompt text is restored and the image is left unchanged.
		selectedItemStateListener = (event) -> {
			IProject project = event.getProject();
			if (!statusLabel.isDisposed() && !statusLabel.getDisplay().isDisposed())
			{
				statusLabel.getDisplay().asyncExec(()->{
					if (statusLabel.isDisposed())
					{
						return;
					}
					if(!viewer.getStructuredSelection().isEmpty()
						&& viewer.getStructuredSelection().getFirstElement() instanceof V8TranslatedProject)
					{
						V8TranslatedProject v8Project =
							(V8TranslatedProject)viewer.getStructuredSelection().getFirstElement();
						
						String name = v8Project.getName();
						if (!isDirty() && StringUtils.isNotEmpty(name))
						{
							if(name.equals(project.getName()))
							{
								EqualityState state =
									syncService.getSynchronizationManager(project).getEqualityState();
								statusImage.setImage(getEqualityStateImage(state));
								statusLabel.setText(getEqualityStateExtendedText(state, project));
							}
						}
					} else
					{
						statusLabel.setText(Messages.TranslatedProjectSection_Select_project_text);
					}
				});
			}
		};
		
		// On each selection change the listener is removed and the label disabled. It is added
		// back only for a clean, named first element, so this path registers it at most once at a
		// time.
		viewer.addPostSelectionChangedListener((event)->{
			statusLabel.setEnabled(false);
			syncService.removeStateChangeListener(selectedItemStateListener);
			if(!event.getStructuredSelection().isEmpty()
				&& event.getStructuredSelection().getFirstElement() instanceof V8TranslatedProject)
			{
				V8TranslatedProject v8Project =
					(V8TranslatedProject)event.getStructuredSelection().getFirstElement();
				
				String name = v8Project.getName();
				if (!isDirty() && StringUtils.isNotEmpty(name))
				{
					IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
					EqualityState state =
						syncService.getSynchronizationManager(project).getEqualityState();
					statusImage.setImage(getEqualityStateImage(state));
					statusLabel.setText(getEqualityStateExtendedText(state, project));
					statusLabel.setEnabled(true);
					syncService.addStateChangeListener(selectedItemStateListener);
				}
			}
		});
	}
	
	private void createSyncModeGroup(FormToolkit toolkit, Composite parent, TableViewer viewer)
	{
		Group group = new Group(parent, SWT.SHADOW_IN);
		group.setText(Messages.TranslatedProjectSection_Project_sychronzation_mode);
		GridLayoutFactory.swtDefaults().applyTo(group);
		GridDataFactory.fillDefaults().grab(true, false).hint(SWT.DEFAULT, 150).applyTo(group);

		Button autoButton = toolkit.createButton(group, Messages.TranslatedProjectSection_Automatically_on_changes, SWT.RADIO);
		autoButton.setToolTipText(Messages.TranslatedProjectSection_Automatically_on_changes_tooltip);
		autoButton.setImage(V8UiPlugin.getImage(V8UiPlugin.IMG_OBJS_AUTO_SYNC));
		toolkit.createLabel(group, Messages.TranslatedProjectSection_Automatically_on_changes_tooltip);

		Button ondemandButton = toolkit.createButton(group, Messages.TranslatedProjectSection_Manually_on_demand, SWT.RADIO);
		ondemandButton.setToolTipText(Messages.TranslatedProjectSection_Manually_on_demand_tooltip);
		ondemandButton.setImage(V8UiPlugin.getImage(V8UiPlugin.IMG_OBJS_MANUAL_SYNC));
		toolkit.createLabel(group, Messages.TranslatedProjectSection_Manually_on_demand_tooltip);

		group.setEnabled(false);
		autoButton.setEnabled(false);
		ondemandButton.setEnabled(false);
		autoButton.setSelection(false);
		ondemandButton.setSelection(true);
		
		// Each selection change disables the radios. They are re-enabled and set from the
		// project's current strategy only for a clean, named first element; otherwise the last
		// shown choice stays visible but disabled.
		viewer.addPostSelectionChangedListener((event)->{
			group.setEnabled(false);
			autoButton.setEnabled(false);
			ondemandButton.setEnabled(false);
			if(!event.getStructuredSelection().isEmpty()
				&& event.getStructuredSelection().getFirstElement() instanceof V8TranslatedProject)
			{
				V8TranslatedProject v8Project =
					(V8TranslatedProject)event.getStructuredSelection().getFirstElement();
				
				String name = v8Project.getName();
				if (!isDirty() && StringUtils.isNotEmpty(name))
				{
					IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
					SyncStrategy strategy =
						syncService.getSynchronizationManager(project).getSyncStrategy();
					group.setEnabled(true);
					autoButton.setEnabled(true);
					ondemandButton.setEnabled(true);
					// A strategy that is neither AUTO nor ON_DEMAND leaves both radios unselected.
					autoButton.setSelection((strategy.equals(SyncStrategy.AUTO)));
					ondemandButton.setSelection(strategy.equals(SyncStrategy.ON_DEMAND));
				}
			}
		});
		
		// Shared by both radios. SWT sends a selection event to the button losing selection as
		// well as the one gaining it, so this can run twice per click; both runs read autoButton
		// and so set the same strategy.
		SelectionListener listener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				 SyncStrategy strategy = autoButton.getSelection() ? SyncStrategy.AUTO : SyncStrategy.ON_DEMAND;
				 if(!viewer.getStructuredSelection().isEmpty()
					&& viewer.getStructuredSelection().getFirstElement() instanceof V8TranslatedProject)
				{
					V8TranslatedProject v8Project =
							(V8TranslatedProject)viewer.getStructuredSelection().getFirstElement();
					
					String name = v8Project.getName();
					if (!isDirty() && StringUtils.isNotEmpty(name))
					{
						IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
						// The strategy goes straight to the sync manager. It is not stored in the
						// editing context and does not mark the editor dirty; the row refresh
						// updates the mode icon.
						syncService.getSynchronizationManager(project).setSyncStrategy(strategy);
						viewer.refresh(v8Project);
					}
				}
		    }
		};
		
		autoButton.addSelectionListener(listener);
		ondemandButton.addSelectionListener(listener);
	}
	
	/**
	 * NOT_CREATED and any state not listed both give the not-created icon.
	 */
	private Image getEqualityStateImage(EqualityState state)
	{
		switch (state)
		{
			case NEED_UPDATE:
			{
				return V8UiPlugin.getImage(V8UiPlugin.IMG_OBJS_EQUALITY_NEED_UPDATE);
			}
			case SYNCHRONIZING:
			{
				return V8UiPlugin.getImage(V8UiPlugin.IMG_OBJS_EQUALITY_SYNCHRONIZING);
			}
			case SYNCHRONIZED:
			{
				return V8UiPlugin.getImage(V8UiPlugin.IMG_OBJS_EQUALITY_SYNCHRONIZED);
			}
			case NOT_CREATED:
			default:
			{
				return V8UiPlugin.getImage(V8UiPlugin.IMG_OBJS_EQUALITY_NOT_CREATED);
			}
		}
	}

	/**
	 * Long text for the status line, always naming the project. For NEED_UPDATE with an
	 * initialized change manager, the count is files to update plus files to remove, e.g. 3 + 2
	 * gives 5. An uninitialized manager gives the full-update message. Unlisted states give an
	 * empty string.
	 */
	private String getEqualityStateExtendedText(EqualityState state, IProject v8Project)
	{
		String message = "";
		switch (state)
		{
			case NOT_CREATED:
			{
				message = MessageFormat
					.format(Messages.TranslatedProjectSection_ExtendedStatus_not_created, v8Project.getName());
				break;
			}
			case NEED_UPDATE:
			{
				ITranslatedProject translatedProject =
					translatedProjectManager.getProject(v8Project);
				ChangeManager manager = syncService.getChangeManager(translatedProject);
				if(manager.isInitialized())
				{
					int total = manager.getFilesToUpdate().size() + manager.getFilesToRemove().size();
					message = MessageFormat
						.format(Messages.TranslatedProjectSection_ExtendedStatus_need_update,
							v8Project.getName(), total);
				}
				else
				{
					message = MessageFormat
							.format(Messages.TranslatedProjectSection_ExtendedStatus_need_full_update,
								v8Project.getName());
				}
				break;
			}
			case SYNCHRONIZING:
			{
				message = MessageFormat
					.format(Messages.TranslatedProjectSection_ExtendedStatus_synchronizing, v8Project.getName());
				break;
			}
			case SYNCHRONIZED:
			{
				message = MessageFormat
					.format(Messages.TranslatedProjectSection_ExtendedStatus_synchronized, v8Project.getName());
				break;
			}
			default:
				break;
		}
		return message;
	}
	
	/**
	 * Short text for the status column, the same as the long form but without the project name.
	 * E.g. 4 files to update and 0 to remove gives a count of 4.
	 */
	private String getEqualityStateText(EqualityState state, IProject v8Project)
	{
		switch (state)
		{
			case NOT_CREATED:
			{
				return Messages.TranslatedProjectSection_Status_not_created;
			}
			case NEED_UPDATE:
			{
				ITranslatedProject translatedProject =
					translatedProjectManager.getProject(v8Project);
				ChangeManager manager = syncService.getChangeManager(translatedProject);
				if(manager.isInitialized())
				{
					int total = manager.getFilesToUpdate().size() + manager.getFilesToRemove().size();
					return MessageFormat
						.format(Messages.TranslatedProjectSection_Status_need_update,
							total);
				}
				else
				{
					return Messages.TranslatedProjectSection_Status_need_full_update;
				}
			}
			case SYNCHRONIZING:
			{
				return Messages.TranslatedProjectSection_Status_synchronizing;
			}
			case SYNCHRONIZED:
			{
				return Messages.TranslatedProjectSection_Status_synchronized;
			}
			default:
				return "";
		}
	}
	
	/**
	 * Opens the settings wizard on the first selected project in the current context; it is
	 * enabled only while the selection is non-empty.
	 */
	private class EditProject
		extends SelectionProviderAction
	{

		protected EditProject(ISelectionProvider provider)
		{
			super(provider, Messages.TranslatedProjectSection_Edit_Translated_Project);
			setImageDescriptor(V8UiSharedImages.getImageDescriptor("/icons/obj16/edit_element.png")); //$NON-NLS-1$
			setActionDefinitionId("com._1c.g5.v8.dt.ui.commands.openEditor"); //$NON-NLS-1$
			setEnabled(false);
		}

		@Override
		public void run()
		{
			if (getStructuredSelection().isEmpty())
			{
				return;
			}
			// The dialog is modal, so the reload runs after it closes, whether the wizard finished
			// or was cancelled.
			TranslatedProjectWizard wizard = createTranslatedPrrojectWizard();
			wizard.init(context, (V8TranslatedProject)getStructuredSelection().getFirstElement());
			WizardDialog dialog = new WizardDialog(editor.getSite().getShell(), wizard);
			dialog.open();
			loadViewerInput();
		}

		@Override
		public void selectionChanged(IStructuredSelection selection)
		{
			setEnabled(!selection.isEmpty());
		}

	}
	
	/**
	 * Starts synchronization of every selected translated project after a confirmation, saving the
	 * editor first if it has unsaved changes.
	 */
	private class SynchronizeProject
	extends SelectionProviderAction
	{

		protected SynchronizeProject(ISelectionProvider provider)
		{
	
			super(provider, Messages.TranslatedProjectSection_Synchronize_project);
			setImageDescriptor(V8UiPlugin.getImageDescriptor(V8UiPlugin.IMG_OBJS_TRANSLATIONS_RUN));
			setEnabled(false);
		}

		@Override
		public void run() {
			if (editor.isDirty())
			{
				int result = MessageDialog.open(MessageDialog.QUESTION, editor.getEditorSite().getShell(),
						Messages.TranslatedProjectSection_Save_and_synchronize,
						Messages.TranslatedProjectSection_Save_settings_and_synchronize_selected_projects, SWT.NONE,
						new String[] { Messages.TranslatedProjectSection_Save_and_synchronize_command, IDialogConstants.CANCEL_LABEL });
				// Only the first button (index 0) confirms; cancel or any other result aborts
				// without saving.
				if (result != 0)
				{
					return;
				}
				editor.doSave(new NullProgressMonitor());
			} else
			{
				int result = MessageDialog.open(MessageDialog.QUESTION, editor.getEditorSite().getShell(),
					Messages.TranslatedProjectSection_Synchronize_projects,
					Messages.TranslatedProjectSection_Synchronize_selected_projects, SWT.NONE,
					new String[] { Messages.TranslatedProjectSection_Synchronize_command, IDialogConstants.CANCEL_LABEL });
				if (result != 0)
				{
					return;
				}
			}
			IStructuredSelection selection = getStructuredSelection();
			// Checked again after saving: if the save left the editor dirty, nothing is
			// synchronized.
			if (selection == null || selection.isEmpty() || editor.isDirty())
				{
					return;
				}
			for (Iterator<?> iterator = selection.iterator(); iterator.hasNext();)
			{
				Object element = iterator.next();
				if (element instanceof V8TranslatedProject)
				{
					V8TranslatedProject v8Project = (V8TranslatedProject)element;
					String name = v8Project.getName();
					if (!isDirty() && StringUtils.isNotEmpty(name))
					{
						IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
						ITranslatedProject translatedProject =
							translatedProjectManager.getProject(project);
						// Only projects that report themselves as translated are handed to the
						// sync service; the others are skipped silently.
						if(translatedProject.isTranslated())
						{
							syncService.startSync(translatedProject);
						}
					}
				}
			}
		}

		@Override
		public void selectionChanged(IStructuredSelection selection)
		{
			setEnabled(!selection.isEmpty());
		}
	}

	/**
	 * Removes each selected translated project from the settings and marks the context dirty; the
	 * change reaches disk only on doSave.
	 */
	private class DeleteProject
		extends SelectionProviderAction
	{

		protected DeleteProject(ISelectionProvider provider)
		{
			super(provider, Messages.TranslatedProjectSection_Delete_Translated_Project);
			setImageDescriptor(V8UiSharedImages.getImageDescriptor("/icons/obj16/delete_element.png")); //$NON-NLS-1$
			setActionDefinitionId("org.eclipse.ui.edit.delete"); //$NON-NLS-1$
			setEnabled(false);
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
					if (element instanceof V8TranslatedProject)
					{
						context.getTranslatedProjectSettings().remove((V8TranslatedProject)element);
						context.markDirty();
					}
				}
			}
			// Reloads even when nothing was removed, since the table shows a copy of the settings
			// list.
			loadViewerInput();
		}

		@Override
		public void selectionChanged(IStructuredSelection selection)
		{
			setEnabled(!selection.isEmpty());
		}

	}

	/**
	 * Opens the wizard with the context only, for a new project. It never disables itself and does
	 * not override selectionChanged, so it stays enabled regardless of the selection.
	 */
	private class AddProject
		extends SelectionProviderAction
	{

		protected AddProject(ISelectionProvider provider)
		{

			super(provider, Messages.TranslatedProjectSection_Add_Translated_Project);
			setImageDescriptor(
				TransSharedImages.getImageDescriptor("com.e1c.langtool.ui/elcl16/add_translated_project.png")); //$NON-NLS-1$
			setActionDefinitionId("com._1c.g5.v8.dt.ui.commands.create"); //$NON-NLS-1$
		}

		@Override
		public void run()
		{
			TranslatedProjectWizard wizard = createTranslatedPrrojectWizard();
			wizard.init(context);
			WizardDialog dialog = new WizardDialog(editor.getSite().getShell(), wizard);
			dialog.open();
			// Reloads after the modal dialog closes so that a project added by the wizard appears
			// as a new row.
			loadViewerInput();
		}

	}

}
