/*
 * Converts record values, held as Object arrays in the order of a Datatype's instance properties,
 * into EMF EObjects and back again. toEcoreValue walks the properties in order and sends each one
 * to a handler: "@attributes" goes to convertAttributesToEmf, "|"-named choice groups go to
 * convertChoiceGroupToEmf, and all other properties go to setValue. Each of these hands the value
 * to the EcoreConverter that the EcoreContext picks for its type. fromEcoreValue mirrors that walk
 * and fills an Object array, using the context's visited stack to return null for an EObject
 * already being converted. Both directions first reject an EClass whose ExtendedMetaData names
 * repeat, and a static counter shared by all instances keeps generated attribute names distinct.
 */
package com.torneno.type.data.ecore;

import com.torneno.common.emf.EmfTypedValue;
import com.torneno.common.emf.EmfUtils;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.util.DatatypeUtils;
import com.torneno.type.util.Datatypes;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.emf.ecore.xml.type.XMLTypePackage;

/**
 * Converts Dictionary, Record, and WS data type values to/from ECore
 */
class RecordEcoreConverter extends EcoreConverter {

  /**
   * Used only to report an any-attribute dictionary key that collides with a declared attribute.
   */
  private static final Logger LOG = Logger.getLogger(RecordEcoreConverter.class);

  /**
   * The values array, the nillables array and instanceProperties are read in step by the same
   * index, so values needs at least as many slots as there are instance properties.
   */
  @Override
  Object toEcoreValue(EClassifier eClassifier, TypedValue typedValue, EcoreContext ecoreContext, boolean recordIsNillable) {
    EClass eClass = (EClass) eClassifier;
    Datatype recordDatatype = ecoreContext.getDatatype(typedValue.getInstanceType());

    // The duplicate check runs before anything is created, so a class with colliding XML names
    // fails before any EObject exists.
    throwExceptionIfDuplicateFieldsPresentToEcore(eClass, recordDatatype.getQualifiedName());

    // The instance comes from the class's own package factory, so the EObject matches the EClass
    // resolved for this feature.
    EObject eObject = eClass.getEPackage().getEFactoryInstance().create(eClass);
    NamedTypedValue[] instanceProperties = recordDatatype.getInstanceProperties();
    if (Datatypes.isXsdComplexTypeWithSimpleContent(recordDatatype)) {
      notSupported("simple content", typedValue);
    }
    Object[] values = (Object[]) typedValue.getValue();
    // The xsi:nil flag decides two things below: a non-nillable nil record becomes null, and a
    // nillable nil record keeps only its attributes.
    boolean xsiNilIsTrue = DatatypeUtils.isRecordXsiNil(typedValue, ecoreContext.getDatatypeProvider());
    // A missing array, or an xsi:nil record that is not nillable, converts to null, so no EObject is
    // returned even though one was already created above.
    if (values == null || (xsiNilIsTrue && !recordIsNillable)) {
      return null;
    }
    // 4 = element feature, 0 = unspecified feature
    int checkFeatureKind = 4;
    if (Datatypes.isXsdComplexTypeWithSimpleContent(recordDatatype)) {
      checkFeatureKind = 0;
    }
    // The index advances right after the nillable flag is read, before any branch can continue, so
    // the choice-group and @attributes paths stay aligned with later properties.
    int i = 0;
    boolean[] nillables = Datatypes.getXsdNillableFlagForInstanceProperties(recordDatatype);
    for (NamedTypedValue namedTypedValue : instanceProperties) {
      Object value = values[i];
      boolean isPropertyNillable = nillables[i++];
      Long propertyTypeId = namedTypedValue.getInstanceType();
      String propName = namedTypedValue.getName();
      // A property name containing "|" marks a choice group, whose value is one union member or,
      // for list types, an array of members.
      if (propName.contains("|")) {
        notSupported("choice group", typedValue);
        // TODO check spec constraint on which properties can't be list types (like unions)
        Datatype choiceGroupDt = ecoreContext.getDatatype(propertyTypeId);
        // For a list-typed choice group, each item is a TypedValue and is converted separately
        // against the item datatype, so several member elements can be added to the same EObject.
        if (choiceGroupDt.isListType()) {
          choiceGroupDt = DatatypeUtils.getItemsDatatype(choiceGroupDt, ecoreContext.getDatatypeProvider());
          for (Object o : (Object[]) value) {
            convertChoiceGroupToEmf(choiceGroupDt, (TypedValue) o, eObject, ecoreContext);
          }
        } else {
          convertChoiceGroupToEmf(choiceGroupDt, (TypedValue) value, eObject, ecoreContext);
        }
        continue;
      }
      // The value is paired with the declared property type, so setValue picks the converter by
      // declared type rather than by the runtime class of the value.
      TypedValue featureTypedValue = new TypedValue(propertyTypeId, value);
      // The "@attributes" property holds a nested record of attribute values, which is written as
      // attribute features rather than as an element.
      if ("@attributes".equals(propName)) {
        convertAttributesToEmf(featureTypedValue, eObject, ecoreContext);
        continue;
      }
      // For simple-content types the lookup uses kind 0 instead of the element kind, so names are
      // matched without restricting the feature kind.
      EStructuralFeature eFeature = getFeature(eClass, propName, checkFeatureKind, ecoreContext, typedValue);
      // feature kinds 4 and 5: element and element wildcard
      boolean nullElementOrList = recordIsNillable && xsiNilIsTrue
          && (4 == ecoreContext.getAppianExtendedMetaData().getFeatureKind(eFeature) || 5 == ecoreContext
              .getAppianExtendedMetaData().getFeatureKind(eFeature));
      // For a nillable record marked xsi:nil, element and element-wildcard features are skipped
      // while attributes are still written. For example, with properties @attributes and name,
      // only the attributes appear and name is left unset.
      if (!nullElementOrList) {
        setValue(4, eObject, eFeature, featureTypedValue, ecoreContext, isPropertyNillable);
      }
    }
    return eObject;
  }

