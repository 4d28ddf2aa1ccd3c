package com.e1c.langtool.v8.dt.lang.model;

import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.platform.TranslationOption;

/**
 * A translate language of a V8 project: a metadata language with a translation option, stored in
 * {@code DT-INF/languages/<code>.lang} of the project that holds it.
 */
public interface V8TranslateLanguage
    extends Language, TranslateLanguage
{
    void setOption(TranslationOption option);
}
