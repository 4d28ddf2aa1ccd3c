package com.e1c.langtool.v8.dt.ui.projecteditor;

import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;
import com.e1c.langtool.v8.dt.lang.model.TranslateLanguagePackage;

import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * The features of a {@link com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage} that the translate language
 * sections and wizards show and edit.
 */
public final class LanguageLiterals
{
    /** The name of the language (String). */
    public static final EStructuralFeature NAME = MdClassPackage.Literals.MD_OBJECT__NAME;

    /** The synonyms of the language by language code ({@code EMap<String, String>}). */
    public static final EStructuralFeature SYNONYM = MdClassPackage.Literals.MD_OBJECT__SYNONYM;

    /** The comment of the language (String). */
    public static final EStructuralFeature COMMENT = MdClassPackage.Literals.MD_OBJECT__COMMENT;

    /** The code of the language (String). */
    public static final EStructuralFeature CODE = MdClassPackage.Literals.LANGUAGE__LANGUAGE_CODE;

    /** The translation option of the language ({@link com.e1c.langtool.platform.TranslationOption}). */
    public static final EStructuralFeature OPTION = TranslateLanguagePackage.Literals.V8_TRANSLATE_LANGUAGE__OPTION;

    private LanguageLiterals()
    {
    }
}
