// Stand-in for 1C:EDT: rename and delete of metadata objects, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.internal.ui.refactoring;

import com._1c.g5.v8.bm.core.IBmObject;
import com._1c.g5.v8.bm.core.IBmTransaction;
import com._1c.g5.v8.bm.integration.AbstractBmTask;
import com._1c.g5.v8.bm.integration.IBmModel;
import com._1c.g5.v8.dt.core.platform.IBmModelManager;
import com._1c.g5.v8.dt.core.platform.IConfigurationProvider;
import com._1c.g5.v8.dt.core.platform.IResourceLookup;
import com._1c.g5.v8.dt.internal.core.StubServices;
import com._1c.g5.v8.dt.metadata.mdclass.Catalog;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.MdObject;
import com._1c.g5.v8.dt.metadata.mdclass.Subsystem;
import com._1c.g5.v8.dt.refactoring.core.IDeleteRefactoringContributor;
import com._1c.g5.v8.dt.refactoring.core.IRefactoringOperation;
import com._1c.g5.v8.dt.refactoring.core.IRefactoringPostProcessor;
import com._1c.g5.v8.dt.refactoring.core.IRenameRefactoringContributor;
import com._1c.g5.v8.dt.refactoring.core.RefactoringOperationDescriptor;
import com._1c.g5.v8.dt.refactoring.core.RefactoringSettings;
import com._1c.g5.v8.dt.refactoring.core.RefactoringStatus;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.CompositeChange;

/**
 * Renames and deletes metadata objects with the help of the refactoring contributors.
 */
public final class MdRefactoring
{
    private MdRefactoring()
    {
    }

    public static String validateName(MdObject object, String name)
    {
        if (name.isEmpty())
        {
            return "Enter a name.";
        }
        if (!Character.isLetter(name.charAt(0)) && name.charAt(0) != '_'
            || !name.chars().allMatch(c -> Character.isLetterOrDigit(c) || c == '_'))
        {
            return "A name begins with a letter or '_' and holds only letters, digits and '_'.";
        }
        Configuration configuration = StubServices.get(IConfigurationProvider.class).getConfiguration(object);
        Collection<?> siblings = object.eContainer() != null
            ? (Collection<?>)object.eContainer().eGet(object.eContainmentFeature())
            : object instanceof Catalog ? configuration.getCatalogs() : configuration.getSubsystems();
        for (Object sibling : siblings)
        {
            if (sibling != object && sibling instanceof MdObject
                && name.equalsIgnoreCase(((MdObject)sibling).getName()))
            {
                return MessageFormat.format("An object named \"{0}\" already exists.", ((MdObject)sibling).getName());
            }
        }
        return null;
    }

    public static RefactoringStatus rename(MdObject object, String newName) throws CoreException
    {
        RefactoringStatus status = new RefactoringStatus();
        RefactoringSettings settings = new RefactoringSettings();
        IBmModel model = getModel(object);
        String title = MessageFormat.format("Rename {0} to {1}", object.getName(), newName);
        List<IRenameRefactoringContributor> contributors =
            createContributors("renameContributor", IRenameRefactoringContributor.class); //$NON-NLS-1$
        CompositeChange change = new CompositeChange(title);
        for (IRenameRefactoringContributor contributor : contributors)
        {
            addAll(change, contributor.createNativePreChanges(object, newName, settings, status));
        }
        change.add(new Change()
        {
            @Override
            public String getName()
            {
                return title;
            }

            @Override
            public void initializeValidationData(IProgressMonitor monitor)
            {
            }

            @Override
            public org.eclipse.ltk.core.refactoring.RefactoringStatus isValid(IProgressMonitor monitor)
            {
                return new org.eclipse.ltk.core.refactoring.RefactoringStatus();
            }

            @Override
            public Change perform(IProgressMonitor monitor)
            {
                model.getGlobalContext().execute(new AbstractBmTask<Void>(title)
                {
                    @Override
                    public Void execute(IBmTransaction transaction, IProgressMonitor taskMonitor)
                    {
                        ((MdObject)findInTransaction(transaction, object)).setName(newName);
                        return null;
                    }
                });
                return null;
            }

            @Override
            public Object getModifiedElement()
            {
                return object;
            }
        });
        for (IRenameRefactoringContributor contributor : contributors)
        {
            addAll(change, contributor.createNativePostChanges(object, newName, settings, status));
        }
        if (status.hasErrors())
        {
            return status;
        }
        IProgressMonitor monitor = new NullProgressMonitor();
        try
        {
            change.initializeValidationData(monitor);
            org.eclipse.ltk.core.refactoring.RefactoringStatus valid = change.isValid(monitor);
            if (valid.hasFatalError())
            {
                status.addError(valid.getMessageMatchingSeverity(valid.getSeverity()));
                return status;
            }
            ResourcesPlugin.getWorkspace()
                .run(change::perform, ResourcesPlugin.getWorkspace().getRoot(), IWorkspace.AVOID_UPDATE, monitor);
        }
        finally
        {
            change.dispose();
        }
        return status;
    }