  /**
   * Returns {@code true} if the @nil attribute is set
   */
  private boolean convertAttributesToEmf(TypedValue typedValue, EObject eObject, EcoreContext ecoreContext) {
    // Returns the @nil flag from the attributes record. All other attributes are set on the
    // EObject as a side effect.
    EClass eClass = eObject.eClass();
    Object[] recordValue = (Object[]) typedValue.getValue();
    // A null attributes record writes nothing and reports not-nil.
    if (recordValue == null) {
      return false;
    }
    Datatype dt = ecoreContext.getDatatype(typedValue.getInstanceType());
    NamedTypedValue[] instanceProperties = dt.getInstanceProperties();
    int numInstanceProperties = instanceProperties.length;
    // Stays at -1 unless a non-null @anyAttribute value is seen; if there are several, the last
    // one wins.
    int anyAttributesIdx = -1;
    boolean isNil = false;
    for (int i = 0; i < numInstanceProperties; i++) {
      NamedTypedValue property = instanceProperties[i];
      String propertyName = property.getName();
      Object propertyValue = recordValue[i];
      // The @nil value is read as a Long, and only exactly 1 counts as nil, so null or any other
      // number gives false.
      if ("@nil".equals(propertyName)) {
        // 1L means @nil is true
        isNil = propertyValue == null ? false : (Long) propertyValue == 1L;
      } else if ("@anyAttribute".equals(propertyName)) {
        notSupported("any attribute", typedValue);
        if (propertyValue != null) {
          anyAttributesIdx = i;
        }
      } else {
        // 2 = attribute feature
        EStructuralFeature eFeature = getFeature(eClass, propertyName, 2, ecoreContext, typedValue);
        TypedValue featureTypedValue = new TypedValue(property.getInstanceType(), propertyValue);
        setValue(2, eObject, eFeature, featureTypedValue, ecoreContext, false);
      }
    }
    // Dictionary entries are written only after every declared attribute, so the collision check
    // below can see the declared ones.
    if (anyAttributesIdx != -1) {
      @SuppressWarnings("unchecked")
      Map<TypedValue, TypedValue> dict = (Map<TypedValue, TypedValue>) recordValue[anyAttributesIdx];
      Set<Map.Entry<TypedValue, TypedValue>> entrySet = dict.entrySet();
      EStructuralFeature anyAttributeEFeature = ecoreContext.getAppianExtendedMetaData().getAnyAttributeFeature(eClass);
      FeatureMap featureMap = (FeatureMap) eObject.eGet(anyAttributeEFeature);
      for (Map.Entry<TypedValue, TypedValue> entry : entrySet) {
        TypedValue key = entry.getKey(), value = entry.getValue();
        // Every key must be a non-empty STRING-typed value; any other key aborts the whole
        // conversion with a ToEcoreException.
        if (key == null || key.getValue() == null || key.getValue().toString().isEmpty() || !AppianTypeLong.STRING.equals(key.getInstanceType())) {
          throw new ToEcoreException("Cannot serialize non-String dictionary key as XML attribute: " + key, typedValue);
        }
        // Null or empty values are skipped silently, so a key mapped to "" produces no attribute.
        if (value.getValue() == null || value.getValue().toString().isEmpty()) {
          continue;
        }
        Long tvType = value.getInstanceType();
        if (!Datatypes.isTypeAllowedAsXsdAnyAttribute(tvType)) {
          throw new ToEcoreException(
              String.format("Cannot serialize non-Primitive dictionary value as XML attribute. Key: %s. Value: %s ", key, value), typedValue);
        }
        // QName.valueOf parses the "{uri}local" form. For example, "{urn:x}id" gives namespace
        // "urn:x" and local part "id", while a plain "id" gives an empty namespace.
        QName qName = QName.valueOf((String) key.getValue());
        String namespaceUri = qName.getNamespaceURI();
        // A key with no namespace, or with the class's own namespace, is treated as belonging to
        // this schema.
        boolean isBuiltInSchemaAttribute = Strings.isNullOrEmpty(namespaceUri) || namespaceUri.equals(eClass.getEPackage().getNsURI());
        boolean nsStripNeeded = isBuiltInSchemaAttribute && (null != ecoreContext.getAppianExtendedMetaData().getFeatureByXmlName(eClass, qName.getLocalPart(),
                0));
        // Such a key that matches a declared feature of any kind by local name is logged and
        // dropped, so a dictionary entry never overrides a declared attribute.
        if (nsStripNeeded) {
          LOG.error("Duplicate XML attribute found in <xsd:anyAttribute/> property: " + qName);
          continue;
        }
        // An existing global attribute feature for this namespace and local name is reused; a new
        // one is built only when none is found.
        EStructuralFeature eFeature = ecoreContext.getAppianExtendedMetaData().getAttribute(namespaceUri, qName.getLocalPart());
        if (eFeature == null) {
          // The new attribute goes on the document root of the package for its namespace, and both
          // the package and the root are created on demand.
          EPackage ePackage = ecoreContext.getAppianExtendedMetaData().demandPackage(namespaceUri);
          // The package for the empty namespace gets no prefix, so the attribute is written
          // unqualified.
          if (Strings.isNullOrEmpty(namespaceUri)) {
            ePackage.setNsPrefix(null);
          }
          EClass documentRoot = ecoreContext.getAppianExtendedMetaData().getDocumentRoot(ePackage);
          if (documentRoot == null) {
            documentRoot = EmfUtils.createDocumentRoot(ePackage);
          }
          eFeature = EcoreFactory.eINSTANCE.createEAttribute();
          eFeature.setEType(XMLTypePackage.eINSTANCE.getAnySimpleType());
          // The counter suffix keeps Ecore names unique when keys share a local name across
          // namespaces, for example "id_0" and "id_1". The XML name is set to the bare local part
          // separately.
          eFeature.setName(qName.getLocalPart() + "_" + newAttributeIndex.getAndIncrement());
          // Kind 2 marks the feature as an attribute, and its anySimpleType lets any allowed
          // primitive value be stored.
          ecoreContext.getAppianExtendedMetaData().setFeatureKind(eFeature, 2);
          documentRoot.getEStructuralFeatures().add((EAttribute) eFeature);
          if (!Strings.isNullOrEmpty(qName.getNamespaceURI())) {
            ecoreContext.getAppianExtendedMetaData().setNamespace(eFeature, qName.getNamespaceURI());
          }
          ecoreContext.getAppianExtendedMetaData().setName(eFeature, qName.getLocalPart());
        }
        // The converter is chosen by the value's own type, and it is never nillable because
        // attributes cannot be nil.
        EcoreConverter ecoreConverter = ecoreContext.getEcoreConverter(tvType);
        Object attrValue = ecoreConverter.toEcoreValue(eFeature.getEType(), value, ecoreContext, false);
        // Entries are appended to the class's any-attribute feature map, in the dictionary's
        // iteration order.
        featureMap.add(eFeature, attrValue);
      }
    }
    return isNil;
  }

