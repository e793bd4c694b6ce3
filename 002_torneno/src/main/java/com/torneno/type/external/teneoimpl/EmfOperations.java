package com.torneno.type.external.teneoimpl;

import com.torneno.common.emf.EmfTypedValue;
import com.torneno.type.model.AppianExtendedMetaData;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.ExtendedMetaData;
import org.eclipse.emf.teneo.hibernate.HbSessionDataStore;

/**
 * Applies the ":" (set) and "&:" (append) operations to EMF-backed values, deleting replaced
 * objects through the Hibernate session.
 */
public class EmfOperations {
    private HbSessionDataStore ds;
    public EmfOperations(HbSessionDataStore ds) {
        this.ds = ds;
    }
    
    public EmfTypedValue executeOperation(EmfTypedValue left, EmfTypedValue right, String operation) {
        if (":".equals(operation)) {
            return set(left, right);
        }
        if ("&:".equals(operation)) {
            return append(left, right);
        }
        throw new RuntimeException("Invalid operation '" + operation + "'");
    }
    
    public EmfTypedValue set(EmfTypedValue left, EmfTypedValue right) {
        // Primitives and lists are replaced by value, with nothing to delete.
        if (left.isPrimitive() || left.isList()) {
            return right;
        }
        
        EObject leftEObject = (EObject)left.getValue();
        // A root object is overwritten in place so that its identity is kept.
        if (leftEObject.eContainer() == null) {
            // there is nothing 'containing' the parent object, delete everything
            // within it and set all properties equal to those of right
            overwrite(leftEObject, (EObject)right.getValue());
            return left; // return left (now overwritten) EObject
        }
        // if the left EObject has only one value, delete it
        if (!leftEObject.eContainmentFeature().isMany()) {
            ds.getSessionFactory().getCurrentSession().delete(leftEObject);
        }
        return right;
    }

    /**
     * Deletes the single-valued containment references of {@code to}, then sets each of its
     * properties to the value of the property with the same XML name in {@code from}.
     */
    private void overwrite(EObject to, EObject from) {
        deleteReferences(to);
        for (EStructuralFeature feature : to.eClass().getEAllStructuralFeatures()) {
            String featureName = ExtendedMetaData.INSTANCE.getName(feature);
            EStructuralFeature assignFeature = AppianExtendedMetaData.getFeatureByXmlName(from.eClass(), featureName);
            // Features are matched by XML name because the two objects may belong to different
            // EClasses; every feature of to must exist on from.
            to.eSet(feature, from.eGet(assignFeature));
        }
    }
    private void deleteReferences(EObject eObject) {
        for (EReference ref : eObject.eClass().getEAllReferences()) {
            // Only single-valued containment references are deleted, since overwrite replaces those values.
            if (!ref.isMany() && ref.isContainment()) {
                EObject value = (EObject)eObject.eGet(ref);
                if (value != null) {
                    ds.getSessionFactory().getCurrentSession().delete(value);
                }
            }
        }
    }
    
    public EmfTypedValue append(EmfTypedValue left, EmfTypedValue right) {
        // Strings are concatenated; right is assumed to hold a String as well.
        if (left.getValue() instanceof String) {
            left.setValue(((String)left.getValue()) + ((String)right.getValue()));
            return left;
        }
        // Appending to a value that is neither a string nor a list leaves it unchanged.
        if(!left.isList()){
            return left;	//just return left
        }
        
        List list = (List)left.getValue();
        if (right.isList()) {
            // The left list is changed in place, and left is returned.
            list.addAll((List)right.getValue());
        } else {
            list.add(right.getValue());
        }
        return left;
    }
}
