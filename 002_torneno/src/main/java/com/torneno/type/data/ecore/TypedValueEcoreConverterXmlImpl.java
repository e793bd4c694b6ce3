/*
 * Converts values between TypedValue and EMF form by one of two paths chosen per value. Primitive
 * datatypes go through their lexical string form, using EcoreUtil on the EMF data type. Every
 * other datatype is written as compact XML by DatatypeValueXmlConverter and then read by the
 * EObject marshaller, or the reverse for EMF to TypedValue. Lists are converted item by item with
 * the item datatype and item EMF type. The marshaller, extended metadata and type service are set
 * once in the constructor and shared by every call.
 */
package com.torneno.type.data.ecore;

import com.torneno.common.MemoryTracker;
import com.torneno.common.emf.EObjectXmlMarshaller;
import com.torneno.common.emf.EmfTypedValue;
import com.torneno.common.xml.XmlFormat;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.model.AppianExtendedMetaData;
import com.torneno.type.util.DatatypeUtils;
import com.torneno.type.util.Datatypes;
import com.torneno.type.xmlconversion.DatatypeValueXmlConverter;
import com.torneno.type.xmlconversion.exceptions.FromXmlConversionException;
import com.torneno.type.xmlconversion.exceptions.ToXmlConversionException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.ExtendedMetaData;

/**
 * Converter that converts between typed value (TV), XML and ECORE.  This converter
 * converts to and from TV via an intermediary XML document (compact XML).
 */
@SuppressWarnings("PMD.CyclomaticComplexity")
class TypedValueEcoreConverterXmlImpl implements TypedValueEcoreConverter {
  private static final Logger LOG = Logger.getLogger(TypedValueEcoreConverterXmlImpl.class);

  /**
   * Built from the reference registry; it reads compact XML into EObjects and writes EObjects back
   * to XML on the non-primitive paths.
   */
  private final EObjectXmlMarshaller eobjectMashaller;
  /**
   * Supplies the versioned XML element name for an EMF type and, through EcoreContext, the mapping
   * between Datatypes and EMF classifiers.
   */
  private final AppianExtendedMetaData extMd;
  private final TypeService ts;

  /**
   * Creates an instance of the TypedValueEcoreConverter.
   *
   * @param referenceRegistry registry to use for EMF generated models/datatypes.
   * @param ts Datatype service for looking up Datatypes
   */
  TypedValueEcoreConverterXmlImpl(EPackage.Registry referenceRegistry, TypeService ts) {
    this.eobjectMashaller = new EObjectXmlMarshaller(referenceRegistry);
    this.extMd = new AppianExtendedMetaData(referenceRegistry);
    this.ts = ts;
  }

  @Override
  public AppianExtendedMetaData getAppianExtendedMetaData() {
    return this.extMd;
  }

  @Override
  public EmfTypedValue toEmf(TypedValue tv) {
    Datatype targetDt = ts.getType(tv.getInstanceType());
    EClassifier emfType = getEmfType(targetDt);
    return toEmf(tv, emfType);
  }

  @Override
  public EmfTypedValue toEmf(TypedValue tv, EClassifier emfType) {
    Datatype targetDt = ts.getType(tv.getInstanceType());
    // Whether the value is a list depends on the declared datatype, not on the shape of the value.
    boolean isList = targetDt.isListType();

    // A null value still yields an EmfTypedValue that keeps the given EMF type and the list flag.
    if (tv.getValue() == null) {
      return new EmfTypedValue(emfType, isList, null);
    }

    if (isList) {
      // Unwrap the emf type, if it is a list type

      EClassifier itemsEmfType;
      // For an XSD list datatype, the EMF type must be an EDataType, and its item type from the
      // extended metadata is used for each item; otherwise each item uses the same classifier as
      // the list.
      if (!Datatypes.isXsdList(targetDt)) {
        // Simple items EMF type
        itemsEmfType = emfType;
      } else {
        // XSDList items EMF type
        EDataType xsdListEmfType = (EDataType) emfType;
        itemsEmfType = ExtendedMetaData.INSTANCE.getItemType(xsdListEmfType);
      }

      Datatype itemsDt = DatatypeUtils.getItemsDatatype(targetDt, ts);
      // A list value must be an Object[]; each element is wrapped in a TypedValue of the item
      // datatype, so a three-element list gives three separate single-value conversions, kept in
      // the same order.
      Object[] listItems = (Object[]) tv.getValue();
      List<Object> emfListValues = new ArrayList<Object>();

      for (Object listItem : listItems) {
        TypedValue listItemTv = new TypedValue(itemsDt.getId(), listItem);
        Object emfValue = convertSingleValueToEmf(listItemTv, itemsEmfType);
        emfListValues.add(emfValue);
      }

      return new EmfTypedValue(emfType, true, emfListValues);
    } else {
      Object emfValue = convertSingleValueToEmf(tv, emfType);
      return new EmfTypedValue(emfType, false, emfValue);
    }
  }

