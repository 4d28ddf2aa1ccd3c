// Stand-in for 1C:EDT: adoption of base languages into an extension, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.internal.core;

import com._1c.g5.v8.bm.core.IBmTransaction;
import com._1c.g5.v8.bm.integration.AbstractBmTask;
import com._1c.g5.v8.bm.integration.IBmModel;
import com._1c.g5.v8.dt.core.platform.IExtensionProject;
import com._1c.g5.v8.dt.md.extension.adopt.IModelObjectAdopter;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassFactory;
import com._1c.g5.v8.dt.metadata.mdclass.MdObject;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;

/**
 * Copies a language of the base configuration (name, code, synonyms, comment, uuid) into the extension's
 * configuration, which the model then saves.
 */
final class ModelObjectAdopter
    implements IModelObjectAdopter
{
    private final ModelStore store;

    ModelObjectAdopter(ModelStore store)
    {
        this.store = store;
    }

    @Override
    public <T extends MdObject> T adoptAndAttach(T object, IExtensionProject project, IProgressMonitor monitor)
        throws CoreException
    {
        if (!(object instanceof Language))
        {
            throw new CoreException(Status.error("The stand-in adopts languages only, not " + object)); //$NON-NLS-1$
        }
        IBmModel model = project == null ? null : store.getModel(project.getProject());
        if (model == null)
        {
            throw new CoreException(Status.error("Not an extension project: " + project)); //$NON-NLS-1$
        }
        Language source = (Language)object;
        try
        {
            return model.getGlobalContext().execute(new AbstractBmTask<T>("Adopt " + source.getName()) //$NON-NLS-1$
            {
                @SuppressWarnings("unchecked")
                @Override
                public T execute(IBmTransaction transaction, IProgressMonitor taskMonitor)
                {
                    Configuration configuration =
                        (Configuration)transaction.getTopObjectByFqn(ProjectModel.CONFIGURATION_FQN);
                    if (configuration == null)
                    {
                        throw new IllegalStateException("No configuration in " + project.getProject().getName()); //$NON-NLS-1$
                    }
                    for (Language language : configuration.getLanguages())
                    {
                        if (language.getName() != null && language.getName().equals(source.getName()))
                        {
                            return (T)language;
                        }
                    }
                    Language copy = MdClassFactory.eINSTANCE.createLanguage();
                    copy.setName(source.getName());
                    copy.setLanguageCode(source.getLanguageCode());
                    copy.getSynonym().putAll(source.getSynonym().map());
                    copy.setComment(source.getComment());
                    copy.setUuid(source.getUuid());
                    configuration.getLanguages().add(copy);
                    return (T)copy;
                }
            });
        }
        catch (RuntimeException e)
        {
            throw new CoreException(Status.error("Cannot adopt " + source.getName(), e)); //$NON-NLS-1$
        }
    }
}
