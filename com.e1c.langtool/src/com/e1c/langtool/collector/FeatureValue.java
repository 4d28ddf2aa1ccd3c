package com.e1c.langtool.collector;

import java.util.Objects;

/**
 * A translatable string: the project-relative path of the file that holds it, its key there and its text in the
 * project's default language. Equality takes the resource id and the key only.
 */
public final class FeatureValue
{
    private final String resourceId;

    private final FeatureKey key;

    private final String value;

    public FeatureValue(String resourceId, FeatureKey key, String value)
    {
        this.resourceId = resourceId;
        this.key = key;
        this.value = value;
    }

    public String getResourceId()
    {
        return resourceId;
    }

    public FeatureKey getKey()
    {
        return key;
    }

    public String getValue()
    {
        return value;
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof FeatureValue && resourceId.equals(((FeatureValue)obj).resourceId)
            && key.equals(((FeatureValue)obj).key);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(resourceId, key);
    }

    @Override
    public String toString()
    {
        return resourceId + '#' + key + '=' + value;
    }
}