  private Object convertSingleValueToEmf(TypedValue tv, EClassifier emfType) {
    Datatype dt = ts.getType(tv.getInstanceType());
    return convertSingleValueToEmf(tv, dt, emfType);
  }

  /*
   * Conceptually, this is a single value TV. However, it will show up as an Object[] if it is a
   * primitive array.
   */
  private Object convertSingleValueToEmf(TypedValue tv, Datatype dt, EClassifier emfType) {
    // A null item becomes a null EMF value, so lists may hold nulls.
    if (tv.getValue() == null) {
      return null;
    }

    boolean isPrimitive = isPrimitiveType(dt);
    if (isPrimitive) {
      // Primitive path: the value becomes its lexical string, which EcoreUtil parses with the EMF
      // data type; emfType must be an EDataType.
      String lexicalValue = DatatypeUtils.convertPrimitiveToLexicalValue(tv);
      if (LOG.isDebugEnabled()) {
        LOG.debug("XML value generated from TypedValue: " + lexicalValue);
      }
      return EcoreUtil.createFromString((EDataType) emfType, lexicalValue);
    }

    String xml;
    try {
      // The XML root element is named by the versioned QName that the metadata gives for the EMF
      // type, so the marshaller can find the matching EMF class.
      QName xmlElementQName = extMd.getVersionedXmlQName(emfType);
      xml = DatatypeValueXmlConverter.convertToXmlString(tv, xmlElementQName, XmlFormat.COMPACT, ts);
    } catch (ToXmlConversionException e) {
      // When the failure comes from data that cannot appear in XML, the message includes that
      // detail; otherwise a generic message is used, and both cases are rethrown unchecked.
      String jdomMsg = e.getJdomIllegalDataMessage();
      if (jdomMsg != null) {
        StringBuilder msg = new StringBuilder();
        msg.append("The supplied TypedValue contained data which could ");
        msg.append("not be converted into valid XML (");
        msg.append("typed value: [").append(tv).append("], ");
        msg.append("original error: [").append(jdomMsg).append("])");
        throw new RuntimeException(msg.toString(), e);
      }
      throw new RuntimeException("Could not convert the given TypedValue to XML. tv=" + tv, e);
    }

    if (LOG.isDebugEnabled()) {
      LOG.debug("XML value generated from TypedValue:\n" + xml);
    }

    try {
      EObject eobject = eobjectMashaller.unmarshal(xml);
      return eobject;
    } catch (IOException e) {
      throw new RuntimeException("Could not convert the TypedValue XML to EMF. tv=" + tv + ", xml="
          + xml, e);
    }
  }

  @Override
  public TypedValue fromEmf(EmfTypedValue emfTv) {
    // Passes no memory tracker to the marshaller.
    return fromEmf(emfTv, null);
  }

  @Override
  public TypedValue fromEmf(EmfTypedValue emfTv, MemoryTracker tracker) {
    // The datatype looked up from the EMF classifier is treated as the scalar type.
    Datatype targetDtScalar = getDatatype(emfTv.getType());

    // The value is handled as a single value only when the list flag is false and the value is not
    // a List; otherwise the list form of the scalar datatype is used.
    if (!emfTv.isList() && !(emfTv.getValue() instanceof List)) {
      if (emfTv.getValue() == null) {
        return targetDtScalar.getNull();
      }
      return convertSingleValueFromEmf(emfTv, targetDtScalar, tracker);
    }

    Datatype targetDt = DatatypeUtils.getListDatatype(targetDtScalar, ts);
    return fromEmfList(emfTv, tracker, targetDtScalar, targetDt);
  }

  @Override
  public TypedValue fromEmf(EmfTypedValue emfTv, MemoryTracker tracker, Datatype targetDt) {
    // Here the given target datatype, not the list flag of emfTv, decides whether the list path is
    // taken.
    if (targetDt.isListType()) {
      Datatype targetDtScalar = DatatypeUtils.getItemsDatatype(targetDt, ts);
      return fromEmfList(emfTv, tracker, targetDtScalar, targetDt);
    }
    if (emfTv.getValue() == null) {
      return targetDt.getNull();
    }
    return convertSingleValueFromEmf(emfTv, targetDt, tracker);
  }

