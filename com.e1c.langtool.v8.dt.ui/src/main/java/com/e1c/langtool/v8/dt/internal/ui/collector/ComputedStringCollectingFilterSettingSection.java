/*
 * Builds a collapsed wizard section where the user picks one translated project of the generator's
 * translating project, and passes that choice on as a filter parameter. createContent stores the
 * generator and page, then addCombo fills a read-only combo. Each selection updates
 * selectedProject and re-checks page completeness through isSectionComplete. The choice counts
 * only when the generator fills from the provider whose id equals ID; otherwise the section
 * reports complete and removes its parameter. createContent must run before isSectionComplete or
 * updateFilterParameters, because both read the generator field it sets.
 */
package com.e1c.langtool.v8.dt.internal.ui.collector;

import com.e1c.langtool.generatestring.FillUpType;
import com.e1c.langtool.generatestring.TranslationStringsGenerator;
import com.e1c.langtool.platform.ITranslatedProject;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.ui.generatestring.FilterSettingSection;

import java.util.List;
import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.Section;

public class ComputedStringCollectingFilterSettingSection implements FilterSettingSection {
    private static final String ID = "ComputedStringsProvider"; //$NON-NLS-1$
    private @NonNull TranslationStringsGenerator generator;
    private @NonNull WizardPage page;

    /**
     * Stays null until the user picks a project or a single-project list preselects it, and stays
     * null for an empty list because no combo is built.
     */
    private ITranslatedProject selectedProject;

    @Override
    public @NonNull String getTitle() {
        return Messages.ComputedStringCollectingFilterSettingSection_title;
    }

    @Override
    public String getDescription() {
        return Messages.ComputedStringCollectingFilterSettingSection_description;
    }

    @Override
    public void createContent(@NonNull TranslationStringsGenerator generator, @NonNull WizardPage page,
            @NonNull Composite parent, @NonNull Section section) {
        this.generator = generator;
        this.page = page;
        section.setExpanded(false);

        Font font = parent.getFont();

        Composite topLevel = new Composite(parent, SWT.NONE);
        topLevel.setLayout(new GridLayout(2, false));
        topLevel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        topLevel.setFont(font);

        ITranslatingProject translatingProject = generator.getTranslatingProject();

        List<ITranslatedProject> translatedProjects = translatingProject.getTranslatedProjects();
        addCombo(topLevel, Messages.ComputedStringCollectingFilterSettingSection_translated_project, translatedProjects);
    }

    private void addCombo(Composite parent, String label, List<ITranslatedProject> projects) {
        // With no translated projects, no widgets are added and selectedProject stays null, so
        // isSectionComplete returns false while this provider is active.
        if (projects.isEmpty()) {
            return;
        }

        Group group = new Group(parent, SWT.NONE);
        group.setLayout(new GridLayout(2, false));
        group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));


        Label computeLabel = new Label(group, SWT.NONE);
        computeLabel.setText(label);

        ComboViewer editor = new ComboViewer(group, SWT.NONE | SWT.READ_ONLY);
        editor.setLabelProvider(new ProjectLabelProvider());
        editor.setContentProvider(ArrayContentProvider.getInstance());
        // The content provider lists each project element, and ProjectLabelProvider shows it by
        // its project name.
        editor.setInput(projects.toArray());

        Combo combo = editor.getCombo();

        combo.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {

                selectedProject = (ITranslatedProject) editor.getStructuredSelection().getFirstElement();
                // Completeness is recomputed on every selection, so the page's complete state
                // follows the current choice.
                page.setPageComplete(isSectionComplete());
            }
        });

        // A list of exactly one project is selected up front, so selectedProject is set without
        // any user action; longer lists wait for a click.
        if (projects.size() == 1) {
            selectedProject = projects.get(0);
            editor.setSelection(new StructuredSelection(selectedProject));
        }
    }

    private static class ProjectLabelProvider extends BaseLabelProvider implements ILabelProvider {
        @Override
        public Image getImage(Object element) {
            return null;
        }

        @Override
        public String getText(Object element) {
            // Any element that is not a translated project gets null text.
            if (element instanceof ITranslatedProject) {
                return ((ITranslatedProject) element).getProjectName();
            }
            return null;
        }
    }

    @Override
    public void dispose() {
    }

    @Override
    public boolean isSectionComplete() {
        // A selection is required only when the fill type is FROM_PROVIDER and the provider id
        // equals ID; with any other provider the section never blocks the page.
        if (isComputedStringsProvider()) {
            if (selectedProject != null) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }        
    }

    private boolean isComputedStringsProvider() {
        if (generator.getFillUpType() == FillUpType.FROM_PROVIDER
                && ID.equals(generator.getTranslationProviderId())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public @Nullable String getErrorMessage() {
        return null;
    }

    @Override
    public void updateFilterParameters(@NonNull Map<String, Object> parameters) {
        if (isComputedStringsProvider()) {
            // The chosen project goes in under this key and may still be null if nothing was
            // selected. Caching on the generator is turned off whenever this provider is active.
            parameters.put("fill-collected-string-by-translated-project", selectedProject); //$NON-NLS-1$
            generator.disableCache();
        } else {
            // Removing the key when this provider is not active keeps a project put in by an
            // earlier call out of the parameters.
            parameters.remove("fill-collected-string-by-translated-project"); //$NON-NLS-1$
        }
    }

}
