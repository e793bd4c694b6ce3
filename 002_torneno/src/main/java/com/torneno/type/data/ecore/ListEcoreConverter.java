/*
 * Converts lists between typed-value arrays and EMF lists by passing each item to the converter
 * for the item datatype, and turns XML wildcard content (feature maps) into lists of XML strings
 * and back. A wrapper package and class, built once at class load, hold a many-valued wildcard
 * attribute. String items can then be parsed inside a wrapper element, and single entries can be
 * serialised inside one and cut back out. The marshaller helper first registers that package in
 * the context registry.
 */
package com.torneno.type.data.ecore;

import com.torneno.common.emf.EObjectXmlMarshaller;
import com.torneno.common.emf.EmfTypedValue;
import com.torneno.common.emf.EmfUtils;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.util.DatatypeUtils;
import com.torneno.type.util.Datatypes;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.ExtendedMetaData;
import org.eclipse.emf.ecore.util.FeatureMap;

class ListEcoreConverter extends EcoreConverter {

  /**
   * Wrapper tags placed around each string item before parsing; the start tag's length is also
   * used to locate namespace declarations in marshalled output.
   */
  private static final String ANY_XML_PREFIX = "<anyHandling:AnyHandlingEClass xmlns:anyHandling=\"http://www.appian.com/tech/ecoreconversion/anyhandling\">";
  private static final String ANY_XML_POSTFIX = "</anyHandling:AnyHandlingEClass>";
  private static final EClass anyEClass;
  private static final EPackage anyEPackage;
  private static final EAttribute anyEAttribute;

  static {
    EPackage ePackage = EcoreFactory.eINSTANCE.createEPackage();
    ePackage.setName("AnyHandlingEPackage");
    ePackage.setNsPrefix("anyHandling");
    ePackage.setNsURI("http://www.appian.com/tech/ecoreconversion/anyhandling");
    EClass eClass = EcoreFactory.eINSTANCE.createEClass();
    eClass.setName("AnyHandlingEClass");
    ePackage.getEClassifiers().add(eClass);

    EAttribute eAnyAttribute = EcoreFactory.eINSTANCE.createEAttribute();
    eAnyAttribute.setEType(EcorePackage.eINSTANCE.getEFeatureMapEntry());
    eAnyAttribute.setUpperBound(-1);
    eAnyAttribute.setName(ANY_XML_POSTFIX);
    eClass.getEStructuralFeatures().add(eAnyAttribute);

    // Lets the wrapper accept child elements from any namespace into this attribute's feature map.
    ExtendedMetaData.INSTANCE.setFeatureKind(eAnyAttribute, ExtendedMetaData.ELEMENT_WILDCARD_FEATURE);
    ExtendedMetaData.INSTANCE.setProcessingKind(eAnyAttribute, ExtendedMetaData.LAX_PROCESSING);
    ExtendedMetaData.INSTANCE.setWildcards(eAnyAttribute, Collections.singletonList("##any"));

    anyEPackage = ePackage;
    anyEAttribute = eAnyAttribute;
    anyEClass = eClass;
  }

  @Override
  Object toEcoreValue(EClassifier eClassifier, TypedValue typedValue, EcoreContext ecoreContext, boolean nillable) {
    EClassifier itemType = eClassifier;
    if (EmfUtils.isFeatureMapEntry(eClassifier)) {
      notSupported("feature map", typedValue);
    }
    // The item datatype comes from the list datatype's getTypeof, and the target classifier goes
    // unchanged to each item's converter.
    Datatype listDt = ecoreContext.getDatatype(typedValue.getInstanceType());
    boolean isXsdList = Datatypes.isXsdList(listDt);
    if (isXsdList) {
      notSupported("xsd list", typedValue);
      itemType = ExtendedMetaData.INSTANCE.getItemType((EDataType) itemType);
    }
    Datatype itemsDt = ecoreContext.getDatatype(listDt.getTypeof());

    // A null array yields null and an empty array yields an empty list; each item is wrapped as a
    // TypedValue of the item datatype ID.
    Object[] listItems = (Object[]) typedValue.getValue();
    List<Object> emfListValues = new ArrayList<>();
    if (listItems != null) {
      if (EmfUtils.isFeatureMapEntry(eClassifier)) {
        emfListValues = toFeatureMapEntries(ecoreContext, listItems, typedValue);
      } else {
        // Looked up once, since all items share one datatype.
        EcoreConverter itemConverter = ecoreContext.getEcoreConverter(itemsDt.getId());
        for(Object listItem : listItems) {
          TypedValue itemTypedValue = new TypedValue(itemsDt.getId(), listItem);
          emfListValues.add(itemConverter.toEcoreValue(itemType, itemTypedValue, ecoreContext, nillable));
        }
      }
    } else {
      if (isXsdList) {
        emfListValues = null;
      } else {
        return null;
      }
    }
    return emfListValues;
  }

