/*
 * Implements a translate language as a metadata language whose option is kept through EMF's
 * reflective eGet and eSet, keyed by the attribute from the package literals, rather than in a
 * Java field.
 */
package com.e1c.langtool.v8.dt.lang.model.impl;

import com._1c.g5.v8.dt.metadata.mdclass.impl.LanguageImpl;
import com.e1c.langtool.platform.TranslationOption;
import com.e1c.langtool.v8.dt.lang.model.TranslateLanguagePackage;
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;

import org.eclipse.emf.ecore.EClass;

/**
 * A translate language: the metadata language plus the {@code option} attribute, stored reflectively.
 */
public class V8TranslateLanguageImpl
    extends LanguageImpl
    implements V8TranslateLanguage
{
    /**
     * Instances are created through the factory.
     */
    protected V8TranslateLanguageImpl()
    {
    }

    @Override
    protected EClass eStaticClass()
    {
        // Reports the class built in code, so the reflective calls below can resolve the option
        // feature, which Language's own class lacks.
        return TranslateLanguagePackage.Literals.V8_TRANSLATE_LANGUAGE;
    }

    @Override
    public TranslationOption getOption()
    {
        return (TranslationOption)eGet(TranslateLanguagePackage.Literals.V8_TRANSLATE_LANGUAGE__OPTION);
    }

    @Override
    public void setOption(TranslationOption option)
    {
        eSet(TranslateLanguagePackage.Literals.V8_TRANSLATE_LANGUAGE__OPTION, option);
    }
}
