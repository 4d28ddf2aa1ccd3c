package com.e1c.langtool.settings;

/**
 * Registry of translation validators; only bound by the UI plug-in and none are contributed, so it holds nothing.
 */
public class ValidatorRegistry
{
}
