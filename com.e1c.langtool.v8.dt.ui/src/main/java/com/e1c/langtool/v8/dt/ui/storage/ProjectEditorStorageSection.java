/*
 * A project-editor section that lists storages in a checkbox table: checked rows are the read
 * storages in table order, unchecked rows follow, and one storage is kept as the editing storage.
 * addStoragesToTable loads the table, the checked-id set and the editing id from the settings
 * manager. Check clicks, row moves and the set-default action change only this local state and
 * call refreshDirty. isDirty compares that state with the stored settings, and doSave writes it
 * back. A change listener reloads the table on the UI thread when the shown project's settings
 * change.
 */
package com.e1c.langtool.v8.dt.ui.storage;

import com._1c.g5.v8.dt.ui.V8UiSharedImages;
import com._1c.g5.v8.dt.ui.editor.IProjectEditor;
import com._1c.g5.v8.dt.ui.editor.IProjectEditorSection;
import com.e1c.langtool.storage.IStorageSettingsChangeListener;
import com.e1c.langtool.storage.IStorageSettingsManager;
import com.e1c.langtool.storage.StorageID;
import com.e1c.langtool.storage.model.ProjectStorageSettings;
import com.e1c.langtool.storage.model.StorageSettings;
import com.google.common.collect.Lists;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.forms.editor.IFormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Секция хранилищ в форме редактора проекта 1С:Предприятие 8
 */
public class ProjectEditorStorageSection implements IProjectEditorSection, ICheckStateListener
{

    /**
     * Source of all settings read here and target of both saves; nothing in this class assigns it,
     * so it must be injected before any method runs.
     */
    @Inject
    private IStorageSettingsManager storageSettingsManager;

    /**
     * Runs when a project's settings change. Once the table or its display is disposed, the
     * listener unregisters itself so a closed editor stops getting events. Otherwise it reloads
     * only when the changed project is the one this editor shows.
     */
    private final IStorageSettingsChangeListener settingsChangeListener = (project, projectClosed) -> {
        if (this.viewer.getControl().isDisposed() || this.viewer.getControl().getDisplay().isDisposed())
        {
            storageSettingsManager.removeChangeListener(this.settingsChangeListener);
            return;
        }
        if (this.editor != null && project.equals(this.editor.getProject()))
        {
            // asyncExec runs the reload on the display's UI thread, where SWT widgets must be
            // touched. The table is checked again because it can be disposed before the posted
            // runnable runs.
            this.viewer.getControl().getDisplay().asyncExec(() -> {
                if (!this.viewer.getControl().isDisposed())
                {
                    addStoragesToTable();
                }
            });
        }
    };

    /**
     * Set by createContent and again by inputChanged; supplies the project and the refreshDirty
     * callback.
     */
    private IProjectEditor editor;

    /**
     * ID хранилища редактирования при совпадении несколькоих хранилищ в редактировании и чтении
     */
    private StorageID defaultEditingStorageId;

    /**
     * Список хранилищ
     */
    private CheckboxTableViewer viewer;

    /**
     * Провайдер меток хранилища
     */
    private ITableLabelProvider labelProvider = new StorageTableLableProvider(() -> defaultEditingStorageId);

    /**
     * Действие перемещения вверх
     */
    private IAction moveUp;

    /**
     * Действие перемещения вниз
     */
    private IAction moveDown;

    /**
     * Действие установки хранилища на редактирование
     */
    private IAction setDefault;

    /**
     * Множество подключенных хранилищ
     */
    private Set<StorageID> storagesIds = new HashSet<>();

    /**
     * The table must already exist here, since addStoragesToTable fills the viewer created in
     * createContent. The listener is registered only after this first load.
     */
    public void inputChanged(IProjectEditor editor)
    {
        this.editor = editor;
        addStoragesToTable();
        storageSettingsManager.addChangeListener(settingsChangeListener);
    }

