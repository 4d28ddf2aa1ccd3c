/*
 * Settings page for importing a translated project: it swaps the inherited fill-up control for a
 * single checkbox bound to the generator's replace-existing-translations flag. When the control is
 * built, the generator's fill-up type is fixed to NOT_FILLUP and the checkbox is seeded from the
 * generator; afterwards the listener writes each toggle back. The generator must be a
 * TranslatedProjectImportTranslationStrings, since both paths cast to it.
 */
package com.e1c.langtool.v8.dt.internal.ui.translator.wizard;

import com.e1c.langtool.generatestring.FillUpType;
import com.e1c.langtool.ui.generatestring.GenerateSettingsWizardPage;
import com.e1c.langtool.v8.dt.translator.TranslatedProjectImportTranslationStrings;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * An implementation of a wizard page, which allows to specify settings for a
 * translation strings generator, which performs importing of a translated project.
 */
public class ImportSettingsWizardPage extends GenerateSettingsWizardPage {

    /**
     * Set only in createFillupControl; the listener compares event sources against it.
     */
    private Button replaceExistingTranslationsCheckbox;
    
    /**
     * Catches input from the "replace existing translations" checkbox.
     */
    protected SelectionListener replaceListener = new SelectionAdapter() {
        public void widgetSelected(SelectionEvent e) {
            Object source = e.getSource();
            
            if (source == null) {
                return;
            }
            if (source.equals(replaceExistingTranslationsCheckbox)) {
                ((TranslatedProjectImportTranslationStrings) getGenerator())
                    .setReplaceExistingTranslations(replaceExistingTranslationsCheckbox.getSelection());
            }
        }
    };
    
    @Override
    protected void createFillupControl(Composite parent) {
        // Fixed here because this page offers no fill-up choice.
        getGenerator().setFillUpType(FillUpType.NOT_FILLUP);
        
        replaceExistingTranslationsCheckbox = new Button(parent, SWT.CHECK);
        replaceExistingTranslationsCheckbox.setText(Messages.ImportSettingsWizardPage_Replace_existing_translations);
        // Seeding from the generator keeps checkbox and generator in agreement before any click.
        replaceExistingTranslationsCheckbox.setSelection(((TranslatedProjectImportTranslationStrings) getGenerator()).isReplaceExistingTranslations());
        replaceExistingTranslationsCheckbox.addSelectionListener(replaceListener);
    }

}