  /**
   * Finds the union member whose type id equals the value's instance type and sets the element
   * feature named by the matching union key. If no member matches, nothing is written.
   */
  private void convertChoiceGroupToEmf(Datatype choiceGroupDt, TypedValue typedValue, EObject eObject, EcoreContext ecoreContext) {
    Long memberDtId = typedValue.getInstanceType();
    EClass eClass = eObject.eClass();
    Long[] unionTypes = Datatypes.getUnionTypes(choiceGroupDt);
    String[] unionKeys = Datatypes.getUnionKeys(choiceGroupDt);
    for (int i = 0; i < unionTypes.length; i++) {
      if (!unionTypes[i].equals(memberDtId)) {
        continue;
      }
      Datatype memberDatatype = ecoreContext.getDatatype(memberDtId);
      EStructuralFeature eFeature = getFeature(eClass, unionKeys[i], 4, ecoreContext, typedValue);
      boolean isNillable = Datatypes.getXsdNillableFlagForInstanceProperty(memberDatatype, i);
      setValue(4, eObject, eFeature, typedValue, ecoreContext, isNillable);
      // Stops at the first match, so a type listed twice in the union only ever fills its first
      // key.
      break;
    }
  }

  /**
   * Converts the value with the converter for its declared type, then stores it in one of three
   * ways: into a group or substitution-affiliation feature map, by appending to a many-valued
   * feature, or by setting or unsetting a single-valued feature.
   */
  private void setValue(int featureKind, EObject eObject, EStructuralFeature eFeature, TypedValue featureTypedValue, EcoreContext ecoreContext, boolean nillable) {
    Datatype featureDatatype = ecoreContext.getDatatype(featureTypedValue.getInstanceType());
    EcoreConverter ecoreConverter = ecoreContext.getEcoreConverter(featureTypedValue.getInstanceType());
    Object emfValue = ecoreConverter.toEcoreValue(eFeature.getEType(), featureTypedValue, ecoreContext, nillable);
    // A feature is looked up first in its model group and then in its substitution-group
    // affiliation; either one means the value lives in that feature map rather than directly on
    // the object.
    EStructuralFeature groupFeature = ecoreContext.getAppianExtendedMetaData().getGroup(eFeature);
    if (groupFeature == null) {
      groupFeature = ecoreContext.getAppianExtendedMetaData().getAffiliation(eFeature);
    }
    if (groupFeature != null) {
      notSupported("feature map", featureTypedValue);
      FeatureMap featureMap = (FeatureMap) eObject.eGet(groupFeature);
      featureMap.add(eFeature, emfValue);
    } else if (eFeature.isMany()) {
      // Only Collection results are appended, so a null or scalar result leaves a many-valued
      // feature unchanged. Items are added to the existing list rather than replacing it.
      if (emfValue instanceof Collection<?>) {
        @SuppressWarnings("unchecked")
        Collection<Object> featureValues = (Collection<Object>) eObject.eGet(eFeature);
        Collection<?> collection = (Collection<?>) emfValue;
        // Null items are dropped unless the property is nillable, for example [a, null, b] becomes
        // [a, b].
        cleanNulls(collection, nillable);
        featureValues.addAll(collection);
      }
    } else {
      /*
       * if the Appian type of this instance property is mapped to an Xsd list type, and the
       * emfValue is null, then set the eObject to unset, or else EMF will omit the list instance property
       */
      if (emfValue == null && Datatypes.isXsdList(featureDatatype)) {
        eObject.eUnset(eFeature);
      } else {
        // Single-valued features can still hold a collection, such as an XSD list, so its nulls
        // are cleaned the same way before the value is set.
        if (emfValue instanceof Collection<?>) {
          cleanNulls((Collection<?>) emfValue, nillable);
        }
        eObject.eSet(eFeature, emfValue);
      }
    }
  }

