/*
 * Builds the wizard page where the user picks which configuration languages to convert, whether to
 * also write translations to a storage and which one, and whether the result goes to an existing
 * workspace project or to a new one with a name and location. init must run before createControl,
 * because building the controls reads the source project, the language set and the two atomic
 * holders that init stores. Those objects come from LanguageConversionWizard, so checkbox and
 * combo changes write straight into the wizard's state, which performFinish reads. validatePage
 * decides completion, and the wizard calls getTargetProject, useDefaults and getLocationURI when
 * finishing.
 */
package com.e1c.langtool.v8.dt.ui.languageconverter.wizard;

import com._1c.g5.v8.dt.core.platform.IConfigurationProvider;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com.e1c.langtool.storage.IStorageSettingsManager;
import com.e1c.langtool.storage.ITranslationStorageManager;
import com.e1c.langtool.storage.ITranslationStorageProvider;
import com.e1c.langtool.storage.StorageID;
import com.e1c.langtool.v8.dt.internal.ui.V8UiPlugin;
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;
import com.google.inject.Inject;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.util.BidiUtils;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.internal.ide.dialogs.ProjectContentsLocationArea;

/**
 * Main page for {@link LanguageConversionWizard}
 */
@SuppressWarnings("restriction")
public class LanguageConversionSettingsWizardPage extends WizardPage {
    
    /**
     * Width hint in pixels for the new-project name field.
     */
    private static final int SIZING_TEXT_FIELD_WIDTH = 250;
    
    @Inject
    private IConfigurationProvider configurationProvider;
    
    @Inject
    private ITranslationStorageManager storageManager;
    
    @Inject
    private IStorageSettingsManager storageSettingsManager;

    /**
     * Source project whose configuration supplies the languages and whose storage settings fill
     * the storage combo.
     */
    private IProject project;
    /**
     * Existing project preselected in the project combo; init sets it to the project named after
     * the suggested name if that exists, otherwise to the source project.
     */
    private IProject targetProject;
    /**
     * Mutable set shared with the wizard; the check listener adds and removes languages in place,
     * so it must accept changes.
     */
    private Set<Language> selectedLanguages;
    /**
     * Holders shared with the wizard: the export checkbox and storage combo write into them, and
     * the wizard reads them after the page is done.
     */
    private AtomicBoolean exportTranslationsToStorage;
    private AtomicReference<StorageID> targetStorageId;

    private CheckboxTableViewer languagesViewer;
    private ComboViewer storageCombobox;
    private Button exportTranslationsCheckbox;
    private ILabelProvider languageLabelProvider = new LanguageLabelProvider();
    private ILabelProvider storageLabelProvider = new StorageLabelProvider();
    private ILabelProvider projectLabelProvider = new ProjectLabelProvider();

    private ComboViewer projectCombobox;
    private Text projectNameField;

    /**
     * Runs on every edit of the name field: moves the location area's default path to follow the
     * name, then revalidates so Finish tracks the typed name.
     */
    private Listener nameModifyListener = e -> {
        setLocationForSelection();
        boolean valid = validatePage();
        setPageComplete(valid);
    };

    /**
     * Suggested new-project name computed in init; it prefills both the name field and the
     * location area.
     */
    private String initialProjectFieldValue;

    private ProjectContentsLocationArea locationArea;

    /**
     * False until the create-project radio is chosen; it decides both what getTargetProject
     * returns and whether validatePage checks the name and location.
     */
    private boolean createNewProject;
    
    /**
     * Create new instance
     */
    public LanguageConversionSettingsWizardPage() {
        super("LanguageConversionSettingsPage", //$NON-NLS-1$
                Messages.LanguageConversionWizard_SettingsTitle,
                V8UiPlugin.getImageDescriptor(V8UiPlugin.IMAGE_WIZARD_BANNER_LANGUAGE_CONVERTER_SETTINGS));
        setDescription(Messages.LanguageConversionWizard_SettingsDescription);
    }

