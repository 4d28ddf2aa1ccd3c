package com.e1c.langtool.v8.dt.ui.projecteditor;

import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;

import java.text.MessageFormat;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * Validates the name of a translate language: it may not be empty and no other language of the editing context
 * may have it (names are compared ignoring case).
 */
public class LanguageNameValidator
    implements IValidator<String>
{
    private final ISettingsEditingContext context;

    private final V8TranslateLanguage editedLanguage;

    /**
     * Creates the validator.
     *
     * @param context the editing context, cannot be {@code null}
     * @param editedLanguage the language being edited, {@code null} for a new language
     */
    public LanguageNameValidator(ISettingsEditingContext context, V8TranslateLanguage editedLanguage)
    {
        this.context = context;
        this.editedLanguage = editedLanguage;
    }

    @Override
    public IStatus validate(String value)
    {
        if (value == null || value.isBlank())
        {
            return ValidationStatus.error(Messages.LanguageNameValidator_Name_is_empty);
        }
        String name = value.trim();
        for (V8TranslateLanguage language : context.getLanguages())
        {
            if (language != editedLanguage && name.equalsIgnoreCase(language.getName()))
            {
                return ValidationStatus.error(MessageFormat.format(Messages.LanguageNameValidator_Name_exists, name));
            }
        }
        return ValidationStatus.ok();
    }
}