  /**
   * Shared list path of both fromEmf overloads; targetDtScalar is the item datatype and targetDt
   * is the list datatype.
   */
  public TypedValue fromEmfList(EmfTypedValue emfTv, MemoryTracker tracker, Datatype targetDtScalar, Datatype targetDt) {
    EClassifier emfType = emfTv.getType();
    Object emfValue = emfTv.getValue();

    // A null list becomes the typed null of the list datatype, not an empty array.
    if (emfValue == null) {
      return targetDt.getNull();
    }

    if (Datatypes.isXsdList(targetDt)) {
      // Unwrap the emf type, if it is a list type
      EDataType xsdListEmfType = (EDataType) emfType;
      emfType = ExtendedMetaData.INSTANCE.getItemType(xsdListEmfType);
    }

    // The value must be a java.util.List; the resulting array has the same size and order.
    @SuppressWarnings("rawtypes")
    List<Object> listItems = (List) emfValue;
    Object[] tvValues = new Object[listItems.size()];
    for (int i = 0; i < listItems.size(); i++) {
      // Each item goes through the single-value conversion, and only its raw value is kept.
      TypedValue tv = convertSingleValueFromEmf(listItems.get(i), emfType, targetDtScalar, tracker);
      tvValues[i] = tv.getValue();
    }

    // For primitive items, the Object[] is turned into a typed array for the item datatype; an
    // InvalidTypeException is rethrown unchecked.
    if (isPrimitiveType(targetDtScalar)) {
      try {
        tvValues = DatatypeUtils.convertToTypedArray(Arrays.asList(tvValues), targetDtScalar.getId(), ts);
      } catch (InvalidTypeException e) {
        throw new RuntimeException(e);
      }
    }

    return new TypedValue(targetDt.getId(), tvValues);
  }

  private TypedValue convertSingleValueFromEmf(EmfTypedValue emfTv, Datatype targetDt,
      MemoryTracker tracker) {
    return convertSingleValueFromEmf(emfTv.getValue(), emfTv.getType(), targetDt, tracker);
  }

  private TypedValue convertSingleValueFromEmf(Object emfValue, EClassifier emfType,
      Datatype targetDt, MemoryTracker tracker) {
    // The choice is made on the target datatype, so a primitive target requires emfType to be an
    // EDataType.
    boolean isPrimitive = isPrimitiveType(targetDt);
    if (isPrimitive) {
      String lexicalValue = EcoreUtil.convertToString((EDataType) emfType, emfValue);
      if (LOG.isDebugEnabled()) {
        LOG.debug("XML value generated from EMF value: " + lexicalValue);
      }
      return DatatypeUtils.convertPrimitiveFromLexicalValue(targetDt.getId(), lexicalValue);
    }

    String xml;
    try {
      // A non-primitive value must be an EObject; the tracker, which may be null, is passed on to
      // the marshaller.
      EObject eobject = (EObject) emfValue;
      xml = eobjectMashaller.marshal(eobject, tracker);
    } catch (IOException e) {
      throw new RuntimeException("Could not convert the given EObject to XML. targetDt=" + targetDt
          + ", emfValue=" + emfValue, e);
    }

    if (LOG.isDebugEnabled()) {
      LOG.debug("XML value generated from EMF value:\n" + xml);
    }

    try {
      // The XML is parsed against the target datatype, so the result has that datatype's id.
      return DatatypeValueXmlConverter.convertFromXml(xml, targetDt, ts);
    } catch (FromXmlConversionException e) {
      throw new RuntimeException("Could not convert the EObject XML to a TypedValue. targetDt="
          + targetDt + ", xml=" + xml, e);
    }
  }

  private boolean isPrimitiveType(Datatype targetDt) {
    // Record types always take the XML path, whatever DatatypeUtils reports for their id.
    if (targetDt.isRecordType()) {
      return false;
    }
    return DatatypeUtils.isPrimitiveType(targetDt.getId());
  }

  @Override
  public Datatype getDatatype(EClassifier eType) {
    // Both mappings delegate to EcoreContext with this converter's metadata and type service.
    return EcoreContext.getDatatype(eType, extMd, ts);
  }

  @Override
  public EClassifier getEmfType(Datatype dt) {
    return EcoreContext.getEmfType(dt, extMd, ts);
  }

}
