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
    /**
     * @return the name of the translated Eclipse project
     */
    String getName();

    /**
     * @param name the name of the translated Eclipse project
     */
    void setName(String name);

    /**
     * @return the name of the default language of the translated project; {@code null} means the source
     *     project's default language
     */
    String getDefaultLanguageName();

    /**
     * @param name the name of the default language of the translated project, or {@code null}
     */
    void setDefaultLanguageName(String name);

    /**
     * @return the script variant of the translated project, or {@code null} when it is not set (the source
     *     project's one)
     */
    ScriptVariant getScriptVariant();

    /**
     * @param scriptVariant the script variant of the translated project
     */
    void setScriptVariant(ScriptVariant scriptVariant);

    /**
     * Unsets the script variant.
     */
    void unsetScriptVariant();

    /**
     * @return whether the script variant is set
     */
    boolean isSetScriptVariant();

    /**
     * @return the live list of the names of the interface languages of the translated project
     */
    EList<String> getInterfaceLanguageNames();
}
