/*
 * Supplies the base project editor section with an external-object project wizard, obtained from
 * an injected Guice provider each time the section asks for one.
 */
package com.e1c.langtool.v8.dt.ui.projecteditor;

import com.google.inject.Inject;
import com.google.inject.Provider;

/**
 * Секция редактирования переведенного проекта внешней обработки.
 */
public class TranslatedExternalObjectProjectSection extends TranslatedProjectSection
{
    @Inject
    private Provider<TranslatedExternalObjectProjectWizard> translatedExternalObjectProjectWizardProvider;

	@Override
	protected TranslatedProjectWizard createTranslatedPrrojectWizard() {
		return translatedExternalObjectProjectWizardProvider.get();
	}
}