  /**
   * Resolves a feature by XML name and kind, using the metadata's fallback lookup, and raises a
   * ToEcoreException naming the missing property instead of returning null.
   */
  private EStructuralFeature getFeature(EClass eClass, String featureName, int featureKind, EcoreContext ecoreContext,
      TypedValue tvBeingConverted) {
    EStructuralFeature eFeature = ecoreContext.getAppianExtendedMetaData().getFeatureByXmlNameWithFallback(eClass, featureName, featureKind);
    if (eFeature == null) {
      throw new ToEcoreException("No efeature found with name " + featureName, tvBeingConverted);
    }
    return eFeature;
  }

  /**
   * removeAll with this set removes every null occurrence in one call.
   */
  private static final Set<?> NULL_SINGLETON = Collections.singleton(null);

  private void cleanNulls(Collection<?> emfValue, boolean nillable) {
    if (!nillable) {
      emfValue.removeAll(NULL_SINGLETON);
    }
  }

  /**
   * Returns an Object array in instance-property order, or null when the record is absent, already
   * being visited, or entirely empty.
   */
  @Override
  Object fromEcoreValue(Datatype targetDt, EmfTypedValue emfTypedValue, EcoreContext ecoreContext, boolean recordIsNillable) {
    EClass eClass = (EClass) emfTypedValue.getType();
    throwExceptionIfDuplicateFieldsPresentFromEcore(eClass, targetDt.getQualifiedName());
    EObject eObject = (EObject) emfTypedValue.getValue();
    // An EObject already on the visited stack is treated as null, which stops reference cycles
    // from recursing forever.
    if (ecoreContext.isVisited(eObject)) {
      return null;
    }
    // A nillable record with no EObject continues, so that @attributes can still report @nil as
    // true.
    if (!recordIsNillable && eObject == null) {
      return null;
    }
    // The push is paired with the pop in the finally block, so the stack is restored even when a
    // nested conversion throws.
    ecoreContext.pushVisited(eObject);
    try {
      long startNanos = System.nanoTime();
      NamedTypedValue[] instanceProperties = targetDt.getInstanceProperties();
      Object[] result = new Object[instanceProperties.length];
      int checkFeatureKind = 4;
      if (Datatypes.isXsdComplexTypeWithSimpleContent(targetDt)) {
        notSupported("simple content", emfTypedValue);
        checkFeatureKind = 0;
      }
      // Counts only ordinary element properties whose feature is unset or null; attribute and
      // choice-group slots are not counted.
      int nullEmfValues = 0;
      int i = 0;
      boolean[] nillables = Datatypes.getXsdNillableFlagForInstanceProperties(targetDt);
      for (NamedTypedValue namedTypedValue : instanceProperties) {
        String propertyName = namedTypedValue.getName();
        Long propertyTypeId = namedTypedValue.getInstanceType();

        // The flag is read before the index advances, and each branch advances the index itself.
        boolean nillable = nillables[i];
        if ("@attributes".equals(propertyName)) {
          result[i++] = convertAttributesFromEmf(targetDt, emfTypedValue, namedTypedValue.getInstanceType(), ecoreContext, recordIsNillable);
          continue;
        } else if (eObject != null && "@anyAttribute".equals(propertyName)) {
          notSupported("any attribute", emfTypedValue);
          EStructuralFeature anyFeature = ecoreContext.getAppianExtendedMetaData().getAnyAttributeFeature(eClass);
          FeatureMap featureMap = (FeatureMap) eObject.eGet(anyFeature);
          Map<TypedValue, TypedValue> dict = new LinkedHashMap<TypedValue, TypedValue>();
          result[i++] = dict;
          for (FeatureMap.Entry entry : featureMap) {
            String key = ecoreContext.getAppianExtendedMetaData().getName(entry.getEStructuralFeature());
            TypedValue keyTv = new TypedValue(AppianTypeLong.STRING, key);
            TypedValue valueTv = new TypedValue(AppianTypeLong.STRING, entry.getValue());
            dict.put(keyTv, valueTv);
          }
          continue;
        } else if (eObject != null) { // Record properties
          if (propertyName.contains("|")) {
            notSupported("choice group", emfTypedValue);
            Datatype choiceGroupDt = ecoreContext.getDatatype(propertyTypeId);
            // TODO check spec constraint on which properties can't be list types (like unions)
            if (choiceGroupDt.isListType()) {
              choiceGroupDt = DatatypeUtils.getItemsDatatype(choiceGroupDt, ecoreContext.getDatatypeProvider());
            }
            // A choice group yields one TypedValue, a TypedValue array for a grouped feature map,
            // or null.
            result[i++] = convertChoiceGroupFromEmf(choiceGroupDt, eObject, ecoreContext);
          } else {
            Datatype featureTargetDt = ecoreContext.getDatatype(propertyTypeId);
            EStructuralFeature eFeature = getFeature(eObject.eClass(), propertyName, checkFeatureKind, ecoreContext, emfTypedValue);
            Object emfValue = null;
            // An unset feature is read as null even if the feature has a default, so only
            // explicitly present content is converted.
            if (eObject.eIsSet(eFeature)) {
              emfValue = eObject.eGet(eFeature);
            }
            if (emfValue == null) {
              nullEmfValues++;
            }
            EmfTypedValue featureEmfTypedValue = new EmfTypedValue(eFeature.getEType(), eFeature.isMany(), emfValue);
            EcoreConverter ecoreConverter = ecoreContext.getEcoreConverter(propertyTypeId);
            Object appianValue = ecoreConverter.fromEcoreValue(featureTargetDt, featureEmfTypedValue, ecoreContext, nillable);
            // A null conversion result is replaced by the target type's own null value.
            if (appianValue == null) {
              appianValue = featureTargetDt.getNull().getValue();
            }
            result[i++] = appianValue;
          }
        }
      }
      ecoreContext.recordEcoreToTvTiming(eClass, targetDt, startNanos);
      // allNull ends true only if no slot is non-null, because the loop breaks at the first
      // non-null slot.
      boolean allNull = true;
      for (Object o : result) {
        allNull = o == null;
        if (!allNull) {
          break;
        }
      }
      // A record with properties collapses to null when every element property was absent or every
      // slot is null. For example, three unset element properties give nullEmfValues 3, equal to
      // the length. A type with no properties returns an empty array.
      if (result.length > 0 && (nullEmfValues == result.length || allNull)) {
        return null;
      }
      return result;
    } finally {
      ecoreContext.popVisited();
    }
  }

