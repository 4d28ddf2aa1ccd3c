/*
 * Holds seven on/off collecting options, read through the ICollectingParameters getters and set
 * only through the nested Builder. The builder makes one instance when it is created, each of its
 * option methods sets one flag to true and returns the builder for chaining, and build hands out
 * that very instance. Flags therefore start false and can only be switched on; once set, a flag
 * cannot be cleared.
 */
package com.e1c.langtool.collector;

import com.e1c.langtool.platform.TranslateLanguage;

import java.util.Collection;

/**
 * The plain {@link ICollectingParameters}, built with {@link #builder()}.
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

    private boolean collectIgnored;

    /**
     * Private so that instances come only from the builder; every flag keeps the Java default
     * false until a builder method sets it.
     */
    private CollectingParameters()
    {
    }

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
    public boolean isCollectIgnored()
    {
        return collectIgnored;
    }

    /**
     * Builder of {@link CollectingParameters}; each method switches one option on.
     */
    public static final class Builder
    {
        /**
         * Created with the builder and written in place; build returns it without a copy, so two
         * build calls give the same object and a builder method called after build still changes
         * it.
         */
        private final CollectingParameters parameters = new CollectingParameters();

        public Builder collectInterface()
        {
            parameters.collectInterface = true;
            return this;
        }

        public Builder collectModel()
        {
            parameters.collectModel = true;
            return this;
        }

        public Builder collectChildObjects()
        {
            parameters.collectChildObjects = true;
            return this;
        }

        public Builder collectSubResources()
        {
            parameters.collectSubResources = true;
            return this;
        }

        public Builder collectComputedStrings()
        {
            parameters.collectComputedStrings = true;
            return this;
        }

        public Builder continueAfterFirstError()
        {
            parameters.continueAfterFirstError = true;
            return this;
        }

        public Builder collectIgnored()
        {
            parameters.collectIgnored = true;
            return this;
        }

        /** Accepted for callers; collecting keeps no cache. */
        public Builder enableCache()
        {
            return this;
        }

        /** Accepted for callers; collecting does not filter by language. */
        public Builder setLanguages(Collection<? extends TranslateLanguage> languages)
        {
            // The given collection is neither read nor stored, so a null argument is accepted as
            // well.
            return this;
        }

        public CollectingParameters build()
        {
            return parameters;
        }
    }
}
