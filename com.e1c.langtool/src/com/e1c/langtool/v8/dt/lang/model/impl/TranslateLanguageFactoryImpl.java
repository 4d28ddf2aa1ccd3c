package com.e1c.langtool.v8.dt.lang.model.impl;

import com.e1c.langtool.platform.TranslationOption;
import com.e1c.langtool.v8.dt.lang.model.TranslateLanguageFactory;
import com.e1c.langtool.v8.dt.lang.model.V8TranslateLanguage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * The factory of the translate language package.
 */
public final class TranslateLanguageFactoryImpl
    extends EFactoryImpl
    implements TranslateLanguageFactory
{
    @Override
    public EObject create(EClass eClass)
    {
        if (eClass.getEPackage() == getEPackage() && "V8TranslateLanguage".equals(eClass.getName())) //$NON-NLS-1$
        {
            return createV8TranslateLanguage();
        }
        throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public V8TranslateLanguage createV8TranslateLanguage()
    {
        return new V8TranslateLanguageImpl();
    }

    @Override
    public Object createFromString(EDataType eDataType, String initialValue)
    {
        if (eDataType.getInstanceClass() == TranslationOption.class)
        {
            return initialValue == null || initialValue.isEmpty() ? null : TranslationOption.valueOf(initialValue);
        }
        return super.createFromString(eDataType, initialValue);
    }

    @Override
    public String convertToString(EDataType eDataType, Object instanceValue)
    {
        if (eDataType.getInstanceClass() == TranslationOption.class)
        {
            return instanceValue == null ? null : ((TranslationOption)instanceValue).name();
        }
        return super.convertToString(eDataType, instanceValue);
    }
}
