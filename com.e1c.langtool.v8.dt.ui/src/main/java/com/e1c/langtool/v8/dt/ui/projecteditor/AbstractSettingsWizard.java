/*
 * Holds a wizard's editing state as a map from EMF features to values, so pages can bind to the
 * map instead of to the model. updateAttributeMap copies the configured features out of an EObject
 * and adds the editing context's project under a string key. updateObject writes only the feature
 * entries back. The editing context must be set before updateAttributeMap runs, because that
 * method reads the project from it.
 */
package com.e1c.langtool.v8.dt.ui.projecteditor;

import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.observable.map.WritableMap;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.Wizard;

public abstract class AbstractSettingsWizard extends Wizard implements IWizard {
    /**
     * Features copied in both directions, in array order; the extra project entry is never written
     * back, because updateObject iterates only this array.
     */
    private final EStructuralFeature[] features;
    
    private static final String ATTR_CONTEXT_PROJECT = "contectProject"; //$NON-NLS-1$
    
    protected IObservableMap<Object, Object> attributesMap = new WritableMap<>();
    
    private ISettingsEditingContext editingContext;
    
    public AbstractSettingsWizard(EStructuralFeature[] features) {
        this.features = features;
    }

    public ISettingsEditingContext getEditingContext() {
        return editingContext;
    }

    public void setEditingContext(ISettingsEditingContext editingContext) {
        this.editingContext = editingContext;
    }
    
    /**
     * Fill attributesMap map feature from EObject
     * @param object
     */
    protected void updateAttributeMap(EObject object) {
        for (EStructuralFeature feature : features) {
            // An unsettable feature that is not set maps to null rather than to its default, and
            // updateObject turns that null back into eUnset, so the unset state survives a round
            // trip.
            if (feature.isUnsettable() && !object.eIsSet(feature)) {
                attributesMap.put(feature, null);
            } else {
                attributesMap.put(feature, object.eGet(feature)); 
            }
        }
        attributesMap.put(ATTR_CONTEXT_PROJECT, getEditingContext().getProject());
    }
    
    
    /**
     * Fill features in eObject from attributesMap map
     * @param object
     */
    protected void updateObject(EObject object) {
        for (EStructuralFeature feature : features) {
            Object value = attributesMap.get(feature);
            if (value == null && feature.isUnsettable()) {
                object.eUnset(feature);
            } else {
                object.eSet(feature, value);
            }
        }
    }
    
}
