package com.e1c.langtool.collector;

/**
 * Registry of additional collecting services; only bound by the UI plug-in, so it holds nothing.
 */
public class CollectingServiceRegistry
{
}
