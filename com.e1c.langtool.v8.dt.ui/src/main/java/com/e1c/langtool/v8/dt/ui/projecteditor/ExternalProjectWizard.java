/*
 * Wizard that adds a project that keeps translate languages of the edited translating project, or
 * edits such a project, inside an ISettingsEditingContext. Call one of the init methods first: it
 * sets the context, the entry being edited and the starting project and languages. The single page
 * keeps the project and languages fields in step with its combo and check list and allows Finish
 * only when both are valid. performFinish then rewrites the context's external project settings
 * and calls ExternalProjectUtils.regroupProjects, so that each language ends up with exactly one
 * holder.
 */
package com.e1c.langtool.v8.dt.ui.projecteditor;

import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;
import com.e1c.langtool.v8.dt.platform.DependentProject;
import com.e1c.langtool.v8.dt.platform.IDependentProject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Wizard that chooses a project to keep translate languages of the edited translating project, and the translate
 * languages to keep there. Languages chosen here leave the project that kept them before; languages no project keeps
 * go back to the translating project.
 */
public class ExternalProjectWizard
    extends Wizard
{
    /**
     * Editing context whose external project settings Finish changes; set by init.
     */
    private ISettingsEditingContext context;

    /**
     * Entry under edit, or null when adding; Finish removes it before adding the new entry.
     */
    private IDependentProject editedProject;

    /**
     * Project chosen in the combo; null until the user selects one when adding.
     */
    private IProject project;

    /**
     * Languages checked on the page; the page's check listener rebuilds this list on each check
     * change.
     */
    private final List<TranslateLanguage> languages = new ArrayList<>();

    /**
     * Creates the wizard; call one of the {@code init} methods before opening it.
     */
    public ExternalProjectWizard()
    {
        setWindowTitle(Messages.ExternalProjectWizard_Title);
    }

    /**
     * Prepares the wizard to add a project.
     *
     * @param context the editing context, cannot be {@code null}
     */
    public void init(ISettingsEditingContext context)
    {
        init(context, null);
    }

    /**
     * Prepares the wizard to edit a project that keeps languages, or to add one when it is {@code null}.
     *
     * @param context the editing context, cannot be {@code null}
     * @param dependentProject the project to edit, or {@code null}
     */
    public void init(ISettingsEditingContext context, IDependentProject dependentProject)
    {
        this.context = context;
        this.editedProject = dependentProject;
        // Cleared so that a reused wizard does not keep the languages of an earlier run.
        languages.clear();
        if (dependentProject != null)
        {
            project = dependentProject.getSourceProject();
            languages.addAll(dependentProject.getLanguages());
        }
        else
        {
            // Reset so that adding never starts with the project of an earlier edit.
            project = null;
        }
    }

    @Override
    public void addPages()
    {
        addPage(new ExternalProjectWizardPage());
    }

    @Override
    public boolean performFinish()
    {
        IExternalProjectSettings settings = context.getExternalProjectSettings();
        ITranslatingProject translatingProject = settings.getTranslatingProject();
        // Removing the edited entry first keeps its unchecked languages from staying with it;
        // regrouping later gives them back to the translating project.
        if (editedProject != null)
        {
            settings.remove(editedProject);
        }
        // The chosen languages leave the projects that kept them
        for (IDependentProject other : settings.getAll())
        {
            if (other.getLanguages().stream().anyMatch(languages::contains))
            {
                settings.remove(other);
                List<TranslateLanguage> rest = other.getLanguages()
                    .stream()
                    .filter(language -> !languages.contains(language))
                    .collect(Collectors.toList());
                if (!rest.isEmpty())
                {
                    settings.add(new DependentProject(other.getParent(), other.getSourceProject(), rest));
                }
            }
        }
        // The new entry always has the translating project as its parent, whatever the parent of
        // the edited entry was.
        settings.add(new DependentProject(translatingProject, project, new ArrayList<>(languages)));
        // Merges duplicate entries of one project and gives the languages no entry names back to
        // the translating project.
        ExternalProjectUtils.regroupProjects(context);
        // Marks the context dirty even when regrouping left the settings as they were.
        context.markDirty();
        return true;
    }

    /**
     * The page: the project and the languages it keeps.
     */
    private final class ExternalProjectWizardPage
        extends WizardPage
    {
        private final V8ProjectValidator projectValidator = new V8ProjectValidator();

        private ExternalProjectWizardPage()
        {
            super("Main"); //$NON-NLS-1$
            setTitle(Messages.ExternalProjectWizard_Title);
            setDescription(Messages.ExternalProjectWizard_Description);
        }

        @Override
        public void createControl(Composite parent)
        {
            Composite topLevel = new Composite(parent, SWT.NONE);
            GridLayoutFactory.swtDefaults().numColumns(2).applyTo(topLevel);
            GridDataFactory.fillDefaults().grab(true, true).applyTo(topLevel);

            Label projectLabel = new Label(topLevel, SWT.NONE);
            projectLabel.setText(Messages.ExternalProjectWizard_Project);
            ComboViewer projectViewer = new ComboViewer(topLevel, SWT.READ_ONLY | SWT.BORDER | SWT.DROP_DOWN);
            projectViewer.setContentProvider(ArrayContentProvider.getInstance());
            projectViewer.setLabelProvider(new ProjectLableProvider());
            // Offers only accessible workspace projects; whether one fits is checked in validate.
            projectViewer.setInput(Arrays.stream(ResourcesPlugin.getWorkspace().getRoot().getProjects())
                .filter(IProject::isAccessible)
                .toArray());
            GridDataFactory.fillDefaults().grab(true, false).applyTo(projectViewer.getControl());

            Label languagesLabel = new Label(topLevel, SWT.NONE);
            languagesLabel.setText(Messages.ExternalProjectWizard_Languages);
            GridDataFactory.fillDefaults().span(2, 1).applyTo(languagesLabel);
            CheckboxTableViewer languagesViewer = CheckboxTableViewer.newCheckList(topLevel,
                SWT.BORDER | SWT.V_SCROLL | SWT.FULL_SELECTION);
            languagesViewer.setContentProvider(ArrayContentProvider.getInstance());
            languagesViewer.setLabelProvider(new LabelProvider()
            {
                @Override
                public String getText(Object element)
                {
                    if (element instanceof TranslateLanguage)
                    {
                        TranslateLanguage language = (TranslateLanguage)element;
                        return language.getName() + " (" + language.getLanguageCode() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
                    }
                    return super.getText(element);
                }
            });
            List<V8TranslateLanguage> translateLanguages = context.getTranslateLanguageSettings().getAllLanguages();
            languagesViewer.setInput(translateLanguages);
            // Checks the languages of the edited entry; those that are no longer translate
            // languages of the context are not shown.
            languagesViewer.setCheckedElements(languages.toArray());
            GridDataFactory.fillDefaults().span(2, 1).grab(true, true).hint(SWT.DEFAULT, 150)
                .applyTo(languagesViewer.getControl());

            // Each selection change updates the shared project field and validates again.
            projectViewer.addSelectionChangedListener(event -> {
                project = (IProject)event.getStructuredSelection().getFirstElement();
                validate();
            });
            languagesViewer.addCheckStateListener(event -> {
                languages.clear();
                for (Object checked : languagesViewer.getCheckedElements())
                {
                    languages.add((TranslateLanguage)checked);
                }
                validate();
            });
            // When editing, preselects the entry's project in the combo.
            if (project != null)
            {
                projectViewer.setSelection(new StructuredSelection(project), true);
            }

            setControl(topLevel);
            // Sets whether the page is complete before any input, while clearing the error message
            // so that a new page does not open with an error shown.
            validate();
            setErrorMessage(null);
        }

        /**
         * Checks in order: a project is chosen, the validator accepts it, and at least one
         * language is checked; the first failure becomes the error, and the page is complete only
         * when there is none.
         */
        private void validate()
        {
            String error = null;
            if (project == null)
            {
                error = Messages.V8ProjectValidator_Select_1C_Enterprise_Porject;
            }
            else
            {
                IStatus status = projectValidator.validate(project);
                if (!status.isOK())
                {
                    error = status.getMessage();
                }
                else if (languages.isEmpty())
                {
                    error = Messages.ExternalProjectWizard_Select_languages;
                }
            }
            setErrorMessage(error);
            setPageComplete(error == null);
        }
    }
}