    @Override
    public void createControl(Composite parent) {

        Font font = parent.getFont();
        Composite topLevel = new Composite(parent, SWT.NONE);
        
        topLevel.setLayout(new GridLayout());
        topLevel.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL));
        topLevel.setFont(font);

        languagesViewer = CheckboxTableViewer.newCheckList(topLevel,
                SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
        languagesViewer.setLabelProvider(languageLabelProvider);
        // Keeps the shared set in step with the checkboxes and revalidates, since an empty set
        // makes the page incomplete.
        languagesViewer.addCheckStateListener(event -> {
            Object element = event.getElement();
            boolean checked = event.getChecked();
            if (element instanceof Language) {
                Language language = (Language) element;
                if (checked) {
                    selectedLanguages.add(language);
                } else {
                    selectedLanguages.remove(language);
                }
            }
            setPageComplete(validatePage());
        });
        languagesViewer.setContentProvider(ArrayContentProvider.getInstance());
        Table languagesTable = languagesViewer.getTable();
        languagesTable.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL
                | GridData.GRAB_VERTICAL | GridData.GRAB_HORIZONTAL));
        languagesTable.setFont(font);
        // Comes after setContentProvider, because fillLanguagesList calls setInput, which needs a
        // content provider.
        fillLanguagesList();
        
        Composite storageGroup = new Composite(topLevel, SWT.NONE);
        storageGroup.setLayout(new GridLayout(2, false));
        storageGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        storageGroup.setFont(font);
        
        exportTranslationsCheckbox = new Button(storageGroup, SWT.CHECK);
        exportTranslationsCheckbox.setText(Messages.LanguageConversionWizard_Store_translation_to);
        // The checkbox starts from the shared flag, which the wizard creates as true.
        exportTranslationsCheckbox.setSelection(exportTranslationsToStorage.get());
        exportTranslationsCheckbox.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                Object source = e.getSource();
                if (exportTranslationsCheckbox.equals(source)) {
                    exportTranslationsToStorage.set(exportTranslationsCheckbox.getSelection());
                    // The combo is usable only while exporting is on; turning the checkbox off
                    // keeps the last chosen storage in targetStorageId.
                    storageCombobox.getControl().setEnabled(exportTranslationsCheckbox.getSelection());
                }
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                // Do nothing
            }
        });
        exportTranslationsCheckbox.setFont(font);
        
        storageCombobox = new ComboViewer(storageGroup, SWT.BORDER | SWT.READ_ONLY);
        storageCombobox.setLabelProvider(storageLabelProvider);
        storageCombobox.setContentProvider(ArrayContentProvider.getInstance());
        Combo combo = storageCombobox.getCombo();
        combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        combo.setFont(font);
        combo.setEnabled(exportTranslationsToStorage.get());
        // Only a StorageID selection updates the holder, so an empty selection leaves the previous
        // value in place.
        storageCombobox.addSelectionChangedListener(event -> {
            Object element = ((IStructuredSelection) event.getSelection()).getFirstElement();
            if (element instanceof StorageID) {
                targetStorageId.set((StorageID) element);
            }
        });
        // Lists the readable storages and puts the edit storage at the front if it is not among
        // them; for example read ids [A, B] with edit storage C give [C, A, B].
        List<StorageID> input = new ArrayList<>(storageSettingsManager.getReadStorageIds(project));
        StorageID editStorageId = storageSettingsManager.getSettingsOrDefault(project).getEdit().getStorageId();
        if (!input.contains(editStorageId)) {
            input.add(0, editStorageId);
        }
        storageCombobox.setInput(input);
        
        createProjectGroup(topLevel);
        
        // Picks the initial storage: the current target if it is still available, otherwise the
        // first readable storage of CONTEXT type in list order, otherwise none.
        StorageID defaultStorageId = null;
        StorageID currentTargetStorageId = targetStorageId.get();
        if (currentTargetStorageId == null || !storageSettingsManager.isStorageAvailable(project, currentTargetStorageId)) {
            List<StorageID> availableStorageIds = storageSettingsManager.getReadStorageIds(project);
            for (StorageID storageId : availableStorageIds) {
                ITranslationStorageProvider.Storage storage = storageManager.getStorage(project, storageId);
                if (storage.getType() == ITranslationStorageProvider.Storage.Type.CONTEXT) {
                    defaultStorageId = storageId;
                    break;
                }
            }
        } else {
            defaultStorageId = currentTargetStorageId;
        }
        if (defaultStorageId != null) {
            storageCombobox.setSelection(new StructuredSelection(defaultStorageId));
        } else {
            // With no candidate the combo shows nothing selected, and the holder keeps whatever
            // value it already had.
            storageCombobox.setSelection(new StructuredSelection());
        }
        
        setControl(topLevel);
        Dialog.applyDialogFont(topLevel);
        // Validates once the controls exist, so the wizard's Finish button reflects the starting
        // state.
        setPageComplete(validatePage());
    }
    
    /**
     * Create project group
     * @param parent parent composite
     */
    protected void createProjectGroup(Composite parent) {

        Font font = parent.getFont();
        // Two rows of radio plus field: an existing project chosen from a combo, or a new project
        // name typed into a text field.
        Group group = new Group (parent, SWT.NONE);
        group.setText(Messages.LanguageConversionSettingsWizardPage_Project_for_interface);
        group.setLayout(new GridLayout(2, false));
        group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        Button inProjectRadio = new Button(group, SWT.RADIO);
        inProjectRadio.setText(Messages.LanguageConversionSettingsWizardPage_Existing_project);
        inProjectRadio.setSelection(!createNewProject);
        projectCombobox = new ComboViewer(group, SWT.BORDER | SWT.READ_ONLY);
        projectCombobox.setLabelProvider(projectLabelProvider);
        projectCombobox.setContentProvider(ArrayContentProvider.getInstance());
        // Offers every project in the workspace root as the existing-project target.
        projectCombobox.setInput(ResourcesPlugin.getWorkspace().getRoot().getProjects());
        // isAccessible is true only for an existing, open project; otherwise the source project is
        // preselected.
        if (targetProject.isAccessible()) {
            projectCombobox.setSelection(new StructuredSelection(targetProject), true);
        } else {
            projectCombobox.setSelection(new StructuredSelection(project), true);
        }
        Combo combo = projectCombobox.getCombo();
        combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        combo.setFont(font);
        
        Button createProjectRadio = new Button(group, SWT.RADIO);
        createProjectRadio.setText(Messages.LanguageConversionSettingsWizardPage_Create_project);
        createProjectRadio.setSelection(createNewProject);
        
        projectNameField = new Text(group, SWT.BORDER);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.widthHint = SIZING_TEXT_FIELD_WIDTH;
        projectNameField.setLayoutData(data);
        projectNameField.setFont(parent.getFont());
        // The text is set before the modify listener is added, so the prefill does not run the
        // listener, which needs locationArea and that is created only below.
        if (initialProjectFieldValue != null) {
            projectNameField.setText(initialProjectFieldValue);
        }
        projectNameField.addListener(SWT.Modify, nameModifyListener);

        BidiUtils.applyBidiProcessing(projectNameField, BidiUtils.BTD_DEFAULT);

        // The location area is added to the page composite, not the group, and reports its
        // messages through getErrorReporter.
        locationArea = new ProjectContentsLocationArea(getErrorReporter(), parent);
        if (initialProjectFieldValue != null) {
            // Makes the default location follow the prefilled name before the user edits it.
            locationArea.updateProjectName(initialProjectFieldValue);
        }

        setButtonLayoutData(locationArea.getBrowseButton());
        
        // Shared by both radios: the event's source decides the mode, then the combo and the name
        // field are enabled to match and the page is revalidated.
        SelectionListener buttonSelectionListener = new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                if (e.getSource().equals(inProjectRadio)) {
                    createNewProject = false;
                } else if (e.getSource().equals(createProjectRadio)) {
                    createNewProject = true;
                    projectNameField.setFocus();
                }
                projectCombobox.getControl().setEnabled(!createNewProject);
                projectNameField.setEnabled(createNewProject);
                setPageComplete(validatePage());
            }
        };
        
        inProjectRadio.addSelectionListener(buttonSelectionListener);
        createProjectRadio.addSelectionListener(buttonSelectionListener);
        // Sets the initial enabled states from createNewProject; the listener applies them only
        // after a click.
        createProjectRadio.setSelection(createNewProject);
        projectCombobox.getControl().setEnabled(!createNewProject);
        projectNameField.setEnabled(createNewProject);
    }
    
    private void fillLanguagesList() {
        // With no configuration for the project the table stays empty, so no language can be
        // checked.
        Configuration configuration = configurationProvider.getConfiguration(project);
        if (configuration != null) {
            Language defaultLanguage = configuration.getDefaultLanguage();
            // Drops the default language and every V8TranslateLanguage entry, leaving the
            // languages that can be converted.
            List<Language> languagesList = new ArrayList<>(configuration.getLanguages()).stream()
                    .filter(language -> !(language.equals(defaultLanguage) || language instanceof V8TranslateLanguage))
                    .collect(Collectors.toList());
            languagesViewer.setInput(languagesList);
            for (Language language : languagesList) {
                // Checks the rows already in the shared set; set entries that are filtered out of
                // the table stay in the set without a row.
                languagesViewer.setChecked(language, selectedLanguages.contains(language));
            }
        }
    }

    /**
     * Initialize page
     * 
     * @param project                     Source project
     * @param selectedLanguages           Languages selected for conversion
     * @param exportTranslationsToStorage Flag to store translations to a storage
     * @param targetStorageId             Target storage ID
     */
    public void init(IProject project, Set<Language> selectedLanguages, AtomicBoolean exportTranslationsToStorage,
            AtomicReference<StorageID> targetStorageId) {
        this.project = project;
        this.selectedLanguages = selectedLanguages;
        this.exportTranslationsToStorage = exportTranslationsToStorage;
        this.targetStorageId = targetStorageId;
    
        // With one language the name is project plus dot plus language, for example Main and en
        // give Main.en; with zero or several it is the project name plus a localized suffix.
        if (selectedLanguages.size() == 1) {
            Language lang = selectedLanguages.iterator().next();
            initialProjectFieldValue = project.getName() + "." + lang.getName(); //$NON-NLS-1$
        } else {
            initialProjectFieldValue = project.getName() 
                    + Messages.LanguageConversionSettingsWizardPage_dot_Interface;
        }
        // getProject only returns a handle, so exists() decides whether the suggested project is
        // preselected or the source project is used instead.
        targetProject = ResourcesPlugin.getWorkspace().getRoot().getProject(initialProjectFieldValue);
        if (!targetProject.exists()) {
            targetProject = project;
        }
    }

    /**
     * @return Target project
     */
    public IProject getTargetProject() {
        // A new project gives a handle named after the trimmed field text that may not exist yet;
        // otherwise the combo's first selected project, or null if none is selected.
        if (createNewProject) {
            return getProjectHandle();
        } else {
            return (IProject) projectCombobox.getStructuredSelection().getFirstElement();
        }
    }
    
    /**
     * @return Use default storage location
     */
    public boolean useDefaults() {
        // Reads the location area built in createControl, so it must not be called before the
        // controls exist.
        return locationArea.isDefault();
    }
    
    /**
     * @return Storage location URI
     */
    public URI getLocationURI() {
        return locationArea.getProjectLocationURI();
    }

    /**
     * @return true if page is valid and ready to be accepted
     */
    public boolean validatePage() {
        // The name and location checks run only in create-project mode; in existing-project mode
        // only the language set is checked.
        if (createNewProject) {
            IWorkspace workspace = ResourcesPlugin.getWorkspace();
    
            String projectFieldContents = getProjectNameFieldValue();
            // An empty name is shown as a normal message rather than an error, since it is the
            // expected state before typing.
            if (projectFieldContents.isEmpty()) {
                setErrorMessage(null);
                setMessage(Messages.LanguageConversionSettingsWizardPage_Project_name_is_empty);
                return false;
            }
            
            // The workspace decides whether the text is a legal project name.
            IStatus nameStatus = workspace.validateName(projectFieldContents, IResource.PROJECT);
            if (!nameStatus.isOK()) {
                setErrorMessage(nameStatus.getMessage());
                return false;
            }
            
            IProject handle = getProjectHandle();
            if (handle.exists()) {
                setErrorMessage(Messages.LanguageConversionSettingsWizardPage_Project_exists);
                return false;
            }
            
            IProject projectHandle = ResourcesPlugin.getWorkspace().getRoot().getProject(getProjectNameFieldValue());
            // Tells the location area which project the location is for, so checkValidLocation
            // judges the location for that name.
            locationArea.setExistingProject(projectHandle);
            
            String validLocationMessage = locationArea.checkValidLocation();
            if (validLocationMessage != null) { // the given location is not valid
                setErrorMessage(validLocationMessage);
                return false;
            }
        }

        // Clears earlier messages, then requires at least one checked language.
        setErrorMessage(null);
        setMessage(null);
        return !selectedLanguages.isEmpty();
    }

    /**
     * Returns the current project name as entered by the user.
     *
     * @return the trimmed project name, or an empty string if the name field is not created yet
     */
    private String getProjectNameFieldValue() {
        if (projectNameField == null) {
            return ""; //$NON-NLS-1$
        }

        return projectNameField.getText().trim();
    }
    
    private IProject getProjectHandle() {
        return ResourcesPlugin.getWorkspace().getRoot().getProject(getProjectNameFieldValue());
    }
    
    /**
     * Update the location for the current platform.
     */
    private void setLocationForSelection() {
        locationArea.updateProjectName(getProjectNameFieldValue());
    }
    
    private ProjectContentsLocationArea.IErrorMessageReporter getErrorReporter() {
        // Info-only messages are shown as information and clear the error; any other message is
        // shown as an error.
        return (errorMessage, infoOnly) -> {
            if (infoOnly) {
                setMessage(errorMessage, IMessageProvider.INFORMATION);
                setErrorMessage(null);
            } else {
                setErrorMessage(errorMessage);
            }

            // A non-null message makes the page incomplete without further checks; a null message
            // runs the full validatePage.
            boolean valid = errorMessage == null;
            if (valid) {
                valid = validatePage();
            }
            
            setPageComplete(valid);
        };
    }

    /**
     * Shows each language by its name; other elements get no text.
     */
    private static class LanguageLabelProvider extends BaseLabelProvider implements ILabelProvider {

        @Override
        public Image getImage(Object element) {
            return null;
        }

        @Override
        public String getText(Object element) {
            if (element instanceof Language) {
                Language v8Language = (Language) element;
                return v8Language.getName();
            }
            return null;
        }
    }

    /**
     * Not static because it uses the injected storage manager and the source project; each storage
     * is labeled by its provider's description for that segment.
     */
    private class StorageLabelProvider extends BaseLabelProvider implements ILabelProvider {

        @Override
        public Image getImage(Object element) {
            return null;
        }

        @Override
        public String getText(Object element) {
            if (element instanceof StorageID) {
                StorageID id = (StorageID) element;
                return storageManager.getStorageProvider(id)
                        .getStorageDescription(project, id.getSegment());
            }
            return null;
        }
    }

    /**
     * Shows each project by its name.
     */
    private static class ProjectLabelProvider extends BaseLabelProvider implements ILabelProvider {

        @Override
        public Image getImage(Object element) {
            return null;
        }

        @Override
        public String getText(Object element) {
            if (element instanceof IProject) {
                IProject project = (IProject) element;
                return project.getName();
            }
            return null;
        }
    }
}