  private Object convertAttributesFromEmf(Datatype targetDt, EmfTypedValue emfTypedValue, Long attributesDtId, EcoreContext ecoreContext, boolean isNillable) {
    EClass eClass = (EClass) emfTypedValue.getType();
    EObject eObject = (EObject) emfTypedValue.getValue();
    boolean valueIsNull = eObject == null;
    // For a nillable absent record, a blank EObject is created so attribute features still resolve
    // and defaults fill in; valueIsNull was captured beforehand, so @nil still reports true.
    if (isNillable && valueIsNull) {
      eObject = eClass.getEPackage().getEFactoryInstance().create(eClass);
    }
    Datatype attributesDatatype = ecoreContext.getDatatype(attributesDtId);
    NamedTypedValue[] attributesProperties = attributesDatatype.getInstanceProperties();
    Object[] result = new Object[attributesProperties.length];
    boolean[] nillables = Datatypes.getXsdNillableFlagForInstanceProperties(attributesDatatype);
    int anyAttributesIdx = -1;
    int i = 0;
    for (NamedTypedValue property : attributesProperties) {
      boolean nillable = nillables[i];
      String attributeName = property.getName();
      Datatype attributeType = ecoreContext.getDatatype(property.getInstanceType());
      if ("@nil".equals(attributeName)) {
        // @nil is true exactly when the source EObject was missing.
        result[i++] = BooleanEcoreConverter.toAppianBooleanValue(valueIsNull);
      } else if ("@anyAttribute".equals(attributeName)) {
        notSupported("any attribute", emfTypedValue);
        // The slot is only reserved here and filled after the loop, once every declared attribute
        // is handled.
        anyAttributesIdx = i++;
      } else if (eObject != null) {
        EStructuralFeature eFeature = getFeature(eObject.eClass(), attributeName, 2, ecoreContext, emfTypedValue);
        // An unset attribute gets its type's default value rather than null.
        if (!eObject.eIsSet(eFeature)) {
          result[i++] = attributeType.getDefault().getValue();
        } else {
          EmfTypedValue featureEmfTypedValue = new EmfTypedValue(eFeature.getEType(), eFeature.isMany(), eObject.eGet(eFeature));
          EcoreConverter ecoreConverter = ecoreContext.getEcoreConverter(property.getInstanceType());
          result[i++] = ecoreConverter.fromEcoreValue(attributeType, featureEmfTypedValue, ecoreContext, nillable);
        }
      }
    }
    if (anyAttributesIdx != -1 && eObject != null) {
      EStructuralFeature anyEFeature = ecoreContext.getAppianExtendedMetaData().getAnyAttributeFeature(eClass);
      Map<TypedValue, TypedValue> dict = new LinkedHashMap<TypedValue, TypedValue>();
      result[anyAttributesIdx] = dict;
      for (FeatureMap.Entry entry : (FeatureMap) eObject.eGet(anyEFeature)) {
        EStructuralFeature entryFeature = entry.getEStructuralFeature();
        // The Appian type is resolved from the entry feature's EType, so each value converts
        // according to its own schema type.
        Datatype dataType = ecoreContext.getDatatype(entryFeature.getEType());
        EmfTypedValue featureEmfTypedValue = new EmfTypedValue(entryFeature.getEType(), entryFeature.isMany(), entry.getValue());
        EcoreConverter ecoreConverter = ecoreContext.getEcoreConverter(dataType.getId());
        Object appianValue = ecoreConverter.fromEcoreValue(dataType, featureEmfTypedValue, ecoreContext, false);
        QName qName = ecoreContext.getAppianExtendedMetaData().getXmlQName(entryFeature);
        String keyName;
        // Keys in the object's own namespace are shortened to the local part; others keep the
        // "{uri}local" form, for example "{urn:x}id".
        if (qName.getNamespaceURI().equals(eObject.eClass().getEPackage().getNsURI())) {
          keyName = qName.getLocalPart();
        } else {
          keyName = qName.toString();
        }
        TypedValue keyTv = new TypedValue(AppianTypeLong.STRING, keyName);
        // Values are stored as strings, and a null converted value becomes "".
        TypedValue valueTv = new TypedValue(AppianTypeLong.STRING, appianValue != null ? appianValue.toString() : "");
        dict.put(keyTv, valueTv);
      }
    }
    return result;
  }

