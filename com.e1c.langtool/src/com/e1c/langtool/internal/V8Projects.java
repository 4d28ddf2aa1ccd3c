package com.e1c.langtool.internal;

import com._1c.g5.v8.dt.core.platform.IConfigurationProvider;
import com._1c.g5.v8.dt.core.platform.IV8Project;
import com._1c.g5.v8.dt.core.platform.IV8ProjectManager;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

/**
 * Helpers about V8 projects and the files of md objects, shared by the core's services.
 */
public final class V8Projects
{
    /** Extension of metadata files. */
    public static final String MDO = "mdo"; //$NON-NLS-1$

    /** Extension of module files. */
    public static final String BSL = "bsl"; //$NON-NLS-1$

    /** The natures of V8 projects. */
    private static final String[] NATURES = { "com._1c.g5.v8.dt.core.V8ConfigurationNature", //$NON-NLS-1$
        "com._1c.g5.v8.dt.core.V8ExtensionNature", //$NON-NLS-1$
        "com._1c.g5.v8.dt.core.V8ExternalObjectsNature" }; //$NON-NLS-1$

    private V8Projects()
    {
    }

    /**
     * @param project the project, may be {@code null}
     * @return whether it is an open project with a V8 nature
     */
    public static boolean isV8Project(IProject project)
    {
        if (project == null || !project.isOpen())
        {
            return false;
        }
        try
        {
            for (String nature : NATURES)
            {
                if (project.hasNature(nature))
                {
                    return true;
                }
            }
        }
        catch (CoreException e)
        {
            CorePlugin.log(e.getStatus());
        }
        return false;
    }

    /**
     * @param file the file, may be {@code null}
     * @return whether it is a {@code .mdo} or {@code .bsl} file of a V8 project
     */
    public static boolean isV8File(IFile file)
    {
        return file != null && (MDO.equals(file.getFileExtension()) || BSL.equals(file.getFileExtension()))
            && isV8Project(file.getProject());
    }

    /**
     * Finds the workspace file of the resource the object lies in (for a proxy, the file it points to).
     *
     * @param object the object, may be {@code null}
     * @return the file, or {@code null}
     */
    public static IFile getFile(EObject object)
    {
        if (object == null)
        {
            return null;
        }
        Resource resource = object.eResource();
        URI uri = resource != null ? resource.getURI() : object.eIsProxy() ? EcoreUtil.getURI(object) : null;
        return uri == null ? null : getFile(uri.trimFragment());
    }

    /**
     * @param uri a platform-resource or file URI
     * @return the workspace file, or {@code null}
     */
    public static IFile getFile(URI uri)
    {
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        if (uri.isPlatformResource())
        {
            String path = uri.toPlatformString(true);
            return new Path(path).segmentCount() < 2 ? null : root.getFile(new Path(path));
        }
        if (uri.isFile())
        {
            IFile[] files = root.findFilesForLocationURI(java.net.URI.create(uri.toString()));
            return files.length == 0 ? null : files[0];
        }
        return null;
    }

    /**
     * @param object the object, may be {@code null}
     * @return the project of the object's resource, or {@code null}
     */
    public static IProject getProject(EObject object)
    {
        IFile file = getFile(object);
        return file == null ? null : file.getProject();
    }

    /**
     * @param file the file
     * @return its platform-resource URI
     */
    public static URI getUri(IFile file)
    {
        return URI.createPlatformResourceURI(file.getFullPath().toString(), true);
    }

    /**
     * @param project a V8 project
     * @return the code of the project's default language, or {@code null} when it has none
     */
    public static String getDefaultLanguageCode(IProject project)
    {
        Language language = null;
        IV8ProjectManager projectManager = CorePlugin.getService(IV8ProjectManager.class);
        IV8Project v8Project = projectManager == null ? null : projectManager.getProject(project);
        if (v8Project != null)
        {
            language = v8Project.getDefaultLanguage();
        }
        if (language == null)
        {
            Configuration configuration = getConfiguration(project);
            language = configuration == null ? null : configuration.getDefaultLanguage();
        }
        return language == null ? null : language.getLanguageCode();
    }

    /**
     * @param project the project
     * @return the loaded configuration of a V8 project, or {@code null}
     */
    public static Configuration getConfiguration(IProject project)
    {
        if (!isV8Project(project))
        {
            return null;
        }
        IConfigurationProvider provider = CorePlugin.getService(IConfigurationProvider.class);
        return provider == null ? null : provider.getConfiguration(project);
    }

    /**
     * Gives the resource set the project's md objects are loaded in (that of its configuration), or a new one
     * that reads {@code .mdo} files when the project has no configuration.
     *
     * @param project the project
     * @return the resource set, never {@code null}
     */
    public static ResourceSet getResourceSet(IProject project)
    {
        Configuration configuration = getConfiguration(project);
        if (configuration != null && configuration.eResource() != null
            && configuration.eResource().getResourceSet() != null)
        {
            return configuration.eResource().getResourceSet();
        }
        MdClassPackage.eINSTANCE.getClass();
        ResourceSet resourceSet = new ResourceSetImpl();
        resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put(MDO, new XMIResourceFactoryImpl());
        return resourceSet;
    }
}
