package com.e1c.langtool.ignore;

import com.e1c.langtool.collector.FeatureKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.eclipse.core.runtime.IPath;

/**
 * The rules of one {@code .transignore} file, which lies in a folder of a project. A rule is a line
 * {@code <resource> <key pattern>}: the resource is a path relative to that folder (a file, or a folder that
 * covers everything below it) or {@code *} for every resource in and below the folder; the pattern is {@code *}
 * (every key), {@code X.*} (the key {@code X} and every key below it) or a key.
 */
public class TransIgnoreFile
{
    /** Name of the ignore files. */
    public static final String FILE_NAME = ".transignore"; //$NON-NLS-1$

    /** The pattern that matches everything. */
    public static final String ANY = "*"; //$NON-NLS-1$

    private final IPath folder;

    private final List<Rule> rules = new ArrayList<>();

    /**
     * @param folder the project-relative path of the folder that holds the file
     */
    public TransIgnoreFile(IPath folder)
    {
        this.folder = folder;
    }

    /**
     * @return the project-relative path of the folder that holds the file
     */
    public IPath getFolder()
    {
        return folder;
    }

    /**
     * @return the rules in file order, unmodifiable
     */
    public List<Rule> getRules()
    {
        return Collections.unmodifiableList(rules);
    }

    /**
     * Adds a rule unless the file has an equal one.
     *
     * @param rule the rule
     */
    public void addLine(Rule rule)
    {
        if (!rules.contains(rule))
        {
            rules.add(rule);
        }
    }

    /**
     * Tells whether a rule of this file covers a string.
     *
     * @param projectRelativePath the project-relative path of the resource that holds the string
     * @param key the key of the string ({@link FeatureKey#EMPTY} stands for the whole resource)
     * @return {@code true} when a rule covers it
     */
    public boolean ignore(IPath projectRelativePath, FeatureKey key)
    {
        if (!folder.isPrefixOf(projectRelativePath))
        {
            return false;
        }
        String relative = projectRelativePath.removeFirstSegments(folder.segmentCount()).toString();
        for (Rule rule : rules)
        {
            if (rule.matches(relative, key))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * One line of an ignore file.
     */
    public static class Rule
    {
        private static final String BELOW = ".*"; //$NON-NLS-1$

        private final String resource;

        private final String featureKey;

        /**
         * @param resource a path relative to the file's folder, or {@code *}
         * @param featureKey {@code *}, {@code X.*} or a key
         */
        public Rule(String resource, String featureKey)
        {
            this.resource = Objects.requireNonNull(resource);
            this.featureKey = Objects.requireNonNull(featureKey);
        }

        /**
         * @return the resource path relative to the file's folder, or {@code *}
         */
        public String getResource()
        {
            return resource;
        }

        /**
         * @return the key pattern
         */
        public String getFeatureKey()
        {
            return featureKey;
        }

        /**
         * @param relativePath the resource path relative to the file's folder
         * @param key the key
         * @return whether this rule covers the key of that resource
         */
        public boolean matches(String relativePath, FeatureKey key)
        {
            return matchesResource(relativePath) && matchesKey(key);
        }

        private boolean matchesResource(String relativePath)
        {
            return ANY.equals(resource) || relativePath.equals(resource) || relativePath.startsWith(resource + '/');
        }

        private boolean matchesKey(FeatureKey key)
        {
            if (ANY.equals(featureKey))
            {
                return true;
            }
            if (featureKey.endsWith(BELOW))
            {
                FeatureKey prefix = FeatureKey.of(featureKey.substring(0, featureKey.length() - BELOW.length()));
                return !key.isEmpty() && key.startsWith(prefix);
            }
            return featureKey.equals(key.toString());
        }

        @Override
        public boolean equals(Object obj)
        {
            return obj instanceof Rule && resource.equals(((Rule)obj).resource)
                && featureKey.equals(((Rule)obj).featureKey);
        }

        @Override
        public int hashCode()
        {
            return Objects.hash(resource, featureKey);
        }

        /**
         * @return the line of the rule
         */
        @Override
        public String toString()
        {
            return resource + ' ' + featureKey;
        }
    }
}