  /**
   * If the choice group has no backing feature map, the result is the first union key whose
   * element is set. Otherwise each feature map entry becomes a TypedValue.
   */
  private Object convertChoiceGroupFromEmf(Datatype choiceGroupDt, EObject eObject, EcoreContext ecoreContext) {
    EStructuralFeature choiceGroupFeature = getChoiceGroupFeature(choiceGroupDt, eObject, ecoreContext);
    if (choiceGroupFeature == null) {
      Long[] unionTypes = Datatypes.getUnionTypes(choiceGroupDt);
      String[] unionKeys = Datatypes.getUnionKeys(choiceGroupDt);
      boolean[] nillables = Datatypes.getXsdNillableFlagForInstanceProperties(choiceGroupDt);
      for (int i = 0; i < unionTypes.length; i++) {
        EStructuralFeature choiceValueFeature = ecoreContext.getAppianExtendedMetaData().getFeatureByXmlName(eObject.eClass(), unionKeys[i],
            4);
        if (!eObject.eIsSet(choiceValueFeature)) {
          continue;
        }
        EmfTypedValue featureEmfTypedValue = new EmfTypedValue(choiceValueFeature.getEType(), choiceValueFeature.isMany(), eObject.eGet(choiceValueFeature));
        Datatype choiceDatatype = ecoreContext.getDatatype(unionTypes[i]);
        // A missing or empty nillable array is treated as not nillable for every member.
        boolean nillable = nillables != null && nillables.length != 0 ? nillables[i] : false;
        EcoreConverter ecoreConverter = ecoreContext.getEcoreConverter(choiceDatatype.getId());
        Object appianValue = ecoreConverter.fromEcoreValue(choiceDatatype, featureEmfTypedValue, ecoreContext, nillable);
        return new TypedValue(choiceDatatype.getId(), appianValue);
      }
      // No union key is set, so the choice group is absent.
      return null;
    }
    FeatureMap featureMap = (FeatureMap) eObject.eGet(choiceGroupFeature);
    if (featureMap.isEmpty()) {
      return null;
    }
    // One TypedValue is built per entry, in feature map order, typed from the entry feature's
    // EType.
    TypedValue[] result = new TypedValue[featureMap.size()];
    int i = 0;
    for (FeatureMap.Entry entry : featureMap) {
      EStructuralFeature entryFeature = entry.getEStructuralFeature();
      EmfTypedValue featureEmfTypedValue = new EmfTypedValue(entryFeature.getEType(), entryFeature.isMany(), entry.getValue());
      Datatype featureTargetDt = ecoreContext.getDatatype(entryFeature.getEType());
      EcoreConverter ecoreConverter = ecoreContext.getEcoreConverter(featureTargetDt.getId());
      Object appianValue = ecoreConverter.fromEcoreValue(featureTargetDt, featureEmfTypedValue, ecoreContext, false);
      result[i++] = new TypedValue(featureTargetDt.getId(), appianValue);
    }
    return result;
  }

