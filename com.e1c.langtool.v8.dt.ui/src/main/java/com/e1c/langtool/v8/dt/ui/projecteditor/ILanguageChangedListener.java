package com.e1c.langtool.v8.dt.ui.projecteditor;

import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;

/**
 * Listener of changes of the translate languages of an {@link ISettingsEditingContext}.
 */
@FunctionalInterface
public interface ILanguageChangedListener
{
    /**
     * Called after a translate language was added, deleted or modified.
     *
     * @param event the event, never {@code null}
     */
    void languageChanged(Event event);

    /**
     * What happened to the language.
     */
    enum Action
    {
        /** The language was added. */
        ADDED,
        /** The language was deleted. */
        DELETED,
        /** The language was modified. */
        MODIFIED
    }

    /**
     * A change of one translate language.
     */
    final class Event
    {
        private final Action action;

        private final V8TranslateLanguage language;

        /**
         * Creates an event.
         *
         * @param action what happened, cannot be {@code null}
         * @param language the changed language, cannot be {@code null}
         */
        public Event(Action action, V8TranslateLanguage language)
        {
            this.action = action;
            this.language = language;
        }

        /**
         * Returns what happened to the language.
         *
         * @return the action, never {@code null}
         */
        public Action getAction()
        {
            return action;
        }

        /**
         * Returns the changed language.
         *
         * @return the language, never {@code null}
         */
        public V8TranslateLanguage getLanguage()
        {
            return language;
        }
    }
}
