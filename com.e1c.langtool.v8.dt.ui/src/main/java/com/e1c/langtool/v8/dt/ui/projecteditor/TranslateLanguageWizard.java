package com.e1c.langtool.v8.dt.ui.projecteditor;

import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.TranslationOption;
import com.e1c.langtool.v8.dt.lang.model.TranslateLanguageFactory;
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;
import com.e1c.langtool.v8.dt.platform.DependentProject;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Wizard that adds a translate language to an editing context or edits one of its translate languages: name, code,
 * translation option, comment and the synonyms of the language in every language of the project.
 */
public class TranslateLanguageWizard
    extends AbstractSettingsWizard
{
    private static final String ATTR_CONTEXT_PROJECT = "contectProject"; //$NON-NLS-1$

    private static final EStructuralFeature[] FEATURES = { LanguageLiterals.NAME, LanguageLiterals.CODE,
        LanguageLiterals.OPTION, LanguageLiterals.COMMENT };

    private V8TranslateLanguage language;

    private IProject project;

    /**
     * Creates the wizard; call one of the {@code init} methods before opening it.
     */
    public TranslateLanguageWizard()
    {
        super(FEATURES);
    }

    /**
     * Prepares the wizard to add a new translate language.
     *
     * @param context the editing context, cannot be {@code null}
     */
    public void init(ISettingsEditingContext context)
    {
        init(context, null);
    }

    /**
     * Prepares the wizard to edit a translate language, or to add one when the language is {@code null}.
     *
     * @param context the editing context, cannot be {@code null}
     * @param language the language to edit, or {@code null}
     */
    public void init(ISettingsEditingContext context, V8TranslateLanguage language)
    {
        setEditingContext(context);
        this.language = language;
        this.project = context.getProject();
        if (language == null)
        {
            setWindowTitle(Messages.TranslateLanguageWizard_Add_title);
            V8TranslateLanguage template = TranslateLanguageFactory.eINSTANCE.createV8TranslateLanguage();
            template.setOption(TranslationOption.INTERFACE_ONLY);
            updateAttributeMap(template);
        }
        else
        {
            setWindowTitle(Messages.TranslateLanguageWizard_Edit_title);
            updateAttributeMap(language);
            for (Map.Entry<String, String> synonym : language.getSynonym())
            {
                attributesMap.put(synonym.getKey(), synonym.getValue());
            }
        }
    }

    @Override
    public void addPages()
    {
        addPage(new TranslateLanguageWizardPage(attributesMap));
    }

    /**
     * Returns the edited language.
     *
     * @return the language, {@code null} when a new language is added
     */
    public V8TranslateLanguage getLanguage()
    {
        return language;
    }

    /**
     * Sets the project that keeps the language (chosen on the page when the context has no valid project).
     *
     * @param project the project, may be {@code null}
     */
    public void setProject(IProject project)
    {
        this.project = project;
    }

    @Override
    public boolean performFinish()
    {
        ISettingsEditingContext context = getEditingContext();
        if (attributesMap.get(LanguageLiterals.OPTION) == null)
        {
            attributesMap.put(LanguageLiterals.OPTION, TranslationOption.INTERFACE_ONLY);
        }
        trim(LanguageLiterals.NAME);
        trim(LanguageLiterals.CODE);

        V8TranslateLanguage target = language;
        if (target == null)
        {
            target = TranslateLanguageFactory.eINSTANCE.createV8TranslateLanguage();
            target.setUuid(UUID.randomUUID());
        }
        updateObject(target);
        target.getSynonym().clear();
        for (Map.Entry<Object, Object> entry : attributesMap.entrySet())
        {
            if (entry.getKey() instanceof String && !ATTR_CONTEXT_PROJECT.equals(entry.getKey())
                && entry.getValue() instanceof String && !((String)entry.getValue()).isBlank())
            {
                target.getSynonym().put((String)entry.getKey(), (String)entry.getValue());
            }
        }

        if (language == null)
        {
            context.getTranslateLanguageSettings().add(target);
            keepInChosenProject(context, target);
        }
        else
        {
            context.getTranslateLanguageSettings().update(target);
        }
        return true;
    }

    private void trim(EStructuralFeature feature)
    {
        Object value = attributesMap.get(feature);
        if (value instanceof String)
        {
            attributesMap.put(feature, ((String)value).trim());
        }
    }

    /**
     * Moves a new language into the chosen project when it is not the context's project.
     */
    private void keepInChosenProject(ISettingsEditingContext context, V8TranslateLanguage target)
    {
        if (project == null || project.equals(context.getProject()))
        {
            return;
        }
        IExternalProjectSettings externalProjects = context.getExternalProjectSettings();
        ITranslatingProject translatingProject = externalProjects.getTranslatingProject();
        if (translatingProject == null)
        {
            return;
        }
        externalProjects.add(new DependentProject(translatingProject, project, List.of(target)));
        ExternalProjectUtils.regroupProjects(context);
    }
}