    /**
     * Returns false when the editor has no project. Otherwise it checks the editing storage first
     * and the read order second, and stops at the first difference.
     */
    public boolean isDirty()
    {
        boolean isDirty = false;
        IProject project = editor.getProject();
        if (project == null)
        {
            return isDirty;
        }
        ProjectStorageSettings projectSettings = storageSettingsManager.getSettingsOrDefault(project);
        // Counts as a change only if the local editing id is set, differs from the stored
        // getStorageId(), and the stored edit list is not exactly that one id. This matches
        // addStoragesToTable, which takes the single listed id as the editing storage.
        isDirty |= defaultEditingStorageId != null
            && !defaultEditingStorageId.equals(projectSettings.getEdit().getStorageId())
            && (projectSettings.getEdit()
                .getStorageIDs()
                .size() != 1
                || !projectSettings.getEdit()
                    .getStorageIDs()
                    .get(0)
                    .equals(defaultEditingStorageId));
        if (isDirty)
        {
            return isDirty;
        }
        // Checked rows in their displayed order. List.equals compares order, so with stored read
        // ids [A, B] and rows B, A both checked, the section is dirty.
        List<StorageID> newOrder = getInput().stream()
            .filter(e -> storagesIds.contains(e.getStorageId()))
            .map(StorageSettings::getStorageId)
            .collect(Collectors.toList());
        isDirty = !projectSettings.getReadStorageIds()
            .equals(newOrder);
        return isDirty;
    }

    /**
     * Saves the checked rows in table order as the read storages. It then adjusts and saves the
     * editing storage id.
     */
    public void doSave(IProgressMonitor monitor)
    {
        IProject project = editor.getProject();
        List<StorageSettings> input = getInput();
        List<StorageSettings> storageSettings = input.stream()
            .filter(e -> storagesIds.contains(e.getStorageId()))
            .collect(Collectors.toList());
        // With an empty table nothing is written to the read settings. With rows but none checked,
        // an empty list is saved.
        if (project != null && !input.isEmpty())
        {
            storageSettingsManager.saveReadSettings(project, storageSettings);
        }
        // The editing storage was unchecked while other rows stay checked. If it also differs from
        // the stored editing id, it falls back to the first checked row. Example: A checked, B
        // unchecked, local default B, stored edit C: the default becomes A.
        if (project != null && defaultEditingStorageId != null
            && !storagesIds.contains(defaultEditingStorageId)
            && !storageSettings.isEmpty())
        {
            if (!storageSettingsManager.getSettingsOrDefault(project)
                .getEdit()
                .getStorageId()
                .equals(defaultEditingStorageId))
            {
                defaultEditingStorageId = storageSettings.get(0)
                    .getStorageId();
            }
        }
        // Runs whatever the guards above decided, saving the possibly replaced id as is.
        storageSettingsManager.saveDefaultEditingStorageId(project, defaultEditingStorageId);
    }

    /**
     * The listener also removes itself when it finds the table disposed, so either path ends the
     * subscription.
     */
    public void dispose()
    {
        storageSettingsManager.removeChangeListener(settingsChangeListener);
    }

