package com.e1c.langtool.settings;

/**
 * Registry of translation validators. The Language Tool registers it as an OSGi service; nothing in this
 * product contributes validators, so it holds none.
 */
public class ValidatorRegistry
{
    // no validators are contributed
}
