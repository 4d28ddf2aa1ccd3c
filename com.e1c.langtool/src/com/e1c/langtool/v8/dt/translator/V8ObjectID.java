package com.e1c.langtool.v8.dt.translator;

import java.util.Objects;
import java.util.UUID;

/**
 * Identifier of an md object that survives copying between projects: its uuid.
 */
public final class V8ObjectID
{
    private final UUID uuid;

    /**
     * @param uuid the uuid of the md object
     */
    public V8ObjectID(UUID uuid)
    {
        this.uuid = Objects.requireNonNull(uuid);
    }

    /**
     * @return the uuid of the md object
     */
    public UUID getUuid()
    {
        return uuid;
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof V8ObjectID && uuid.equals(((V8ObjectID)obj).uuid);
    }

    @Override
    public int hashCode()
    {
        return uuid.hashCode();
    }

    @Override
    public String toString()
    {
        return uuid.toString();
    }
}
