package com.e1c.langtool.v8.dt.projectsettings;

import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.v8.dt.lang.model.TranslateLanguagePackage;
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;

/**
 * The translate language files of a project: {@code DT-INF/languages/<code>.lang}, one XMI
 * {@link V8TranslateLanguage} each.
 */
public final class TranslateLanguageManifest
{
    /** The project-relative folder of the language files. */
    public static final String FOLDER = "DT-INF/languages"; //$NON-NLS-1$

    /** The extension of a language file. */
    public static final String EXTENSION = "lang"; //$NON-NLS-1$

    private TranslateLanguageManifest()
    {
    }

    /**
     * @param project the project that holds the language
     * @param language the language
     * @return the file of the language: named by its code, or by its name when it has no code
     */
    public static IFile getFile(IProject project, V8TranslateLanguage language)
    {
        String code = language.getLanguageCode();
        String fileName = code == null || code.isEmpty() ? language.getName() : code;
        return project.getFolder(FOLDER).getFile(fileName + '.' + EXTENSION);
    }

    /**
     * Deletes the language file when it exists.
     *
     * @param file the file, may be {@code null}
     * @param monitor the progress monitor, may be {@code null}
     * @throws ManifestException when the file cannot be deleted
     */
    public static void delete(IFile file, IProgressMonitor monitor)
    {
        ManifestFiles.delete(file, monitor);
    }

    /**
     * Writes each language into its file in the project (a file whose content is the same is not touched).
     *
     * @param project the project that holds the languages
     * @param languages the languages
     * @param monitor the progress monitor, may be {@code null}
     * @throws ManifestException when a file cannot be written
     */
    public static void saveAll(IProject project, Collection<V8TranslateLanguage> languages, IProgressMonitor monitor)
    {
        for (V8TranslateLanguage language : languages)
        {
            ManifestFiles.saveXmi(getFile(project, language), language, monitor);
        }
    }

    /**
     * @param file a language file
     * @return the language of the file, or {@code null} when the file does not exist or holds no language
     * @throws ManifestException when the file cannot be read
     */
    public static V8TranslateLanguage load(IFile file)
    {
        TranslateLanguagePackage.eINSTANCE.getClass(); // registers the package before reading
        EObject root = ManifestFiles.loadXmi(file);
        return root instanceof V8TranslateLanguage ? (V8TranslateLanguage)root : null;
    }

    /**
     * @param project the project
     * @return the languages of all language files of the project, sorted by file name (unreadable files are logged
     *     and skipped); empty when the project is not accessible
     */
    public static List<V8TranslateLanguage> loadAll(IProject project)
    {
        List<V8TranslateLanguage> languages = new ArrayList<>();
        if (!project.isAccessible())
        {
            return languages;
        }
        IFolder folder = project.getFolder(FOLDER);
        for (IFile file : ManifestFiles.members(folder, EXTENSION))
        {
            try
            {
                V8TranslateLanguage language = load(file);
                if (language != null)
                {
                    languages.add(language);
                }
            }
            catch (RuntimeException e)
            {
                CorePlugin.log(
                    CorePlugin.createErrorStatus("Skipped the translate language file " + file.getFullPath(), e)); //$NON-NLS-1$
            }
        }
        return languages;
    }
}
