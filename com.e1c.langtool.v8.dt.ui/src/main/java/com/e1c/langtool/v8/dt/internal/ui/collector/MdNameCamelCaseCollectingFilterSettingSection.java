/*
 * Builds a collapsed wizard section with radio buttons that choose whether metadata names are
 * filled from camel case by synonym or by name, and passes that choice as a filter parameter.
 * createContent keeps the generator and calls addRadioSelection, whose listeners keep
 * fillBySynonym in step with the chosen button. updateFilterParameters reads the generator, so
 * createContent must run first. The section never blocks the page: it is always complete and has
 * no error message.
 */
package com.e1c.langtool.v8.dt.internal.ui.collector;

import com.e1c.langtool.common.Pair;
import com.e1c.langtool.generatestring.FillUpType;
import com.e1c.langtool.generatestring.TranslationStringsGenerator;
import com.e1c.langtool.ui.generatestring.FilterSettingSection;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.Section;

public class MdNameCamelCaseCollectingFilterSettingSection implements FilterSettingSection {

    private static final String NAME = "name"; //$NON-NLS-1$
    private static final String SYNONYM = "synonym"; //$NON-NLS-1$
    private static final String ID = "CamelCaseInterfaceProvider"; //$NON-NLS-1$
    private @NonNull TranslationStringsGenerator generator;

    /**
     * Set to true while addRadioSelection builds the synonym button, so synonym is the starting
     * choice. A click on either button then reassigns it.
     */
    private boolean fillBySynonym;

    @Override
    public @NonNull String getTitle() {
        return Messages.MdNameCollectingFilterSettingSection_title;
    }

    @Override
    public String getDescription() {
        return Messages.MdNameCollectingFilterSettingSection_description;
    }

    @Override
    public void createContent(@NonNull TranslationStringsGenerator generator, @NonNull WizardPage page,
            @NonNull Composite parent, @NonNull Section section) {
        this.generator = generator;
        section.setExpanded(false);

        Font font = parent.getFont();

        Composite topLevel = new Composite(parent, SWT.NONE);
        topLevel.setLayout(new GridLayout(2, false));
        topLevel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        topLevel.setFont(font);

        addRadioSelection(topLevel, Messages.MdNameCollectingFilterSettingSection_fill_md_name_from_camel_case_by,
                Arrays.asList(
                        new Pair<String, String>(SYNONYM, Messages.MdNameCollectingFilterSettingSection_synonym),
                        new Pair<String, String>(NAME, Messages.MdNameCollectingFilterSettingSection_name)));
    }

    private void addRadioSelection(Composite parent, String label, List<Pair<String, String>> options) {
        Label selectionLabel = new Label(parent, SWT.NONE);
        selectionLabel.setText(label);

        if (options.isEmpty()) {
            return;
        }

        Group group = new Group(parent, SWT.NONE);
        // One grid column per option keeps all radio buttons on one row; the two options here give
        // two columns.
        group.setLayout(new GridLayout(options.size(), false));
        group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        for (Pair<String, String> option : options) {
            Button button = new Button(group, SWT.RADIO);
            button.setText(option.getValue());
            button.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    // Each listener assigns the flag from its own option's key, so the synonym
                    // button yields true and the name button yields false.
                    fillBySynonym = option.getKey().equals(SYNONYM);
                }
            });
            // Only the synonym option is checked at build time, and it sets the flag to match, so
            // the default needs no click.
            if (option.getKey().equals(SYNONYM)) {
                fillBySynonym = true;
                button.setSelection(fillBySynonym);
            }
        }
    }

    @Override
    public void dispose() {
    }

    @Override
    public boolean isSectionComplete() {
        return true;
    }

    @Override
    public @Nullable String getErrorMessage() {
        return null;
    }

    @Override
    public void updateFilterParameters(@NonNull Map<String, Object> parameters) {
        // The key is put only when this provider is active, the fill type is FROM_PROVIDER, and
        // synonym is chosen. For example, with the matching provider and name chosen,
        // fillBySynonym is false and the else branch removes the key, so a missing key means
        // filling by name.
        if (ID.equals(generator.getTranslationProviderId())
                && generator.getFillUpType() == FillUpType.FROM_PROVIDER && fillBySynonym) {

            parameters.put("fill-md-name-from-camelcase-by-synonym", fillBySynonym); //$NON-NLS-1$
            // Caching on the generator is turned off only in this branch, that is, only when the
            // synonym key is put.
            generator.disableCache();
        } else {
            parameters.remove("fill-md-name-from-camelcase-by-synonym"); //$NON-NLS-1$
        }
    }
}
