package com.e1c.langtool.v8.dt.translator;

import java.util.UUID;

/**
 * Identifier of an md object that survives copying between projects: its uuid.
 */
public record V8ObjectID(UUID uuid)
{
}
