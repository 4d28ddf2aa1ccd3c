package com.e1c.langtool.v8.dt.settings.model;

import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * The settings of a translated project, stored in {@code DT-INF/translated/<name>.tproj} of the source project.
 */
public interface V8TranslatedProject
    extends EObject
{
    /** The name of the translated Eclipse project. */
    String getName();

    void setName(String name);

    /** The name of the default language; {@code null} means the source project's. */
    String getDefaultLanguageName();

    ScriptVariant getScriptVariant();

    boolean isSetScriptVariant();

    EList<String> getInterfaceLanguageNames();
}
