package com.e1c.langtool.storage;

import java.util.Objects;

/**
 * Identifier of a translation storage: the id of its provider and a segment. For the context provider
 * ({@link #CONTEXT}) the segment is the name of the project that holds the storage's files. Written as
 * {@code <providerId>:<segment>}.
 */
public final class StorageID
{
    /** Id of the provider of storages kept in {@code .lstr} files of a project. */
    public static final String CONTEXT = "context"; //$NON-NLS-1$

    private static final char SEPARATOR = ':';

    private final String providerId;

    private final String segment;

    /**
     * @param providerId the provider id, e.g. {@link #CONTEXT}
     * @param segment the segment (for {@link #CONTEXT}: the holding project's name)
     */
    public StorageID(String providerId, String segment)
    {
        this.providerId = Objects.requireNonNull(providerId);
        this.segment = Objects.requireNonNull(segment);
    }

    /**
     * Parses the text of {@link #toString()}.
     *
     * @param text the text
     * @return the id, or {@code null} when the text has no separator
     */
    public static StorageID parse(String text)
    {
        int separator = text == null ? -1 : text.indexOf(SEPARATOR);
        if (separator <= 0)
        {
            return null;
        }
        return new StorageID(text.substring(0, separator), text.substring(separator + 1));
    }

    /**
     * @return the provider id
     */
    public String getProviderId()
    {
        return providerId;
    }

    /**
     * @return the segment
     */
    public String getSegment()
    {
        return segment;
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof StorageID && providerId.equals(((StorageID)obj).providerId)
            && segment.equals(((StorageID)obj).segment);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(providerId, segment);
    }

    @Override
    public String toString()
    {
        return providerId + SEPARATOR + segment;
    }
}
