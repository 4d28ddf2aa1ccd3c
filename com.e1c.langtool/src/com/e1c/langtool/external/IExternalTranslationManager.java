package com.e1c.langtool.external;

/**
 * Manager of external translation providers. It is registered as an OSGi service and only bound by the UI
 * plug-in; no provider is known to this product, so the type has no members.
 */
public interface IExternalTranslationManager
{
    // no members
}
