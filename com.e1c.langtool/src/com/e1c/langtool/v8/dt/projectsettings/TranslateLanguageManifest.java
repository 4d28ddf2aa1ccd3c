package com.e1c.langtool.v8.dt.projectsettings;

import com.e1c.langtool.internal.V8Projects;
import com.e1c.langtool.v8.dt.lang.model.TranslateLanguagePackage;
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;

import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The translate language files of a project: {@code DT-INF/languages/<code>.lang}, one XMI
 * {@link V8TranslateLanguage} each.
 */
public final class TranslateLanguageManifest
{
    private static final String FOLDER = "DT-INF/languages"; //$NON-NLS-1$

    private TranslateLanguageManifest()
    {
    }

    /** The file of the language in the project: named by its code, or by its name when it has no code. */
    public static IFile getFile(IProject project, V8TranslateLanguage language)
    {
        String code = language.getLanguageCode();
        return project.getFolder(FOLDER).getFile((code == null || code.isEmpty() ? language.getName() : code) + ".lang"); //$NON-NLS-1$
    }

    public static void delete(IFile file, IProgressMonitor monitor)
    {
        V8Projects.delete(file, monitor);
    }

    public static void saveAll(IProject project, Collection<V8TranslateLanguage> languages, IProgressMonitor monitor)
    {
        languages.forEach(language -> ManifestFiles.saveXmi(getFile(project, language), language, monitor));
    }

    /** The languages of the project's language files, by file name. */
    public static List<V8TranslateLanguage> loadAll(IProject project)
    {
        TranslateLanguagePackage.eINSTANCE.getClass();
        return ManifestFiles.loadAll(project, FOLDER, "lang", V8TranslateLanguage.class); //$NON-NLS-1$
    }
}
