package com.e1c.langtool.collector;

import com.e1c.langtool.platform.TranslateLanguage;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The plain {@link ICollectingParameters}; built with {@link #builder()}.
 */
public final class CollectingParameters
    implements ICollectingParameters
{
    private boolean collectInterface;

    private boolean collectModel;

    private boolean collectChildObjects;

    private boolean collectSubResources;

    private boolean collectComputedStrings;

    private boolean continueAfterFirstError;

    private boolean cacheEnabled;

    private Set<TranslateLanguage> languages = Collections.emptySet();

    private CollectingParameters()
    {
    }

    /**
     * @return a new builder with every option off
     */
    public static Builder builder()
    {
        return new Builder();
    }

    @Override
    public boolean isCollectInterface()
    {
        return collectInterface;
    }

    @Override
    public boolean isCollectModel()
    {
        return collectModel;
    }

    @Override
    public boolean isCollectChildObjects()
    {
        return collectChildObjects;
    }

    @Override
    public boolean isCollectSubResources()
    {
        return collectSubResources;
    }

    @Override
    public boolean isCollectComputedStrings()
    {
        return collectComputedStrings;
    }

    @Override
    public boolean isContinueAfterFirstError()
    {
        return continueAfterFirstError;
    }

    @Override
    public boolean isCacheEnabled()
    {
        return cacheEnabled;
    }

    @Override
    public Set<TranslateLanguage> getLanguages()
    {
        return languages;
    }

    /**
     * Builder of {@link CollectingParameters}; every method switches one option on.
     */
    public static final class Builder
    {
        private final CollectingParameters parameters = new CollectingParameters();

        private Builder()
        {
        }

        /**
         * @return this builder
         */
        public Builder collectInterface()
        {
            parameters.collectInterface = true;
            return this;
        }

        /**
         * @return this builder
         */
        public Builder collectModel()
        {
            parameters.collectModel = true;
            return this;
        }

        /**
         * @return this builder
         */
        public Builder collectChildObjects()
        {
            parameters.collectChildObjects = true;
            return this;
        }

        /**
         * @return this builder
         */
        public Builder collectSubResources()
        {
            parameters.collectSubResources = true;
            return this;
        }

        /**
         * @return this builder
         */
        public Builder collectComputedStrings()
        {
            parameters.collectComputedStrings = true;
            return this;
        }

        /**
         * @return this builder
         */
        public Builder continueAfterFirstError()
        {
            parameters.continueAfterFirstError = true;
            return this;
        }

        /**
         * @return this builder
         */
        public Builder enableCache()
        {
            parameters.cacheEnabled = true;
            return this;
        }

        /**
         * @param languages the languages of interest, may be {@code null}
         * @return this builder
         */
        public Builder setLanguages(Collection<? extends TranslateLanguage> languages)
        {
            parameters.languages = languages == null ? Collections.emptySet()
                : Collections.unmodifiableSet(new LinkedHashSet<>(languages));
            return this;
        }

        /**
         * @return the parameters; the builder must not be used afterwards
         */
        public CollectingParameters build()
        {
            return parameters;
        }
    }
}
