package com.e1c.langtool.common;

/**
 * An immutable pair of two values.
 */
public record Pair<K, V>(K key, V value)
{
    public K getKey()
    {
        return key;
    }

    public V getValue()
    {
        return value;
    }
}