    /**
     * Builds the table and toolbar. The section gets a 300 by 250 size hint and the inner
     * composite a height hint of 150.
     */
    public void createContent(IProjectEditor projectEditor, IFormPage formPage, FormToolkit toolkit, Composite parent,
        Section section)
    {
        editor = projectEditor;

        GridDataFactory.fillDefaults()
            .grab(true, false)
            .hint(300, 250)
            .applyTo(section);

        Font font = parent.getFont();

        Composite topLevel = toolkit.createComposite(parent);
        GridLayoutFactory.swtDefaults()
            .applyTo(topLevel);
        GridDataFactory.fillDefaults()
            .grab(true, false)
            .hint(SWT.DEFAULT, 150)
            .applyTo(topLevel);

        // SWT.MULTI allows several selected rows, which the move methods and action enablement
        // handle as a group.
        viewer = CheckboxTableViewer.newCheckList(topLevel,
            SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
        viewer.setLabelProvider(labelProvider);
        // This section receives check events, so storagesIds stays in step with the check marks.
        viewer.addCheckStateListener(this);

        viewer.setContentProvider(ArrayContentProvider.getInstance());

        // Publishing the viewer as the page's selection provider lets the page site expose the
        // table's selection.
        formPage.getSite()
            .setSelectionProvider(viewer);

        Table storageTable = viewer.getTable();

        storageTable.setLayoutData(new GridData(GridData.FILL_BOTH));
        storageTable.setFont(font);

        // Must follow the viewer's creation, because each action is built on the viewer.
        createToolBar(projectEditor, section);

    }

    /**
     * No validation is done; the section always reports OK.
     */
    public IStatus validate()
    {
        return Status.OK_STATUS;
    }

    @Override
    public void checkStateChanged(CheckStateChangedEvent event)
    {
        // Only storagesIds is read back by isDirty and doSave; the check marks in the table are
        // not.
        Object element = event.getElement();
        boolean checked = event.getChecked();
        if (element instanceof StorageSettings)
        {
            if (checked)
                storagesIds.add(((StorageSettings)element).getStorageId());
            else
                storagesIds.remove(((StorageSettings)element).getStorageId());
        }
        // Called for every check event, including elements that are not StorageSettings.
        editor.refreshDirty();
    }

    /**
     * Создает панель инструментов для редактирования хранилищ
     *
     * @param editor форма
     * @param section секция
     */
    private void createToolBar(IProjectEditor editor, Section section)
    {
        // The toolbar is built on the section and placed as its text client, so the buttons appear
        // in the section header.
        ToolBarManager toolBarManager = new ToolBarManager(SWT.FLAT);
        ToolBar toolbar = toolBarManager.createControl(section);
        final Cursor handCursor = Display.getDefault()
            .getSystemCursor(SWT.CURSOR_HAND);
        toolbar.setCursor(handCursor);

        // Кнопка редактировать хранилище
        setDefault = new SetDefaultAction(viewer);
        toolBarManager.add(setDefault);

        // Кнопка переместить вверх в списке
        moveUp = new MoveUpAction(viewer);
        toolBarManager.add(moveUp);

        // Кнопка переместить вниз в списке
        moveDown = new MoveDownAction(viewer);
        toolBarManager.add(moveDown);

        // Необходимо для работы eclipse команд
        IActionBars actionBars = ((IEditorSite)editor.getSite()).getActionBars();

        // Registers the actions under the same ids they set as action definition ids, so the
        // matching commands run these actions while the editor is active.
        actionBars.setGlobalActionHandler("com._1c.g5.v8.dt.ui.commands.openEditor", setDefault); //$NON-NLS-1$
        actionBars.setGlobalActionHandler("com._1c.g5.v8.dt.ui.commands.moveUp", moveUp); //$NON-NLS-1$
        actionBars.setGlobalActionHandler("com._1c.g5.v8.dt.ui.commands.moveDown", moveDown); //$NON-NLS-1$

        // Forces the toolbar items to be created now that all three actions are added.
        toolBarManager.update(true);
        section.setTextClient(toolbar);
    }

    /**
     * Добавляет данные хранилищ в таблицу
     */
    private void addStoragesToTable()
    {
        // With no project the table and local state are left unchanged.
        IProject project = editor.getProject();
        if (project == null)
        {
            return;
        }
        ProjectStorageSettings settings = storageSettingsManager.getSettingsOrDefault(project);
        // Replacing the set drops any unsaved check changes, so a reload shows the stored state.
        storagesIds = new HashSet<>(settings.getReadStorageIds());
        List<StorageSettings> allStorages = new ArrayList<>(settings.getReadStorageSettings());
        // Appends every known storage that is not a read storage after the read storages, in the
        // map's iteration order.
        for (Map.Entry<StorageID, StorageSettings> entry : settings.allStorageSettings()
            .entrySet())
        {
            if (!storagesIds.contains(entry.getKey()))
            {
                allStorages.add(entry.getValue());
            }
        }
        // With no edit rules and exactly one listed id, that id is the editing storage; otherwise
        // the edit settings' getStorageId() is used.
        if (settings.getEdit()
            .getRules()
            .isEmpty()
            && settings.getEdit()
                .getStorageIDs()
                .size() == 1)
        {
            defaultEditingStorageId = settings.getEdit()
                .getStorageIDs()
                .get(0);
        } else
        {
            defaultEditingStorageId = settings.getEdit()
                .getStorageId();
        }
        // Rows created by setInput start unchecked, so each row's check is then set from
        // membership in storagesIds.
        viewer.setInput(allStorages);
        for (StorageSettings storageSetting : allStorages)
        {
            viewer.setChecked(storageSetting, storagesIds.contains(storageSetting.getStorageId()));
        }

    }

    /**
     * @return settings
     */
    protected List<StorageSettings> getInput()
    {
        // Reads the SWT table items in displayed order rather than the viewer input, so it
        // reflects the reordering done by move.
        Table storageTable = viewer.getTable();
        List<StorageSettings> settings = Lists.newArrayList();
        for (int i = 0; i < storageTable.getItemCount(); i++)
        {
            TableItem item = storageTable.getItem(i);
            StorageSettings storage = (StorageSettings)item.getData();
            settings.add(storage);
        }
        return settings;
    }

    /**
     * True only for a StorageSettings row whose id is in the checked set.
     */
    private boolean isEnabled(Object element)
    {
        if (element instanceof StorageSettings)
        {
            return storagesIds.contains(((StorageSettings)element).getStorageId());
        }
        return false;
    }

    /**
     * Disposing the item before inserting makes the target index work both ways. Moving row 1
     * down: dispose it, rows shift up, and inserting at 2 puts it after the former row 2. The
     * re-inserted row is unchecked, so its check is restored from storagesIds.
     */
    private void move(TableItem item, int index)
    {
        Object data = item.getData();
        item.dispose();
        viewer.insert(data, index);
        viewer.setChecked(data, isEnabled(data));
        editor.refreshDirty();
    }

    /**
     * Перемещает вниз в списке хранилища чтения
     */
    private void moveSelectionDown()
    {
        // Goes from the last selected row to the first so a moved row never jumps over a selected
        // row that has not moved yet. Example: rows 0 to 3 with 1 and 2 selected: row 2 moves to
        // 3, then row 1 moves to 2.
        Table storageTable = viewer.getTable();
        int[] indices = storageTable.getSelectionIndices();
        if (indices.length < 1)
            return;
        int[] newSelection = new int[indices.length];
        int max = storageTable.getItemCount() - 1;

        for (int i = indices.length - 1; i >= 0; --i)
        {
            int index = indices[i];
            // The last row cannot move down. MoveDownAction disables itself when the last selected
            // row is the last row.
            if (index < max)
            {
                move(storageTable.getItem(index), index + 1);
                newSelection[i] = index + 1;
            }
        }

        storageTable.setSelection(newSelection);
        // Setting the table's selection directly fires no selection events. Passing the selection
        // back through the viewer notifies its listeners, including the actions, so their
        // enablement updates.
        viewer.setSelection(viewer.getSelection());

    }

    /**
     * Перемещает вверх в списке хранилища чтения
     */
    private void moveSelectionUp()
    {
        // Works like moveSelectionDown but in ascending order. Example: with rows 2 and 3
        // selected, row 2 moves to 1, then row 3 moves to 2.
        Table storageTable = viewer.getTable();
        int[] indices = storageTable.getSelectionIndices();
        int[] newSelection = new int[indices.length];
        for (int i = 0; i < indices.length; ++i)
        {
            int index = indices[i];
            if (index > 0)
            {
                move(storageTable.getItem(index), index - 1);
                newSelection[i] = index - 1;
            }
        }
        storageTable.setSelection(newSelection);
        viewer.setSelection(viewer.getSelection());

    }

    /**
     * Действие "Выбрать хранилище на редактирование"
     */
    private class SetDefaultAction extends SelectionProviderAction
    {
        /**
         * The definition id matches the global action handler id registered in createToolBar.
         */
        protected SetDefaultAction(ISelectionProvider provider)
        {
            super(provider, Messages.ProjectEditorStorageSection_Set_default_editable_storage);
            setImageDescriptor(V8UiSharedImages.getImageDescriptor("/icons/obj16/edit_element.png")); //$NON-NLS-1$
            setActionDefinitionId("com._1c.g5.v8.dt.ui.commands.openEditor"); //$NON-NLS-1$
        }

        @Override
        public void run()
        {
            // Only the first selected element is used, even when several rows are selected.
            if (!viewer.getStructuredSelection()
                .isEmpty() && viewer.getStructuredSelection()
                    .getFirstElement() instanceof StorageSettings)
            {
                StorageSettings settings = (StorageSettings)viewer.getStructuredSelection()
                    .getFirstElement();
                defaultEditingStorageId = settings.getStorageId();
                // The chosen editing storage is also checked as a read storage, so doSave does not
                // replace it with the first checked row.
                storagesIds.add(defaultEditingStorageId);
                viewer.setChecked(settings, true);
                // Passing no property names refreshes every row's labels. The label provider was
                // built with a supplier that reads defaultEditingStorageId.
                viewer.update(getInput().toArray(), null);
                editor.refreshDirty();
                // Disabled because the selected row is now the editing storage, which
                // selectionChanged would also disable.
                setEnabled(false);
            }

        }

        @Override
        public void selectionChanged(IStructuredSelection selection)
        {

            // Enabled for a non-empty selection unless a selected row is read-only or is already
            // the editing storage. Each element is cast to StorageSettings. When no editing
            // storage is set yet, these row checks are skipped.
            boolean enable = false;
            if (selection != null)
            {
                enable = !selection.isEmpty();
                if (enable && defaultEditingStorageId != null)
                {
                    for (Iterator<?> iterator = selection.iterator(); iterator.hasNext();)
                    {
                        StorageSettings settings = (StorageSettings)iterator.next();
                        if (settings.isReadOnly() || settings.getStorageId()
                            .equals(defaultEditingStorageId))
                        {
                            enable = false;
                        }
                    }
                }
            }

            setEnabled(enable);
        }
    }

    /**
     * Действие "Переместить вверх"
     */
    private class MoveUpAction extends SelectionProviderAction
    {
        protected MoveUpAction(ISelectionProvider provider)
        {
            super(provider, Messages.ProjectEditorStorageSection_Move_up);
            setImageDescriptor(V8UiSharedImages.getImageDescriptor("/icons/obj16/move_up.png")); //$NON-NLS-1$
            setActionDefinitionId("com._1c.g5.v8.dt.ui.commands.moveUp"); //$NON-NLS-1$
        }

        @Override
        public void run()
        {
            moveSelectionUp();
            editor.refreshDirty();
        }

        @Override
        public void selectionChanged(IStructuredSelection selection)
        {

            // Enablement uses the table's selection indices: disabled when the first selected
            // index is 0.
            boolean enable = false;
            if (selection != null)
            {
                enable = !selection.isEmpty();
                if (enable)
                {
                    Table storageTable = viewer.getTable();
                    int[] indices = storageTable.getSelectionIndices();
                    if (indices.length > 0)
                    {
                        enable = indices[0] != 0;
                    }
                }
            }
            setEnabled(enable);
        }
    }

    /**
     * Действие "Переместить вниз"
     */
    private class MoveDownAction extends SelectionProviderAction
    {
        protected MoveDownAction(ISelectionProvider provider)
        {
            super(provider, Messages.ProjectEditorStorageSection_Move_down);
            setImageDescriptor(V8UiSharedImages.getImageDescriptor("/icons/obj16/move_down.png")); //$NON-NLS-1$
            setActionDefinitionId("com._1c.g5.v8.dt.ui.commands.moveDown"); //$NON-NLS-1$
        }

        @Override
        public void run()
        {
            moveSelectionDown();
            editor.refreshDirty();
        }

        @Override
        public void selectionChanged(IStructuredSelection selection)
        {
            // Disabled when the last selected index is the last row. Example: four rows with 1 and
            // 3 selected: 3 < 3 is false, so the action is disabled.
            boolean enable = false;
            if (selection != null)
            {
                enable = !selection.isEmpty();
                if (enable)
                {
                    Table storageTable = viewer.getTable();
                    int[] indices = storageTable.getSelectionIndices();
                    int max = storageTable.getItemCount();
                    if (indices.length > 0)
                    {
                        enable = indices[indices.length - 1] < max - 1;
                    }
                }
            }
            setEnabled(enable);
        }
    }
}
