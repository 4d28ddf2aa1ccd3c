/*
 * Supplies the base project editor section with an extension-project wizard, obtained from an
 * injected Guice provider each time the section asks for one.
 */
package com.e1c.langtool.v8.dt.ui.projecteditor;

import com.google.inject.Inject;
import com.google.inject.Provider;

/**
 * Секция редактирования переведенного проекта расширения.
 */
public class TranslatedExtensionProjectSection extends TranslatedProjectSection
{
    @Inject
    private Provider<TranslatedExtensionProjectWizard> translatedExtensionProjectWizardProvider;

	@Override
	protected TranslatedProjectWizard createTranslatedPrrojectWizard() {
		return translatedExtensionProjectWizardProvider.get();
	}
}