  /**
   * Only the first union key is resolved, and its group or affiliation feature stands for the
   * whole choice. Returns null when there are no keys, and throws when the first key has no
   * feature.
   */
  private EStructuralFeature getChoiceGroupFeature(Datatype choiceGroupDt, EObject eObject, EcoreContext ecoreContext) {
    String[] unionKeys = Datatypes.getUnionKeys(choiceGroupDt);
    EStructuralFeature feature = null;
    if (unionKeys.length > 0) {
      EStructuralFeature eFeature = ecoreContext.getAppianExtendedMetaData().getFeatureByXmlNameWithFallback(eObject.eClass(), unionKeys[0],
          4);
      if (eFeature == null) {
        throw new FromEcoreException("No efeature found using name " + unionKeys[0], new EmfTypedValue(eObject));
      }
      feature = ecoreContext.getAppianExtendedMetaData().getGroup(eFeature);
      if (feature == null) {
        return ecoreContext.getAppianExtendedMetaData().getAffiliation(eFeature);
      }
    }
    return feature;
  }

  /**
   * The fromEcore counterpart of the lookup above, raising a FromEcoreException that carries the
   * EMF value being converted.
   */
  private EStructuralFeature getFeature(EClass eClass, String featureName, int featureKind, EcoreContext ecoreContext,
      EmfTypedValue emfTvBeingConverted) {
    EStructuralFeature eFeature = ecoreContext.getAppianExtendedMetaData().getFeatureByXmlNameWithFallback(eClass, featureName, featureKind);
    if (eFeature == null) {
      throw new FromEcoreException("No efeature found with name " + featureName, emfTvBeingConverted);
    }
    return eFeature;
  }

