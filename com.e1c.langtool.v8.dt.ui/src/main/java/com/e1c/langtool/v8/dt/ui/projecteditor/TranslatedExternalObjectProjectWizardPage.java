/*
 * Supplies the wizard page for an external-object translated project and decides which base
 * project names it can offer. Names are offered only when the page was built with
 * requireBaseProject set. They come from the translating configuration project linked to the
 * edited project's translating project. In every other case the list is empty.
 */
package com.e1c.langtool.v8.dt.ui.projecteditor;

import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.v8.dt.external.ITranslatingExternalObjectProject;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.resources.IProject;

public class TranslatedExternalObjectProjectWizardPage extends AbstractTranslatedDependentProjectWizardPage
{
    /**
     * Fixed at construction; when false, getBaseProjectNames returns an empty list without
     * consulting the translating project manager.
     */
    private final boolean requireBaseProject;
    
    public TranslatedExternalObjectProjectWizardPage(IObservableMap<Object, Object> attributesMap,
        ITranslatingProjectManager translatingProjectManager, boolean requireBaseProject)
    {
        super(attributesMap, translatingProjectManager);
        setTitle(Messages.TranslatedExternalObjectProjectWizardPage_title);
        setDescription(Messages.TranslatedExternalObjectProjectWizardPage_description);
        this.requireBaseProject = requireBaseProject;
    }
    
    @Override
    protected List<String> getBaseProjectNames()
    {
        if (requireBaseProject)
        {
            List<String> names = new ArrayList<>();
            IProject project = getContext().getProject();
            ITranslatingProject translating = translatingProjectManager.getProject(project);
            // If the translating project is not an external-object one, or it has no configuration
            // project, names stays the empty list created above.
            if (translating instanceof ITranslatingExternalObjectProject)
            {
                if (((ITranslatingExternalObjectProject)translating).getTranslatingConfigurationProject() != null)
                {
                    // Each translated project of the configuration becomes one name, in the
                    // configuration's order; if two translated projects share a name, the name
                    // appears twice.
                    names = ((ITranslatingExternalObjectProject)translating).getTranslatingConfigurationProject()
                        .getTranslatedProjects().stream().map(t -> t.getProjectName()).collect(Collectors.toList());
                }
            }
            
            return names;
        } else
        {
            return new ArrayList<>();
        }
    }
    
}
