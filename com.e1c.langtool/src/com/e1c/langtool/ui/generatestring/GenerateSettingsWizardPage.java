/*
 * Lets the user set up the translation-string generator held by the enclosing wizard: which
 * languages to generate for, how strings are filled up, which writable storage receives them, and
 * extra filters from contributed sections. Each control writes straight into the generator as the
 * user changes it and then calls updateStatus, which recomputes the first error and sets the
 * page's completeness and error message. Filter sections keep their parameters until the wizard
 * calls updateFilterParameters, which copies them into the generator's filter parameters.
 * createControl needs the wizard to be a generate wizard that already has a generator, because its
 * controls read the generator directly.
 */
package com.e1c.langtool.ui.generatestring;

import com.e1c.langtool.flags.ui.SharedImages;
import com.e1c.langtool.generatestring.FillUpType;
import com.e1c.langtool.generatestring.TranslationStringsGenerator;
import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.internal.ui.Extensions;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.storage.IStorageSettingsManager;
import com.e1c.langtool.storage.ITranslationStorageManager;
import com.e1c.langtool.storage.ITranslationStorageProvider;
import com.e1c.langtool.storage.StorageID;
import com.e1c.langtool.storage.model.StorageSettings;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Settings page of the generate wizard: the languages to generate strings for (at least one), what the strings
 * are filled with ({@link #createFillupControl(Composite)}, which subclasses replace), the target storage and the
 * filter sections contributed through {@code com.e1c.langtool.filterSettingSections}, each in an expandable
 * section.
 */
public class GenerateSettingsWizardPage
    extends WizardPage
{
    private static final String PAGE_NAME = "GenerateSettingsPage"; //$NON-NLS-1$

    /**
     * Only sections whose content was built without error; they are asked for completeness,
     * receive parameter updates and are disposed with the page.
     */
    private final List<FilterSettingSection> sections = new ArrayList<>();

    /**
     * Null until createControl; until then computeError judges by the generator's language list
     * instead of the check marks.
     */
    private CheckboxTableViewer languagesViewer;

    /**
     * Creates the page.
     */
    public GenerateSettingsWizardPage()
    {
        super(PAGE_NAME);
        setTitle(Messages.GenerateSettingsWizardPage_Title);
        setDescription(Messages.GenerateSettingsWizardPage_Description);
    }

    /**
     * @return the generator of the wizard, or {@code null} before the page is added to a generate wizard
     */
    public TranslationStringsGenerator getGenerator()
    {
        // Read from the wizard on each call rather than stored, so the page sees whatever
        // generator the wizard holds at that moment.
        return GenerateTranslationStringsWizard.generatorOf(getWizard());
    }

    @Override
    public void createControl(Composite parent)
    {
        Composite top = new Composite(parent, SWT.NONE);
        top.setLayout(new GridLayout(1, false));
        top.setFont(parent.getFont());

        // Languages come first: building this control checks every language and adds it to the
        // generator.
        createLanguagesControl(top);

        Group fillup = new Group(top, SWT.NONE);
        fillup.setText(Messages.GenerateSettingsWizardPage_Fill_up);
        fillup.setLayout(new GridLayout(2, false));
        fillup.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        // Subclasses fill the group through this hook; it has two columns so the provider radio
        // and its combo can share a row.
        createFillupControl(fillup);

        createStorageControl(top);
        createFilterSections(top);

        setControl(top);
        // Runs after setControl, since setPageComplete shows the error only once a control exists,
        // and after the sections are created, since computeError checks them.
        updateStatus();
    }

    /**
     * Creates the controls that say what the strings are filled with: left empty, the source text, or the text of
     * a translation provider.
     *
     * @param parent the parent, a group with a two-column grid layout
     */
    protected void createFillupControl(Composite parent)
    {
        TranslationStringsGenerator generator = getGenerator();
        // Each radio starts selected when it matches the generator's current fill-up type; the
        // first two span both columns, and the provider radio shares its row with the combo.
        Button empty = createRadio(parent, Messages.GenerateSettingsWizardPage_Not_fill_up, FillUpType.NOT_FILLUP);
        empty.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        Button source = createRadio(parent, Messages.GenerateSettingsWizardPage_Fill_up_from_source,
            FillUpType.FROM_SOURCE);
        source.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        Button provider = createRadio(parent, Messages.GenerateSettingsWizardPage_Fill_up_from_provider,
            FillUpType.FROM_PROVIDER);

        Combo providers = new Combo(parent, SWT.READ_ONLY);
        providers.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Combo items follow the order of ids, so a selection index maps back to its id through
        // ids.get.
        List<String> ids = TranslationStringsGenerator.getTranslationProviderIds();
        for (String id : ids)
        {
            providers.add(getProviderLabel(id));
        }
        // Example: when the generator's provider id is not in the list, indexOf gives -1 and the
        // first item is shown, while the generator keeps its own id until the user picks one.
        providers.select(Math.max(0, ids.indexOf(generator.getTranslationProviderId())));
        // The combo is usable only while filling up from a provider.
        providers.setEnabled(generator.getFillUpType() == FillUpType.FROM_PROVIDER);
        providers.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
            generator.setTranslationProviderId(ids.get(providers.getSelectionIndex()));
            updateStatus();
        }));
        // Follows the provider radio both ways, enabling the combo when it is chosen and disabling
        // it when another radio takes the selection.
        provider.addSelectionListener(
            SelectionListener.widgetSelectedAdapter(e -> providers.setEnabled(provider.getSelection())));
    }

    /**
     * Puts the parameters of the filter sections into the generator's filter parameters.
     */
    public void updateFilterParameters()
    {
        // Null before the page belongs to a generate wizard; then there is nothing to update.
        TranslationStringsGenerator generator = getGenerator();
        if (generator != null)
        {
            // All sections write into the same filter parameters object, in creation order.
            sections.forEach(section -> section.updateFilterParameters(generator.getFilterParameters()));
        }
    }

    /**
     * The page is complete when at least one language is chosen and every filter section is complete.
     */
    @Override
    public boolean isPageComplete()
    {
        // Computed on every call instead of using the stored flag, so the wizard's buttons follow
        // the current checks and sections.
        return computeError() == null;
    }

    @Override
    public void setPageComplete(boolean complete)
    {
        super.setPageComplete(complete);
        // The error message is set only once the page has a control; before createControl only the
        // flag is stored.
        if (getControl() != null)
        {
            setErrorMessage(computeError());
        }
    }

    @Override
    public void dispose()
    {
        // Sections are disposed and then dropped, so computeError and updateFilterParameters no
        // longer consult them.
        sections.forEach(FilterSettingSection::dispose);
        sections.clear();
        super.dispose();
    }

    private Button createRadio(Composite parent, String text, FillUpType type)
    {
        Button button = new Button(parent, SWT.RADIO);
        button.setText(text);
        button.setSelection(getGenerator().getFillUpType() == type);
        // SWT sends a selection event to a radio both when it is selected and when it is
        // deselected; the getSelection check lets only the newly chosen radio update the
        // generator.
        button.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
            if (button.getSelection())
            {
                getGenerator().setFillUpType(type);
                updateStatus();
            }
        }));
        return button;
    }

    private static String getProviderLabel(String id)
    {
        // The two built-in providers get localized labels; any other provider is shown by its id.
        if (TranslationStringsGenerator.CAMEL_CASE_PROVIDER_ID.equals(id))
        {
            return Messages.GenerateSettingsWizardPage_Camel_case_provider;
        }
        if (TranslationStringsGenerator.COMPUTED_STRINGS_PROVIDER_ID.equals(id))
        {
            return Messages.GenerateSettingsWizardPage_Computed_strings_provider;
        }
        return id;
    }

    private void createLanguagesControl(Composite parent)
    {
        TranslationStringsGenerator generator = getGenerator();
        Label label = new Label(parent, SWT.NONE);
        label.setText(Messages.GenerateSettingsWizardPage_Languages);
        // Check list of the generator's languages; each row shows the name, the code and the
        // project's flag for that language.
        languagesViewer = CheckboxTableViewer.newCheckList(parent, SWT.BORDER);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);
        // Preferred height of 80 pixels; the list does not grab extra vertical space.
        data.heightHint = 80;
        languagesViewer.getTable().setLayoutData(data);
        languagesViewer.setContentProvider(ArrayContentProvider.getInstance());
        languagesViewer.setLabelProvider(new LabelProvider()
        {
            @Override
            public String getText(Object element)
            {
                TranslateLanguage language = (TranslateLanguage)element;
                return NLS.bind(Messages.GenerateSettingsWizardPage_Language, language.getName(),
                    language.getLanguageCode());
            }

            @Override
            public Image getImage(Object element)
            {
                return SharedImages.getLanguageFlagImage(generator.getProject(),
                    ((TranslateLanguage)element).getLanguageCode());
            }
        });
        List<TranslateLanguage> languages = generator.getLanguages();
        languagesViewer.setInput(languages);
        // Every language starts checked and is added to the generator, so the generator's choice
        // matches the check marks from the start.
        languagesViewer.setAllChecked(true);
        languages.forEach(generator::addLanguage);
        // Each check change adds or removes the language in the generator and revalidates, so
        // unchecking the last language makes the page incomplete.
        languagesViewer.addCheckStateListener(event -> {
            if (event.getChecked())
            {
                generator.addLanguage((TranslateLanguage)event.getElement());
            }
            else
            {
                generator.removeLanguage((TranslateLanguage)event.getElement());
            }
            updateStatus();
        });
    }

    private void createStorageControl(Composite parent)
    {
        TranslationStringsGenerator generator = getGenerator();
        // Without a project there are no storage settings to list, so no storage control is shown.
        if (generator.getProject() == null)
        {
            return;
        }
        List<StorageID> storages = new ArrayList<>();
        for (StorageSettings settings : CorePlugin.getService(IStorageSettingsManager.class)
            .getSettingsOrDefault(generator.getProject())
            .allStorageSettings()
            .values())
        {
            // Only writable storages are offered as targets.
            if (!settings.isReadOnly())
            {
                storages.add(settings.getStorageId());
            }
        }
        StorageID target = generator.getTargetStorageId();
        // Example: when the current target is read-only or not configured, it is still put first
        // so the combo can show it; a null target adds nothing.
        if (target != null && !storages.contains(target))
        {
            storages.add(0, target);
        }
        Composite line = new Composite(parent, SWT.NONE);
        line.setLayout(new GridLayout(2, false));
        line.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        new Label(line, SWT.NONE).setText(Messages.GenerateSettingsWizardPage_Target_storage);
        Combo combo = new Combo(line, SWT.READ_ONLY);
        combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        ITranslationStorageManager storageManager = CorePlugin.getService(ITranslationStorageManager.class);
        for (StorageID id : storages)
        {
            ITranslationStorageProvider provider = storageManager.getStorageProvider(id);
            // Each item is labelled with its provider's description of the storage, or with the
            // storage id itself when there is no provider for it.
            combo.add(provider == null ? id.toString()
                : provider.getStorageDescription(generator.getProject(), id.getSegment()));
        }
        // With a null target indexOf gives -1 and no item is selected at first.
        combo.select(storages.indexOf(target));
        // The selection index maps back into storages, whose order matches the combo items.
        combo.addSelectionListener(SelectionListener.widgetSelectedAdapter(
            e -> generator.setTargetStorageId(storages.get(combo.getSelectionIndex()))));
    }

    private void createFilterSections(Composite parent)
    {
        // Sections come from the extension point in contribution order; each gets its own
        // expandable Section with a twistie and an optional description.
        for (FilterSettingSection filter : Extensions.create(Extensions.FILTER_SETTING_SECTIONS, "section", //$NON-NLS-1$
            FilterSettingSection.class))
        {
            Section section = new Section(parent, ExpandableComposite.TWISTIE | Section.DESCRIPTION);
            section.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
            section.setText(filter.getTitle());
            if (filter.getDescription() != null)
            {
                section.setDescription(filter.getDescription());
            }
            Composite client = new Composite(section, SWT.NONE);
            client.setLayout(new GridLayout(1, false));
            try
            {
                filter.createContent(getGenerator(), this, client, section);
            }
            catch (RuntimeException e)
            {
                // A failing section is logged and its widget disposed, and it is not added to
                // sections, so it neither blocks completion nor receives parameter updates.
                CorePlugin.log(CorePlugin.createErrorStatus("Filter section failed: " + filter.getTitle(), e)); //$NON-NLS-1$
                section.dispose();
                continue;
            }
            section.setClient(client);
            // The client's visibility starts out matching the section's expansion state.
            client.setVisible(section.isExpanded());
            section.addExpansionListener(new ExpansionAdapter()
            {
                @Override
                public void expansionStateChanged(ExpansionEvent e)
                {
                    // Expanding or collapsing changes the page's size, so the page and the shell
                    // are laid out again.
                    relayout();
                }
            });
            sections.add(filter);
        }
    }

    private void relayout()
    {
        Shell shell = getShell();
        ((Composite)getControl()).layout(true, true);
        // Preferred shell size after the page has been laid out with its new content.
        Point wanted = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        Rectangle bounds = shell.getBounds();
        Rectangle display = shell.getMonitor().getClientArea();
        // The shell only grows, never shrinks, and each side is capped by the monitor's client
        // area. Example: client area 0,0 1920x1080, shell at 1500,100 sized 600x500, wanted
        // 700x900 gives width 700 and height 900.
        if (wanted.x > bounds.width || wanted.y > bounds.height)
        {
            // grow, but stay within the display
            int width = Math.min(Math.max(wanted.x, bounds.width), display.width);
            int height = Math.min(Math.max(wanted.y, bounds.height), display.height);
            // The shell moves left or up only as far as needed to fit on the monitor, never past
            // its top-left corner; continuing the example, x = max(0, min(1500, 1920 - 700)) =
            // 1220 and y = max(0, min(100, 1080 - 900)) = 100.
            shell.setBounds(Math.max(display.x, Math.min(bounds.x, display.x + display.width - width)),
                Math.max(display.y, Math.min(bounds.y, display.y + display.height - height)), width, height);
        }
        shell.layout(true, true);
    }

    private void updateStatus()
    {
        // Every control change ends here, keeping the completion flag and the error message in
        // step with computeError.
        setPageComplete(computeError() == null);
    }

    private String computeError()
    {
        TranslationStringsGenerator generator = getGenerator();
        // Checks run in order and the first failure is the message: no generator or project, then
        // no language, then the first incomplete section.
        if (generator == null || generator.getProject() == null)
        {
            return Messages.GenerateSettingsWizardPage_No_project;
        }
        // Before the languages control exists the generator's list decides; afterwards the check
        // marks do.
        boolean noLanguage = languagesViewer == null ? generator.getLanguages().isEmpty()
            : languagesViewer.getCheckedElements().length == 0;
        if (noLanguage)
        {
            return Messages.GenerateSettingsWizardPage_Choose_language;
        }
        for (FilterSettingSection section : sections)
        {
            if (!section.isSectionComplete())
            {
                String error = section.getErrorMessage();
                // A section's own message is preferred; otherwise a generic message names the
                // section.
                return error != null ? error
                    : NLS.bind(Messages.GenerateSettingsWizardPage_Section_incomplete, section.getTitle());
            }
        }
        // Null means no error, so the page is complete.
        return null;
    }
}