  @Override
  Object fromEcoreValue(Datatype targetDt, EmfTypedValue emfTv, EcoreContext ecoreContext, boolean nillable) {
    EClassifier itemType = emfTv.getType();
    if (Datatypes.isXsdList(targetDt)) {
      notSupported("xsd list", emfTv);
    }
    if (EmfUtils.isFeatureMapEntry(itemType)) {
      notSupported("feature map", emfTv);
      FeatureMap featureMap = (FeatureMap) emfTv.getValue();
      List<String> xmlStringList = fromFeatureMapEntries(ecoreContext, featureMap, emfTv);
      return xmlStringList.toArray(new String[xmlStringList.size()]);
    }

    // The scalar datatype comes from the Ecore classifier, not from targetDt, and it sets the
    // element type of the returned array.
    Datatype targetDtScalar = ecoreContext.getDatatype(emfTv.getType());
    Datatype itemDatatype = targetDtScalar;
    Object emfValue = emfTv.getValue();
    // A null EMF list gives the target type's null value.
    if (emfValue == null) {
      return targetDt.getNull().getValue();
    }

    if(Datatypes.isXsdList(targetDt)) {
      itemType = ExtendedMetaData.INSTANCE.getItemType((EDataType) itemType);
      itemDatatype = ecoreContext.getDatatype(itemType);
    }

    EcoreConverter itemConverter = ecoreContext.getEcoreConverter(itemDatatype.getId());
    @SuppressWarnings("unchecked")
    List<Object> listItems = (List<Object>)emfValue;
    List<Object> tvValues = Lists.newArrayListWithExpectedSize(listItems.size());
    for (int i=0; i<listItems.size(); i++ ) {
      // Null items are dropped only for record item types, so records [a, null, b] come back as
      // two elements.
      if(!itemDatatype.isRecordType() || listItems.get(i) != null) {
        EmfTypedValue itemEmfTypedValue = new EmfTypedValue(itemType, false, listItems.get(i));
        Object appianValue = itemConverter.fromEcoreValue(itemDatatype, itemEmfTypedValue, ecoreContext, nillable);
        // Keeps one slot for each converted item by substituting the item datatype's null value.
        if (appianValue == null) {
          appianValue = itemDatatype.getNull().getValue();
        }
        tvValues.add(appianValue);
      }
    }
    try {
      // An InvalidTypeException is rethrown as a FromEcoreException that carries the source value.
      return DatatypeUtils.convertToTypedArray(tvValues, targetDtScalar.getId(), ecoreContext.getDatatypeProvider());
    } catch (InvalidTypeException e) {
      throw new FromEcoreException(e, "Error converting list to typed array", emfTv);
    }
  }

  /**
   * One string may hold several elements or none, so the result size need not match the item
   * count; any failure aborts with a ToEcoreException naming the content.
   */
  private List<Object> toFeatureMapEntries(EcoreContext ecoreContext, Object[] listItems, TypedValue typedValue) {
    EObjectXmlMarshaller marshaller = getEObjectXmlMarshaller(ecoreContext);
    List<Object> result = new ArrayList<Object>();
    for(Object listItem : listItems) {
      try {
        EObject eObject = marshaller.unmarshal(ANY_XML_PREFIX + listItem + ANY_XML_POSTFIX);
        result.addAll((FeatureMap) eObject.eGet(anyEAttribute));
      } catch (Exception e) {
        String msg = "Error converting to feature map entry [content=" + listItem + "]";
        throw new ToEcoreException(e, msg, typedValue);
      }
    }
    return result;
  }

  private List<String> fromFeatureMapEntries(EcoreContext ecoreContext, FeatureMap sourceFeatureMap, EmfTypedValue emfTypedValue) {
    EObjectXmlMarshaller marshaller = getEObjectXmlMarshaller(ecoreContext);
    List<String> result = new ArrayList<String>();
    // One wrapper object is reused, and its feature map is cleared after each entry, so every
    // marshalled string holds a single entry.
    EObject eObject = anyEPackage.getEFactoryInstance().create(anyEClass);
    FeatureMap featureMap = (FeatureMap) eObject.eGet(anyEAttribute);
    for(FeatureMap.Entry fmEntry : sourceFeatureMap) {
      EStructuralFeature entryFeature = fmEntry.getEStructuralFeature();
      Object value = fmEntry.getValue();
      // Adding a contained EObject to another containment moves it out of its current container,
      // so it is copied to keep the source map intact.
      if (entryFeature instanceof EReference
          && ((EReference) entryFeature).isContainment()
          && value instanceof EObject) {
        value = EcoreUtil.copy((EObject) value);
      }
      featureMap.add(entryFeature, value);
      try {
        String xml = marshaller.marshal(eObject);
        // Reads the text from just before the end of the wrapper start tag up to the first '>' as
        // the wrapper's namespace declarations; one character or less means there are none.
        String nameSpaceDecls = xml.substring(ANY_XML_PREFIX.length() - 1, xml.indexOf(">"));
        nameSpaceDecls = nameSpaceDecls.trim();
        if (nameSpaceDecls.length() <= 1) {
          nameSpaceDecls = "";
        }
        // Drops the text up to the first newline, then drops the wrapper's closing tag when the
        // text is longer than that tag.
        xml = xml.substring(xml.indexOf('\n') + 1);
        xml = xml.trim();
        if (xml.length() > ANY_XML_POSTFIX.length()) {
          xml = xml.substring(0, xml.length() - ANY_XML_POSTFIX.length());
          xml = xml.trim();
        }
        // Puts those declarations on the entry's first tag so its prefixes still resolve without
        // the wrapper.
        if (nameSpaceDecls.length() > 0) {
          int index = xml.indexOf(">");
          xml = xml.substring(0, index) + " " + nameSpaceDecls + xml.substring(index);
        }
        result.add(xml.trim());
      } catch (Exception e) {
        String msg = "Error converting from feature map entry [feature=" + entryFeature + ", value=" + value + "]";
        throw new FromEcoreException(e, msg, emfTypedValue);
      }
      featureMap.clear();
    }
    return result;
  }

  /**
   * Registration happens once per registry, but a new marshaller is built on every call.
   */
  private EObjectXmlMarshaller getEObjectXmlMarshaller(EcoreContext ecoreContext) {
    EPackage.Registry registry = ecoreContext.getAppianExtendedMetaData().getRegistry();
    if (registry.get(anyEPackage.getNsURI()) == null) {
      registry.put(anyEPackage.getNsURI(), anyEPackage);
    }
    return new EObjectXmlMarshaller(registry);
  }
}
