/*
 * Resolves a dotted field path against a type's datatype definition and its EMF class at the same
 * time, and records the name taken at each step on both sides. Every constructor turns its path
 * into a list: a dot-notation string, a FieldRef array or a FieldRef list. walk consumes one
 * element per call and recurses into the property's datatype and the feature's EMF type. At the
 * last element it keeps the leaf EMF feature and datatype. The getters then expose the EMF names
 * as base and full paths, the datatype names, and facts about the leaf feature; all of them depend
 * on the walk having run in the constructor.
 */
package com.torneno.type.external.teneoimpl;

import com.torneno.common.emf.EmfUtils;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.InvalidDotNotationException;
import com.torneno.type.InvalidPropertyException;
import com.torneno.type.external.FieldRef;
import com.torneno.type.model.AppianExtendedMetaData;
import com.torneno.type.util.DatatypeUtils;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.FeatureMapUtil;

public class EmfFieldRef {
    private final List<String> appianNames = Lists.newArrayList();
    private final List<String> emfNames = Lists.newArrayList();
    private final List<FieldRef> fieldRefs;
    /**
     * Set together with appianLeafType only when walk reaches the last element of the path.
     */
    private EStructuralFeature emfFeature;
    private Datatype appianLeafType;

    public EmfFieldRef(ExtendedDataTypeProvider ts, Datatype appianRoot, EClass emfRoot, String dotNotation) throws InvalidDotNotationException, InvalidPropertyException {
        this(ts, appianRoot, emfRoot, DatatypeUtils.getFieldRefs(appianRoot.getId(), dotNotation, ts));
    }

    public EmfFieldRef(ExtendedDataTypeProvider ts, Datatype appianRoot, EClass emfRoot, FieldRef[] path) {
        this(ts, appianRoot, emfRoot, Arrays.asList(path));
    }

    public EmfFieldRef(ExtendedDataTypeProvider ts, Datatype appianRoot, EClass emfRoot, List<FieldRef> path) {
        // The path is stored as given, and walk reads its first element directly, so it must not
        // be empty.
        fieldRefs = path;
        walk(ts, appianRoot, emfRoot, path, false);
    }

    private void walk(
        ExtendedDataTypeProvider ts,
        Datatype appianRoot,
        EClassifier emfRoot,
        List<FieldRef> path,
        boolean isAtt) {
        // Each call takes path.get(0) and hands subList(1, size) to the next call, so the
        // recursion goes as deep as the path is long.
        String curr = path.get(0).getName();
        appianNames.add(curr);

        // A list type has no instance properties of its own, so the property is looked up on its
        // element type.
        if(appianRoot.isListType()){
            appianRoot = ts.getType(appianRoot.getTypeof()); //Use typeof if this is a list
        }
        NamedTypedValue appianProp = appianRoot.getInstanceProperty(curr);
        if (appianProp == null) {
            StringBuilder msg = new StringBuilder();
            msg.append("Can't find property [");
            msg.append(curr).append("] of Appian type [");
            msg.append(appianRoot.getQualifiedName()).append("]");
            throw new IllegalArgumentException(msg.toString());
        }
        Datatype appianPropType = ts.getType(appianProp.getInstanceType());

        // "@attributes" exists only on the datatype side: the walk steps into its type but keeps
        // the same EMF class, and passes isAtt=true so the next name is looked up as an attribute.
        // For example, "@attributes.id" on a type resolves id as an attribute of the same EClass,
        // and emfNames receives only id's feature name.
        if ("@attributes".equals(curr)) {  /* TODO use a constant */

            //Process @attributes with the same EMF root
            walk(ts, appianPropType, emfRoot, path.subList(1, path.size()), true);
        } else {

            // emfRoot is cast to EClass, so every feature passed through before the leaf must have
            // a class as its type.
            EStructuralFeature feature = AppianExtendedMetaData.getFeature((EClass)emfRoot, curr, isAtt);
            if (feature == null) {
                StringBuilder msg = new StringBuilder();
                msg.append("Can't find property [");
                msg.append(curr).append("] of EMF type [");
                msg.append(EmfUtils.getTypeNameLogString(emfRoot, false)).append("]");
                throw new IllegalArgumentException(msg.toString());
            }
            emfNames.add(feature.getName());
            // At the last element the feature and its datatype become the leaf; otherwise the walk
            // continues from the property's datatype and the feature's EType.
            if (path.size() == 1) {
                emfFeature = feature;
                appianLeafType = appianPropType;
            } else {
                walk(ts, appianPropType, feature.getEType(), path.subList(1, path.size()), false);
            }
        }
    }

    public EStructuralFeature getFeature() {
        return emfFeature;
    }

    public Class<?> getJavaClass() {
        return emfFeature.getEType().getInstanceClass();
    }

    public Datatype getAppianLeafType() {
        return appianLeafType;
    }

    /**
     * Returns true if fieldpath refers to a particular property of a nested object.
     */
    public boolean isNested() {
        // Counts only EMF steps, so "address.city" is nested but "@attributes.id" is not.
        return emfNames.size() > 1;
    }
    public boolean isMany() {
        return FeatureMapUtil.isMany(emfFeature.eContainer(), emfFeature);
    }
    public String getLeafName() {
        return emfNames.get(emfNames.size() - 1);
    }
    /**
     * Joins every EMF name except the last with dots; for example, ["address", "city"] gives
     * "address", and a single-step path gives "".
     */
    public String getBasePath() {
        return StringUtils.join(getBasePathAsList(), ".");
    }
    public List<String> getBasePathAsList(){
        return emfNames.subList(0, emfNames.size() - 1);
    }

    /**
     * Full path within the root type's column.
     */
    public String getFullPath() {
        return StringUtils.join(emfNames, ".");
    }

    public List<String> getFullPathAsList() {
        // Returns the list held by this object, so changes a caller makes to it alter this
        // object's paths.
        return emfNames;
    }
    public String getFullAppianPath() {
        return DatatypeUtils.toDotNotation(appianNames);
    }

    public List<String> getFullAppianPathAsList() {
        return appianNames;
    }

    public List<FieldRef> getFieldRefs() {
        return fieldRefs;
    }
}
