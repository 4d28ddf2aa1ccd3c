package com.e1c.langtool.external;

/**
 * Manager of external translation providers; only bound by the UI plug-in and no provider is known, so it has no
 * members.
 */
public interface IExternalTranslationManager
{
}
