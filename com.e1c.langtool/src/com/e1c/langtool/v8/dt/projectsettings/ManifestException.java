package com.e1c.langtool.v8.dt.projectsettings;

/**
 * A project file could not be read or written.
 */
public class ManifestException
    extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public ManifestException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
