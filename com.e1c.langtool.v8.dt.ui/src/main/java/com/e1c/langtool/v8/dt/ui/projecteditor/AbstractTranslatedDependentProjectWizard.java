/*
 * Base for wizards that create a dependent translated project. init marks the wizard as new,
 * builds a fresh project through the subclass factory and fills the attribute map with its name,
 * default language, script variant and base project.
 */
package com.e1c.langtool.v8.dt.ui.projecteditor;

import com._1c.g5.v8.dt.core.platform.IResourceLookup;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProject;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProjectPackage;

import org.eclipse.emf.ecore.EStructuralFeature;

public abstract class AbstractTranslatedDependentProjectWizard extends TranslatedProjectWizard {

    private final static EStructuralFeature[] FEATURES = {
            V8TranslatedProjectPackage.Literals.V8_TRANSLATED_PROJECT__NAME,
            V8TranslatedProjectPackage.Literals.V8_TRANSLATED_PROJECT__DEFAULT_LANGUAGE_NAME,
            V8TranslatedProjectPackage.Literals.V8_TRANSLATED_PROJECT__SCRIPT_VARIANT,
            V8TranslatedProjectPackage.Literals.DEPENDENT_PROJECT__BASE_PROJECT };

    /**
     * @param resourceLookup
     */
    protected AbstractTranslatedDependentProjectWizard(IResourceLookup resourceLookup) {
        super(FEATURES, resourceLookup);
    }

    protected abstract V8TranslatedProject createTranslatedProject();

    @Override
    public void init(ISettingsEditingContext context) {
        setEditingContext(context);
        isNew = true;
        // The project must exist before updateAttributeMap, which reads every feature from it; the
        // context is set first because that method also reads the context's project.
        setProject(createTranslatedProject());
        updateAttributeMap(getProject());
    }

}
