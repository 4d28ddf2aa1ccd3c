package com.e1c.langtool.v8.dt.ui.projecteditor;

import com.e1c.langtool.v8.dt.internal.ui.V8UiPlugin;
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Translate languages of an editing context. Every change is told to the context's listeners, then the languages'
 * holders are regrouped (see {@link ExternalProjectUtils#regroupProjects(ISettingsEditingContext)}) and the context
 * is marked dirty.
 */
public class TranslateLanguageSettings
    implements ITranslateLanguageSettings
{
    private final List<ILanguageChangedListener> listeners;

    private final ISettingsEditingContext context;

    private final List<V8TranslateLanguage> languages;

    /**
     * Creates the settings.
     *
     * @param listeners the listeners of the context; the list is kept, so listeners added later are told too
     * @param context the editing context, cannot be {@code null}
     * @param languages the initial translate languages, cannot be {@code null}
     */
    public TranslateLanguageSettings(List<ILanguageChangedListener> listeners, ISettingsEditingContext context,
        List<V8TranslateLanguage> languages)
    {
        this.listeners = listeners;
        this.context = context;
        this.languages = new ArrayList<>(languages);
    }

    @Override
    public List<V8TranslateLanguage> getAllLanguages()
    {
        return Collections.unmodifiableList(new ArrayList<>(languages));
    }

    @Override
    public void add(V8TranslateLanguage language)
    {
        if (language == null || languages.contains(language))
        {
            return;
        }
        languages.add(language);
        fire(ILanguageChangedListener.Action.ADDED, language);
        ExternalProjectUtils.regroupProjects(context);
        context.markDirty();
    }

    @Override
    public void remove(V8TranslateLanguage language)
    {
        if (!languages.remove(language))
        {
            return;
        }
        fire(ILanguageChangedListener.Action.DELETED, language);
        ExternalProjectUtils.regroupProjects(context);
        context.markDirty();
    }

    @Override
    public void update(V8TranslateLanguage language)
    {
        if (!languages.contains(language))
        {
            return;
        }
        fire(ILanguageChangedListener.Action.MODIFIED, language);
        context.markDirty();
    }

    private void fire(ILanguageChangedListener.Action action, V8TranslateLanguage language)
    {
        ILanguageChangedListener.Event event = new ILanguageChangedListener.Event(action, language);
        for (ILanguageChangedListener listener : listeners)
        {
            try
            {
                listener.languageChanged(event);
            }
            catch (RuntimeException e)
            {
                V8UiPlugin.logError(e);
            }
        }
    }
}
