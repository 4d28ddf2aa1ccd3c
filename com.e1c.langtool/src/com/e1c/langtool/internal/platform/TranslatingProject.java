package com.e1c.langtool.internal.platform;

import com._1c.g5.v8.dt.core.platform.IV8Project;
import com._1c.g5.v8.dt.core.platform.IV8ProjectManager;
import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com.e1c.langtool.internal.CorePlugin;
import com.e1c.langtool.platform.ITranslatedProject;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.platform.TranslationOption;
import com.e1c.langtool.v8.dt.lang.model.TranslateLanguageFactory;
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;
import com.e1c.langtool.v8.dt.lang.model.util.LanguageUtil;
import com.e1c.langtool.v8.dt.projectsettings.ManifestException;
import com.e1c.langtool.v8.dt.projectsettings.TranslatedProjectManifest;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;

/**
 * The translating view of a V8 project. Its translate languages are those the manager knows for the project; its
 * default language is the configuration's default language.
 */
public class TranslatingProject
    implements ITranslatingProject
{
    private final TranslatingProjectManager manager;

    private final IV8Project v8Project;

    /**
     * @param manager the manager that knows the translate languages
     * @param v8Project the V8 project
     */
    public TranslatingProject(TranslatingProjectManager manager, IV8Project v8Project)
    {
        this.manager = manager;
        this.v8Project = v8Project;
    }

    /**
     * @return the V8 project
     */
    public IV8Project getV8Project()
    {
        return v8Project;
    }

    @Override
    public IProject getProject()
    {
        return v8Project.getProject();
    }

    @Override
    public boolean isTranslating()
    {
        return !getInterfaceLanguages().isEmpty();
    }

    @Override
    public List<TranslateLanguage> getInterfaceLanguages()
    {
        return manager.getInterfaceLanguages(getProject());
    }

    @Override
    public TranslateLanguage getDefaultLanguage()
    {
        Language language = v8Project.getDefaultLanguage();
        IProject base = getBaseProject();
        if (language == null && base != null)
        {
            IV8ProjectManager v8ProjectManager = CorePlugin.getService(IV8ProjectManager.class);
            IV8Project baseProject = v8ProjectManager == null ? null : v8ProjectManager.getProject(base);
            language = baseProject == null ? null : baseProject.getDefaultLanguage();
        }
        return language == null ? null : toTranslateLanguage(language, TranslationOption.MODEL_AND_INTERFACE);
    }

    @Override
    public List<ITranslatedProject> getTranslatedProjects()
    {
        List<ITranslatedProject> projects = new ArrayList<>();
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        try
        {
            for (V8TranslatedProject settings : TranslatedProjectManifest.loadAllIfAccessible(getProject()))
            {
                String name = settings.getName();
                if (name != null && !name.isEmpty() && Path.ROOT.isValidSegment(name))
                {
                    projects.add(new TranslatedProject(root.getProject(name), this, settings));
                }
            }
        }
        catch (ManifestException e)
        {
            CorePlugin.log(
                CorePlugin.createErrorStatus("Cannot read the translated projects of " + getProject().getName(), e)); //$NON-NLS-1$
        }
        return projects;
    }

    /**
     * Finds a language of the project by name: a translate language, the default language, or another language of
     * the configuration (as an interface-only translate language).
     *
     * @param name the language name
     * @return the language, or {@code null}
     */
    public TranslateLanguage getLanguage(String name)
    {
        if (name == null)
        {
            return null;
        }
        for (TranslateLanguage language : getInterfaceLanguages())
        {
            if (name.equals(language.getName()))
            {
                return language;
            }
        }
        TranslateLanguage defaultLanguage = getDefaultLanguage();
        if (defaultLanguage != null && name.equals(defaultLanguage.getName()))
        {
            return defaultLanguage;
        }
        for (Language language : v8Project.getLanguages())
        {
            if (name.equals(language.getName()))
            {
                return toTranslateLanguage(language, TranslationOption.INTERFACE_ONLY);
            }
        }
        return null;
    }

    /**
     * @return the base project of a dependent V8 project (extension, external objects), or {@code null}
     */
    protected IProject getBaseProject()
    {
        return null;
    }

    /**
     * @return the manager
     */
    protected TranslatingProjectManager getManager()
    {
        return manager;
    }

    private static V8TranslateLanguage toTranslateLanguage(Language language, TranslationOption option)
    {
        V8TranslateLanguage result = TranslateLanguageFactory.eINSTANCE.createV8TranslateLanguage();
        LanguageUtil.copyLanguageContent(language, result);
        result.setOption(option);
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof TranslatingProject && ((TranslatingProject)obj).getProject().equals(getProject());
    }

    @Override
    public int hashCode()
    {
        return getProject().hashCode();
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + '[' + getProject().getName() + ']';
    }
}
