package com.e1c.langtool.v8.dt.settings.model.impl;

import com.e1c.langtool.v8.dt.settings.model.V8TranslatedExtensionProject;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedExternalObjectProject;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProject;
import com.e1c.langtool.v8.dt.settings.model.V8TranslatedProjectFactory;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * The factory of the translated-project settings package.
 */
public final class V8TranslatedProjectFactoryImpl
    extends EFactoryImpl
    implements V8TranslatedProjectFactory
{
    @Override
    public EObject create(EClass eClass)
    {
        if (eClass.getEPackage() == getEPackage())
        {
            switch (eClass.getName())
            {
                case "V8TranslatedProject": //$NON-NLS-1$
                    return createV8TranslatedProject();
                case "V8TranslatedExtensionProject": //$NON-NLS-1$
                    return createV8TranslatedExtensionProject();
                case "V8TranslatedExternalObjectProject": //$NON-NLS-1$
                    return createV8TranslatedExternalObjectProject();
                default:
                    break;
            }
        }
        throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public V8TranslatedProject createV8TranslatedProject()
    {
        return new V8TranslatedProjectImpl();
    }

    @Override
    public V8TranslatedExtensionProject createV8TranslatedExtensionProject()
    {
        return new V8TranslatedExtensionProjectImpl();
    }

    @Override
    public V8TranslatedExternalObjectProject createV8TranslatedExternalObjectProject()
    {
        return new V8TranslatedExternalObjectProjectImpl();
    }
}
