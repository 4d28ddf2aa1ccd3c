package com.e1c.langtool.common;

import java.util.Objects;

/**
 * An immutable pair of two values.
 *
 * @param <K> the type of the first value
 * @param <V> the type of the second value
 */
public class Pair<K, V>
{
    private final K key;

    private final V value;

    /**
     * Creates a pair.
     *
     * @param key the first value, may be {@code null}
     * @param value the second value, may be {@code null}
     */
    public Pair(K key, V value)
    {
        this.key = key;
        this.value = value;
    }

    /**
     * @return the first value
     */
    public K getKey()
    {
        return key;
    }

    /**
     * @return the second value
     */
    public V getValue()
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
        if (!(obj instanceof Pair))
        {
            return false;
        }
        Pair<?, ?> other = (Pair<?, ?>)obj;
        return Objects.equals(key, other.key) && Objects.equals(value, other.value);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(key, value);
    }

    @Override
    public String toString()
    {
        return "(" + key + ", " + value + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
}
