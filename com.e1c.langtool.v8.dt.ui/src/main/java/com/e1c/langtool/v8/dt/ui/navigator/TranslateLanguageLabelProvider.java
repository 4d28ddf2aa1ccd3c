/*
 * Supplies navigator labels for Language objects: the text is the language name, and the image is
 * a flag for the translate language that matches the Language in its project's translation setup.
 * Any element that is not a Language gets null text and a null image.
 */
package com.e1c.langtool.v8.dt.ui.navigator;

import com._1c.g5.v8.dt.core.platform.IResourceLookup;
import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com.e1c.langtool.flags.ui.SharedImages;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.v8.dt.lang.model.util.LanguageUtil;
import com.google.inject.Inject;

import java.util.Optional;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.graphics.Image;

/***
 * Return flag image and name for {@link Language} objects.
 */
public class TranslateLanguageLabelProvider extends BaseLabelProvider implements ILabelProvider {
	@Inject
	private IResourceLookup resourceLookup;
	@Inject
	private ITranslatingProjectManager translatingProjectManager;

	@Override
	public Image getImage(Object element) {
		if (element instanceof Language) {

			// The project is looked up first because the translation setup is obtained per
			// project; a Language that belongs to no project gets no image.
			IProject project = this.resourceLookup.getProject((Language) element);

			if (project != null) {
				ITranslatingProject translating = this.translatingProjectManager.getProject(project);
				Optional<TranslateLanguage> translateLanguage = LanguageUtil.getTranslateLanguage(translating,
						(Language) element);

				// The flag is resolved from the project and the language code. An empty Optional
				// from LanguageUtil maps to null, so a Language with no matching translate
				// language shows only its name.
				return translateLanguage.map(language -> SharedImages.getLanguageFlagImage(project, language.getLanguageCode()))
						.orElse(null);
			}
		}
		return null;
	}

	@Override
	public String getText(Object element) {
		if (element instanceof Language) {
			return ((Language) element).getName();
		}
		return null;
	}

}
