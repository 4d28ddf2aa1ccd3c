package com.e1c.langtool.v8.dt.projectsettings;

/**
 * A project manifest (translate language, translated project, dependent project) could not be read or written.
 */
public class ManifestException
    extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    /**
     * @param message the message
     * @param cause the cause
     */
    public ManifestException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
