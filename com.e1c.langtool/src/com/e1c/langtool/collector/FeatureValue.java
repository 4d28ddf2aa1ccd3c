package com.e1c.langtool.collector;

import java.util.Objects;

/**
 * A translatable string: the resource that holds it (the project-relative path of its file, e.g.
 * {@code src/Catalogs/Products/Products.mdo}), its key inside the resource and its text in the project's default
 * language. Equality takes the resource id and the key only.
 */
public final class FeatureValue
{
    private final String resourceId;

    private final FeatureKey key;

    private final String value;

    /**
     * Creates a feature value.
     *
     * @param resourceId the project-relative path of the file that holds the string, cannot be {@code null}
     * @param key the key of the string inside the resource, cannot be {@code null}
     * @param value the text in the default language, may be {@code null}
     */
    public FeatureValue(String resourceId, FeatureKey key, String value)
    {
        this.resourceId = Objects.requireNonNull(resourceId);
        this.key = Objects.requireNonNull(key);
        this.value = value;
    }

    /**
     * @return the project-relative path of the file that holds the string
     */
    public String getResourceId()
    {
        return resourceId;
    }

    /**
     * @return the key of the string inside its resource
     */
    public FeatureKey getKey()
    {
        return key;
    }

    /**
     * @return the text in the project's default language
     */
    public String getValue()
    {
        return value;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof FeatureValue))
        {
            return false;
        }
        FeatureValue other = (FeatureValue)obj;
        return resourceId.equals(other.resourceId) && key.equals(other.key);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(resourceId, key);
    }

    @Override
    public String toString()
    {
        return resourceId + "#" + key + "=" + value; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
