package com.e1c.langtool.storage;

/**
 * Identifier of a translation storage, written {@code <providerId>:<segment>}; for {@link #CONTEXT} the segment is
 * the name of the project that holds the files.
 */
public record StorageID(String providerId, String segment)
{
    /** Id of the provider of storages kept in {@code .lstr} files of a project. */
    public static final String CONTEXT = "context"; //$NON-NLS-1$

    /** Parses {@link #toString()}; {@code null} when the text has no separator. */
    public static StorageID parse(String text)
    {
        int separator = text == null ? -1 : text.indexOf(':');
        return separator <= 0 ? null : new StorageID(text.substring(0, separator), text.substring(separator + 1));
    }

    public String getProviderId()
    {
        return providerId;
    }

    public String getSegment()
    {
        return segment;
    }

    @Override
    public String toString()
    {
        return providerId + ':' + segment;
    }
}
