package com.e1c.langtool.ignore;

import com.e1c.langtool.collector.FeatureKey;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;

/**
 * The rules of one {@code .transignore} file of a project folder, one line {@code <resource> <key pattern>} each:
 * the resource is a path relative to the folder (a file or a folder) or {@code *}; the pattern is {@code *},
 * {@code X.*} (the key X and the keys below it) or a key.
 */
public class TransIgnoreFile
{
    public static final String FILE_NAME = ".transignore"; //$NON-NLS-1$

    private static final String ANY = "*"; //$NON-NLS-1$

    private final IPath folder;

    private final List<Rule> rules = new ArrayList<>();

    public TransIgnoreFile(IPath folder)
    {
        this.folder = folder;
    }

    public List<Rule> getRules()
    {
        return rules;
    }

    /** Adds a rule unless the file has an equal one. */
    public void addLine(Rule rule)
    {
        if (!rules.contains(rule))
        {
            rules.add(rule);
        }
    }

    /** Whether a rule covers the key ({@link FeatureKey#EMPTY}: the whole resource) of the resource. */
    public boolean ignore(IPath projectRelativePath, FeatureKey key)
    {
        String path = projectRelativePath.removeFirstSegments(folder.segmentCount()).toString();
        return folder.isPrefixOf(projectRelativePath) && rules.stream().anyMatch(rule -> rule.matches(path, key));
    }

    /**
     * One line of an ignore file.
     */
    public record Rule(String resource, String featureKey)
    {
        public String getResource()
        {
            return resource;
        }

        public String getFeatureKey()
        {
            return featureKey;
        }

        boolean matches(String path, FeatureKey key)
        {
            if (!ANY.equals(resource) && !path.equals(resource) && !path.startsWith(resource + '/'))
            {
                return false;
            }
            return ANY.equals(featureKey) || (featureKey.endsWith(".*") //$NON-NLS-1$
                ? !key.isEmpty() && key.startsWith(FeatureKey.of(featureKey.substring(0, featureKey.length() - 2)))
                : featureKey.equals(key.toString()));
        }

        @Override
        public String toString()
        {
            return resource + ' ' + featureKey;
        }
    }
}
