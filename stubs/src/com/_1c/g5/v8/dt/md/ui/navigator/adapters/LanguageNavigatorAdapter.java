// Stand-in for 1C:EDT: Project Explorer items of languages, written for the Language Tool plug-in to run against.
package com._1c.g5.v8.dt.md.ui.navigator.adapters;

import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;
import com._1c.g5.v8.dt.navigator.adapters.IndexedTopObjectCollectionNavigatorAdapterBase;

import org.eclipse.core.resources.IProject;

/**
 * Project Explorer items of the languages of a configuration.
 */
public final class LanguageNavigatorAdapter
{
    private LanguageNavigatorAdapter()
    {
    }

    /**
     * The "Languages" folder of a project.
     */
    public static class Folder
        extends IndexedTopObjectCollectionNavigatorAdapterBase<Language, Configuration>
    {
        public Folder(IProject project)
        {
            super(project, MdClassPackage.Literals.CONFIGURATION__LANGUAGES, "Languages");
        }
    }
}
