package com.e1c.langtool.internal.platform;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The translation builder of translating and dependent projects: it puts the translate languages of the project (of
 * its parent for a dependent project) among the languages of the project's configuration; cleaning takes them out.
 */
public class TranslationBuilder
    extends IncrementalProjectBuilder
{
    @Override
    protected IProject[] build(int kind, Map<String, String> args, IProgressMonitor monitor)
    {
        TranslatingProjectManager.updateConfigurationLanguages(getProject(), false);
        return null;
    }

    @Override
    protected void clean(IProgressMonitor monitor)
    {
        TranslatingProjectManager.updateConfigurationLanguages(getProject(), true);
    }
}
