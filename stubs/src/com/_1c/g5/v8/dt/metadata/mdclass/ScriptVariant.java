// Stand-in for 1C:EDT: script variant of a configuration, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.metadata.mdclass;

import org.eclipse.emf.common.util.Enumerator;

/**
 * The script variant of a configuration.
 */
public enum ScriptVariant
    implements Enumerator
{
    ENGLISH(0, "English"), //$NON-NLS-1$
    RUSSIAN(1, "Russian"); //$NON-NLS-1$

    private final int value;

    private final String literal;

    ScriptVariant(int value, String literal)
    {
        this.value = value;
        this.literal = literal;
    }

    @Override
    public int getValue()
    {
        return value;
    }

    @Override
    public String getName()
    {
        return literal;
    }

    @Override
    public String getLiteral()
    {
        return literal;
    }

    @Override
    public String toString()
    {
        return literal;
    }
}