    public static RefactoringStatus delete(MdObject object) throws CoreException
    {
        RefactoringStatus status = new RefactoringStatus();
        RefactoringSettings settings = new RefactoringSettings();
        IBmModel model = getModel(object);
        if (object.equals(StubServices.get(IConfigurationProvider.class).getConfiguration(object).getDefaultLanguage()))
        {
            status.addError(MessageFormat.format("\"{0}\" cannot be deleted.", object.getName()));
            return status;
        }
        List<IRefactoringOperation> operations = new ArrayList<>();
        for (IDeleteRefactoringContributor contributor : createContributors("deleteContributor", //$NON-NLS-1$
            IDeleteRefactoringContributor.class))
        {
            RefactoringOperationDescriptor descriptor =
                contributor.createParticipatingOperation(object, settings, status);
            if (descriptor != null && descriptor.getOperation() != null)
            {
                operations.add(descriptor.getOperation());
            }
        }
        if (status.hasErrors())
        {
            return status;
        }
        ResourcesPlugin.getWorkspace().run(m -> {
            operations.forEach(IRefactoringOperation::perform);
            model.getGlobalContext().execute(new AbstractBmTask<Void>("Delete " + object.getName()) //$NON-NLS-1$
            {
                @Override
                public Void execute(IBmTransaction transaction, IProgressMonitor taskMonitor)
                {
                    EObject target = findInTransaction(transaction, object);
                    if (target.eContainer() == null)
                    {
                        Configuration configuration = (Configuration)transaction.getTopObjectByFqn("Configuration"); //$NON-NLS-1$
                        configuration.getCatalogs().remove(target);
                        configuration.getSubsystems().remove(target);
                        for (Subsystem subsystem : configuration.getSubsystems())
                        {
                            subsystem.getContent().remove(target);
                        }
                    }
                    EcoreUtil.remove(target);
                    return null;
                }
            });
            for (IRefactoringOperation operation : operations)
            {
                if (operation instanceof IRefactoringPostProcessor)
                {
                    ((IRefactoringPostProcessor)operation).postProcess();
                }
            }
        }, ResourcesPlugin.getWorkspace().getRoot(), IWorkspace.AVOID_UPDATE, null);
        return status;
    }

    static EObject findInTransaction(IBmTransaction transaction, EObject object)
    {
        EObject container = object.eContainer();
        if (container == null)
        {
            String fqn = object instanceof Configuration ? "Configuration" //$NON-NLS-1$
                : object.eClass().getName() + '.' + ((MdObject)object).getName();
            IBmObject found = transaction.getTopObjectByFqn(fqn);
            return found != null ? found : object;
        }
        EObject foundContainer = findInTransaction(transaction, container);
        if (foundContainer != container && object instanceof MdObject)
        {
            for (Object candidate : (Collection<?>)foundContainer.eGet(object.eContainmentFeature()))
            {
                if (candidate instanceof MdObject && ((EObject)candidate).eClass() == object.eClass()
                    && ((MdObject)object).getName().equals(((MdObject)candidate).getName()))
                {
                    return (EObject)candidate;
                }
            }
        }
        return object;
    }

    private static IBmModel getModel(MdObject object)
    {
        return StubServices.get(IBmModelManager.class)
            .getModel(StubServices.get(IResourceLookup.class).getProject(object));
    }

    private static <T> List<T> createContributors(String elementName, Class<T> type) throws CoreException
    {
        List<T> result = new ArrayList<>();
        for (IConfigurationElement element : Platform.getExtensionRegistry()
            .getConfigurationElementsFor("com._1c.g5.v8.dt.stubs.refactoringContributors")) //$NON-NLS-1$
        {
            if (elementName.equals(element.getName()))
            {
                result.add(type.cast(element.createExecutableExtension("class"))); //$NON-NLS-1$
            }
        }
        return result;
    }

    private static void addAll(CompositeChange change, Collection<Change> changes)
    {
        if (changes != null)
        {
            changes.forEach(change::add);
        }
    }
}