  /**
   * Applies the shared duplicate scan with the to-Ecore error code and exception type.
   */
  private void throwExceptionIfDuplicateFieldsPresentToEcore(EClass eClass, QName dtQName) {
    Optional<String> duplicateField = getDuplicateField(eClass);
    if (duplicateField.isPresent()) {
      throw new ToEcoreNotSupportedException(ErrorCode.TV_TO_ECORE_DUPLICATE_FIELDS_UNSUPPORTED, dtQName, duplicateField.get());
    }
  }

  /**
   * Applies the same scan with the from-Ecore error code, so each direction reports its own error.
   */
  private void throwExceptionIfDuplicateFieldsPresentFromEcore(EClass eClass, QName dtQName) {
    Optional<String> duplicateField = getDuplicateField(eClass);
    if (duplicateField.isPresent()) {
      throw new FromEcoreNotSupportedException(ErrorCode.ECORE_TO_TV_DUPLICATE_FIELDS_UNSUPPORTED, dtQName, duplicateField.get());
    }
  }

  /**
   * Scans all features, including inherited ones, by the "name" detail of their ExtendedMetaData
   * annotation, skipping features without one. Returns the first name seen twice, in
   * getEAllStructuralFeatures order.
   */
  private Optional<String> getDuplicateField(EClass eClass) {
    Set<String> fieldSet = Sets.newHashSetWithExpectedSize(eClass.getEAllStructuralFeatures().size());
    for (EStructuralFeature eStructuralFeature : eClass.getEAllStructuralFeatures()) {
      EAnnotation annotation = eStructuralFeature.getEAnnotation("http:///org/eclipse/emf/ecore/util/ExtendedMetaData");
      if (annotation == null) {
        continue;
      }
      String fieldName = annotation.getDetails().get("name");
      if (fieldName == null) {
        continue;
      }
      if (fieldSet.contains(fieldName)) {
        return Optional.of(fieldName);
      }
      fieldSet.add(fieldName);
    }
    return Optional.absent();
  }

  /**
   * Counter used to uniquely name multiple attributes that will be added to the EMF resource with the same local name
   * but different namespaces, when converting a dictionary whose keys share a local name
   */
  private static final AtomicLong newAttributeIndex = new AtomicLong(0);

}
