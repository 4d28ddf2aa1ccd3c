package com.e1c.langtool.ui.generatestring;

import com.e1c.langtool.generatestring.TranslationStringsGenerator;

import java.util.Map;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Section;

/**
 * A part of the settings page of the generate wizard that sets filter parameters of the generator. Plug-ins
 * contribute them through the extension point {@code com.e1c.langtool.filterSettingSections} (element
 * {@code section}, attribute {@code class}); the page creates a new instance of each and hosts it in an
 * expandable section.
 */
public interface FilterSettingSection
{
    /**
     * @return the title of the section
     */
    String getTitle();

    /**
     * @return the description shown under the title, may be {@code null}
     */
    String getDescription();

    /**
     * Creates the controls.
     *
     * @param generator the generator the wizard runs
     * @param page the page that hosts the section; call {@code setPageComplete} on it when completeness changes
     * @param parent the client composite of the section
     * @param section the expandable section
     */
    void createContent(TranslationStringsGenerator generator, WizardPage page, Composite parent, Section section);

    /**
     * Disposes what the section holds besides its controls.
     */
    void dispose();

    /**
     * @return whether the settings of the section are complete
     */
    boolean isSectionComplete();

    /**
     * @return the error to show when the section is not complete, or {@code null}
     */
    String getErrorMessage();

    /**
     * Puts the section's parameters into (or removes them from) the generator's filter parameters.
     *
     * @param parameters the filter parameters, modifiable
     */
    void updateFilterParameters(Map<String, Object> parameters);
}
