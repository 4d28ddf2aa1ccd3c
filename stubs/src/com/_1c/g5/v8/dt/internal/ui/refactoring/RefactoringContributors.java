// Stand-in for 1C:EDT: reader of the refactoring contributors extension point, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.internal.ui.refactoring;

import com._1c.g5.v8.dt.internal.ui.UiServices;
import com._1c.g5.v8.dt.refactoring.core.IDeleteRefactoringContributor;
import com._1c.g5.v8.dt.refactoring.core.IRenameRefactoringContributor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Creates the contributors registered at the extension point {@code com._1c.g5.v8.dt.stubs.refactoringContributors}
 * (elements {@code renameContributor} and {@code deleteContributor}, attribute {@code class}); new instances for
 * every refactoring run.
 */
public final class RefactoringContributors
{
    /** Id of the extension point. */
    public static final String EXTENSION_POINT = "com._1c.g5.v8.dt.stubs.refactoringContributors"; //$NON-NLS-1$

    private RefactoringContributors()
    {
    }

    /**
     * Creates the rename contributors.
     *
     * @return the contributors, never {@code null}
     */
    public static List<IRenameRefactoringContributor> createRenameContributors()
    {
        return create("renameContributor", IRenameRefactoringContributor.class); //$NON-NLS-1$
    }

    /**
     * Creates the delete contributors.
     *
     * @return the contributors, never {@code null}
     */
    public static List<IDeleteRefactoringContributor> createDeleteContributors()
    {
        return create("deleteContributor", IDeleteRefactoringContributor.class); //$NON-NLS-1$
    }

    private static <T> List<T> create(String elementName, Class<T> type)
    {
        List<T> result = new ArrayList<>();
        for (IConfigurationElement element : Platform.getExtensionRegistry()
            .getConfigurationElementsFor(EXTENSION_POINT))
        {
            if (!elementName.equals(element.getName()))
            {
                continue;
            }
            try
            {
                Object contributor = element.createExecutableExtension("class"); //$NON-NLS-1$
                if (type.isInstance(contributor))
                {
                    result.add(type.cast(contributor));
                }
                else
                {
                    String className = element.getAttribute("class"); //$NON-NLS-1$
                UiServices.logError(className + " is not a " + type.getName(), null); //$NON-NLS-1$
                }
            }
            catch (CoreException | RuntimeException | LinkageError e)
            {
                String className = element.getAttribute("class"); //$NON-NLS-1$
                UiServices.logError("Cannot create the refactoring contributor " + className, e); //$NON-NLS-1$
            }
        }
        return result;
    }
}
