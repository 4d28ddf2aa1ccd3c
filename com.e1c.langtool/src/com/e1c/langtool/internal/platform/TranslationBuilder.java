package com.e1c.langtool.internal.platform;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The translation builder of translating and dependent projects. Translate languages are read from their files
 * whenever asked, so there is nothing to reload.
 */
public class TranslationBuilder
    extends IncrementalProjectBuilder
{
    @Override
    protected IProject[] build(int kind, Map<String, String> args, IProgressMonitor monitor)
    {
        return null;
    }
}
