/*
 * Converts record values to and from JDOM XML elements, and renders them as display strings, JSON
 * and expression text. A record value is an Object array with one slot per instance property of
 * its datatype. The XML methods walk the instance properties in order, get each property's handler
 * from TypeHandlerFactory and recurse into it, so nested records, lists and primitives are each
 * converted by their own handler. When the datatype models an XSD complex type with attributes,
 * slot 0 holds a nested record of attribute values, which the attribute methods convert to and
 * from the element's attributes. Complex types with simple content go to dedicated methods that
 * pass the text content to the simple content type's handler. The "namespaces" type property is a
 * parallel array, so entry i gives the namespace URI of instance property i.
 */
package com.torneno.type.handlers;

import com.torneno.common.xml.XmlFormat;
import com.torneno.common.xml.XmlJdomUtils;
import com.torneno.ix.data.binders.datatype.DatatypeImportBinding;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.suiteapi.type.config.xsd.XsdDatatypeConstants;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.config.xsd.TypeJaxbClassResolver;
import com.torneno.type.util.DatatypeUtils;
import com.torneno.type.util.Datatypes;
import com.torneno.type.xmlconversion.XmlConversionContext;
import com.torneno.type.xmlconversion.XmlElementMetadata;
import com.torneno.type.xmlconversion.exceptions.FromXmlAttributesConversionException;
import com.torneno.type.xmlconversion.exceptions.FromXmlConversionException;
import com.torneno.type.xmlconversion.exceptions.ToXmlAttributesConversionException;
import com.torneno.type.xmlconversion.exceptions.ToXmlConversionException;
import com.google.common.base.Strings;
import com.metaparadigm.jsonrpc.JSONSerializer;
import com.metaparadigm.jsonrpc.SerializerState;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;
import org.eclipse.xsd.util.XSDConstants;
import org.jdom2.Attribute;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Slot i of a record value always pairs with getInstanceProperties()[i] and with entry i of the
 * namespaces array; every loop below relies on that positional pairing rather than on property
 * names.
 */
@SuppressWarnings("checkstyle:HiddenField")
class RecordHandler extends TypeHandler {
  private static final Logger LOG = Logger.getLogger(RecordHandler.class);

  /**
   * Reads only xmlValue[0] as the record root; any further elements are ignored. The checks run in
   * a fixed order: simple content, no element, xsi:nil, no child elements, and finally a
   * per-property read. Each earlier case returns before the later ones are tried.
   */
  @Override
  public Object convertFromXml(Element[] xmlValue, Datatype targetDt, DatatypeImportBinding datatypeBinding) throws FromXmlConversionException {
    boolean isDebugEnabled = LOG.isDebugEnabled();
    try {
      // This check comes before the empty-input check because the simple content method handles an
      // empty array itself.
      if (DatatypeUtils.isXsdComplexTypeWithSimpleContent(targetDt)) {
        return convertComplexTypeWithSimpleContentFromXml(xmlValue, targetDt, datatypeBinding);
      }

      Long targetDtId = targetDt.getId();
      if (isDebugEnabled) {
        LOG.debug("Type " + targetDtId + ": converting from XML: " + ArrayUtils.toString(xmlValue));
      }

      // A null or empty array means the element was absent, so the datatype's null value is
      // returned rather than an empty record.
      if (ArrayUtils.isEmpty(xmlValue)) {
        Object value = targetDt.getNull().getValue();
        if (isDebugEnabled) {
          LOG.debug("Type " + targetDtId + ": since there is no XML element, returning the target datatype's null value: " + value);
        }
        return value;
      }
      Element recordRootElement = xmlValue[0];

      NamedTypedValue[] instanceProperties = targetDt.getInstanceProperties();
      int numInstanceProperties = instanceProperties.length;
      if (isDebugEnabled) {
        LOG.debug("Type " + targetDtId + ": instance properties: " + ArrayUtils.toString(instanceProperties));
      }
      boolean hasAttributes = Datatypes.isXsdComplexTypeWithAttributes(targetDt);
      TypeService typeService = datatypeBinding.getTypeService();

      // A nil element with attributes still has its attribute record read, because XML attributes
      // can appear on an element marked xsi:nil="true".
      if (XmlJdomUtils.isXsiNil(recordRootElement)) {
        if (!hasAttributes) {
          Object value = targetDt.getNull().getValue();
          if (isDebugEnabled) {
            LOG.debug("Type " + targetDtId + ": since xsi:nil=\"true\", returning the target datatype's null value: " + value);
          }
          return value;
        }
        // else: there must be an attributes property, which should be set from XML
        Object[] value = (Object[]) targetDt.getNull().getValue();
        if (value == null || value.length < 1) { // safety check in case the null value has no elements
          value = new Object[numInstanceProperties];
        }
        // Whenever hasAttributes is true, property 0 is taken to be the attributes property; its
        // instance type is the datatype of the attribute record.
        value[0] = convertAttributesFromXml(recordRootElement, instanceProperties[0].getInstanceType(), typeService);
        if (isDebugEnabled) {
          LOG.debug("Type " + targetDtId + ": since xsi:nil=\"true\", but the element has attributes, returning the target datatype's null value, but "
                  + "with the attributes instance property set from XML: " + value);
        }
        return value;
      }

      // An element with no child elements (for example <rec/>, or <rec> holding only text) yields
      // the default value instead of a record built property by property.
      if (!XmlJdomUtils.hasChildElements(recordRootElement)) {
        Object[] value = (Object[]) targetDt.getDefault().getValue();

        if (!hasAttributes) {
          // A datatype with no instance properties always gets a fresh zero-length array, whatever
          // its default value holds.
          if (numInstanceProperties == 0) {
            value = new Object[0];
          }
          if (isDebugEnabled) {
            LOG.debug("Type " + targetDtId + ": since the XML element is empty, returning the target datatype's default value: " + value);
          }
          return value;
        }
        // else: there must be an attributes property, which should be set from XML
        if (value == null || value.length < 1) { // safety check in case the default value has no elements
          value = new Object[numInstanceProperties];
        }
        value[0] = convertAttributesFromXml(recordRootElement, instanceProperties[0].getInstanceType(), typeService);
        if (isDebugEnabled) {
          LOG.debug("Type " + targetDtId + ": since the XML element is empty but has attributes, returning the target datatype's default value, but "
                  + "with the attributes instance property set from XML: " + value);
        }
        return value;
      }

      // General case: each slot is filled from the matching child elements, and attributes are
      // read first so the loop can start at index 1.
      Object[] recordValue = new Object[numInstanceProperties];
      int startIndex = 0;
      if (hasAttributes) {
        recordValue[0] = convertAttributesFromXml(recordRootElement, instanceProperties[0].getInstanceType(), typeService);
        startIndex = 1;
      }

      // The namespaces array is indexed in step with instanceProperties, so entry i is the
      // namespace URI used to look up the children of property i.
      NamedTypedValue typeProperty = targetDt.getTypeProperty("namespaces");
      String[] instancePropertyNamespaces = (String[]) typeProperty.getValue();
      // get instance property values from XML elements
      Element lastConvertedXmlElement = null;
      for (int i = startIndex; i < numInstanceProperties; i++) {
        NamedTypedValue property = instanceProperties[i];
        String propertyName = property.getName();
        Long propertyDatatypeId = property.getInstanceType();
        Datatype propertyDatatype = typeService.getType(propertyDatatypeId);
        // Properties whose names start with "@any" stand for XSD wildcards. They are stored as
        // compact XML strings rather than converted. A list-of-string wildcard takes every child
        // after the last consumed one; any other wildcard takes only the next sibling.
        if (propertyName.startsWith("@any")) {
          if (AppianTypeLong.LIST_OF_STRING.equals(propertyDatatypeId)) {
            Element[] targetXmlElements = XmlJdomUtils.getAllChildrenAfter(recordRootElement, lastConvertedXmlElement);
            if (!ArrayUtils.isEmpty(targetXmlElements)) {
              recordValue[i] = XmlJdomUtils.serializeToStrings(targetXmlElements, XmlFormat.COMPACT);
              lastConvertedXmlElement = targetXmlElements[targetXmlElements.length - 1];
            } else {
              // With no remaining children the wildcard slot gets its own datatype's null value,
              // and the position marker stays where it was.
              recordValue[i] = propertyDatatype.getNull().getValue();
            }
          } else {
            Element targetXmlElement = XmlJdomUtils.getNextSibling(recordRootElement, lastConvertedXmlElement);
            if (targetXmlElement != null) {
              recordValue[i] = XmlJdomUtils.serializeToString(targetXmlElement, XmlFormat.COMPACT);
              lastConvertedXmlElement = targetXmlElement;
            } else {
              recordValue[i] = propertyDatatype.getNull().getValue();
            }
          }
        } else {
          // grab the corresponding XML element(s) from recordRootElement before handling conversion
          List<Element> propertyXmlElementsList;
          // A choice group has no single element name, so its children are collected by matching
          // any of the choice's member names instead of the property name.
          if (isChoiceGroup(propertyDatatype, typeService)) {
            propertyXmlElementsList = getChoiceGroupElements(recordRootElement, propertyDatatype, typeService);
          } else {
            // Ordinary properties match children by local name and by the namespace from the
            // parallel array; a child with the right name in another namespace is not picked up.
            Namespace propertyNamespace = Namespace.getNamespace(instancePropertyNamespaces[i]);
            propertyXmlElementsList = recordRootElement.getChildren(propertyName, propertyNamespace);
          }

          Element[] propertyXmlElements = propertyXmlElementsList.toArray(new Element[0]);
          TypeHandler propertyTu = TypeHandlerFactory.getTypeHandler(propertyDatatypeId);
          // The property handler always receives an array, possibly empty, and decides on its own
          // what an absent element means (null, default, and so on).
          recordValue[i] = propertyTu.convertFromXml(propertyXmlElements, propertyDatatype, datatypeBinding);

          // Only a property that matched elements moves the marker. An absent optional element
          // therefore leaves following wildcards starting from the same place.
          if (!ArrayUtils.isEmpty(propertyXmlElements)) {
            lastConvertedXmlElement = propertyXmlElements[propertyXmlElements.length - 1];
          }
        }
      }

      if (isDebugEnabled) {
        LOG.debug("Type " + targetDtId + ": done converting to internal value: " + ToStringBuilder.reflectionToString(recordValue));
      }

      return recordValue;
    } catch (FromXmlConversionException e) {
      throw e;
    } catch (Exception e) {
      throw new FromXmlConversionException(targetDt, xmlValue, e);
    }
  }

  /**
   * A list of choice groups is unwrapped to its item type through getTypeof, so repeated and
   * single choices are both recognised.
   */
  private boolean isChoiceGroup(Datatype datatype, TypeService ts) {
    if (datatype.isListType()) {
      datatype = ts.getType(datatype.getTypeof());
    }
    return Datatypes.isXsdChoiceGroup(datatype);
  }

  /**
   * Maps each member name of the choice to its index, which is used to check the child's
   * namespace. For a single choice, the first matching child fixes the chosen name and children
   * with other member names are skipped. For a list of choices, every matching child is kept.
   * Example: members a and b with children a, b, a give [a, a] for a single choice and [a, b, a]
   * for a list.
   */
  private List<Element> getChoiceGroupElements(Element recordRootElement, Datatype propertyDatatype, TypeService ts) {
    List<Element> propertyXmlElementsList = new ArrayList<>();
    Datatype choiceDatatype = propertyDatatype;
    boolean isMultipleParticle = propertyDatatype.isListType();
    if (isMultipleParticle) {
      choiceDatatype = ts.getType(propertyDatatype.getTypeof());
    }

    // The member names and the namespaces array of the choice datatype share the same indexing,
    // which the map below preserves.
    String[] choiceGroupElementNames = Datatypes.getUnionKeys(choiceDatatype);
    String[] choiceGroupElementNamespaces = (String[]) choiceDatatype.getTypeProperty("namespaces").getValue();
    // If two members shared a name, the later index would overwrite the earlier one, and its
    // namespace would be the one checked.
    Map<String, Integer> unionTypesMap = new HashMap<>();
    for (int i = 0; i < choiceGroupElementNames.length; i++) {
      unionTypesMap.put(choiceGroupElementNames[i], i);
    }
    List<Element> children = recordRootElement.getChildren();
    String chosenElement = null;
    for (Element child : children) {
      String elementName = child.getName();
      Integer propertyIndex = unionTypesMap.get(elementName);
      // A child is taken only when its name is a member, it matches the already chosen name if
      // there is one, and its namespace URI equals the member's namespace exactly.
      if (propertyIndex != null && (chosenElement == null || chosenElement.equals(elementName))
              && child.getNamespace().getURI().equals(choiceGroupElementNamespaces[propertyIndex])) {
        propertyXmlElementsList.add(child);
        if (!isMultipleParticle) {
          chosenElement = elementName;
        }
      }
    }
    return propertyXmlElementsList;
  }

  /**
   * Builds the attribute record with one slot per attribute property. A missing attribute gives
   * the property's default value. Empty text on a non-string type gives null. Primitive types are
   * parsed from their XSD lexical form, XSD list types go through ListHandler, and any other type
   * throws. Every exception, including those thrown here, is wrapped in
   * FromXmlAttributesConversionException.
   */
  protected Object convertAttributesFromXml(Element xmlElement, Long targetDtId, TypeService typeService) throws FromXmlAttributesConversionException {
    boolean isDebugEnabled = LOG.isDebugEnabled();
    try {
      if (isDebugEnabled) {
        LOG.debug("Type " + targetDtId + ": converting from XML attributes of: " + xmlElement);
      }

      Datatype targetDt = typeService.getType(targetDtId);
      NamedTypedValue[] instanceProperties = targetDt.getInstanceProperties();
      int numInstanceProperties = instanceProperties.length;
      if (isDebugEnabled) {
        LOG.debug("Type " + targetDtId + ": instance properties: " + ArrayUtils.toString(instanceProperties));
      }

      NamedTypedValue typeProperty = targetDt.getTypeProperty("namespaces");
      String[] instancePropertyNamespaces = (String[]) typeProperty.getValue();

      // get instance property values from XML attributes
      Object[] recordValue = new Object[numInstanceProperties];
      for (int i = 0; i < numInstanceProperties; i++) {
        NamedTypedValue property = instanceProperties[i];
        Long propertyDatatypeId = property.getInstanceType();
        Datatype propertyDt = typeService.getType(propertyDatatypeId);

        String propertyName = property.getName();
        // The wildcard property gathers every attribute that is not declared by a property of this
        // record. The declared set is built from all properties, the wildcard's own name included.
        if ("@anyAttribute".equals(propertyName)) {
          Set<QName> declaredAttributes = new HashSet<>();
          for (int j = 0; j < numInstanceProperties; j++) {
            declaredAttributes.add(new QName(instancePropertyNamespaces[j], instanceProperties[j].getName()));
          }

          // A LinkedHashMap keeps the wildcard attributes in the order the element lists them.
          Map<TypedValue, TypedValue> dict = new LinkedHashMap<>();
          List<Attribute> attrs = xmlElement.getAttributes();
          for (Attribute attr : attrs) {
            String nsUri = attr.getNamespaceURI();
            QName qName = new QName(nsUri, attr.getName());
            // Attributes in the XML Schema instance or XMLNS namespaces, and internal attributes,
            // never go into the wildcard map, so xsi:nil and namespace declarations are not copied
            // as data.
            if (declaredAttributes.contains(qName) || XSDConstants.isSchemaInstanceNamespace(nsUri) || XSDConstants.isXMLNSNamespace(nsUri)
                    || TypeJaxbClassResolver.isInternalXmlAttribute(qName)) {
              continue;
            }

            String localPart = XmlJdomUtils.getLocalPart(attr);
            // Keys use QName.toString(), which gives "{uri}local" for a namespaced attribute and
            // just "local" without a namespace; convertAttributesToXml parses keys back with
            // QName.valueOf.
            dict.put(new TypedValue(AppianTypeLong.STRING, qName.toString()), new TypedValue(AppianTypeLong.STRING, localPart));
          }
          recordValue[i] = dict;
        } else {
          String attributeValueText;
          // The "@nil" property is read from the xsi:nil attribute, not from an attribute
          // literally named "@nil".
          if ("@nil".equals(propertyName)) {
            attributeValueText = XmlJdomUtils.getXsiNilAttributeValue(xmlElement);
          } else {
            Namespace attributeNamespace = Namespace.getNamespace(instancePropertyNamespaces[i]);
            attributeValueText = xmlElement.getAttributeValue(propertyName, attributeNamespace);
          }
          // Absent and empty are handled differently. Example: an int attribute written as x=""
          // becomes null, while a missing x becomes the int default. A string attribute written as
          // x="" goes on to the primitive handler and stays "".
          if (attributeValueText == null) {
            recordValue[i] = propertyDt.getDefault().getValue();
          } else if (attributeValueText.length() == 0 && !propertyDt.getFoundation().equals(AppianTypeLong.STRING)) {
            recordValue[i] = propertyDt.getNull().getValue();
          } else {
            TypeHandler pth = TypeHandlerFactory.getTypeHandler(propertyDatatypeId);
            if (pth instanceof PrimitiveTypeHandler) {
              recordValue[i] = ((PrimitiveTypeHandler) pth).convertFromXsdLexicalString(attributeValueText);
            } else if (!(pth instanceof ListHandler) || !Datatypes.isXsdList(propertyDt)) {
              throw new IllegalStateException(
                      String.format("Non-primitive values cannot be deserialized as XML attributes. Attribute \"%s\" with value %s", propertyName,
                              attributeValueText));
            } else {
              recordValue[i] = ((ListHandler) pth).convertFromXsdLexicalString(attributeValueText, propertyDt.getTypeof(), typeService);
            }
          }
        }
      }

      if (isDebugEnabled) {
        LOG.debug("Type " + targetDtId + ": done converting to internal value: " + ToStringBuilder.reflectionToString(recordValue));
      }

      return recordValue;
    } catch (Exception e) {
      throw new FromXmlAttributesConversionException(targetDtId, xmlElement, e);
    }
  }

  /**
   * Produces a single root element, or none. The order is: simple content types are handed off, a
   * null record is handled, attributes are set, and then child elements are appended in property
   * order.
   */
  @Override
  public Element[] convertToXml(Object value, Long datatypeId, XmlElementMetadata targetXmlElement, XmlConversionContext xcc)
          throws ToXmlConversionException {
    try {
      Object[] recordValue = (Object[]) value;
      TypeService ts = xcc.getTypeService();
      Datatype dt = ts.getType(datatypeId);
      if (DatatypeUtils.isXsdComplexTypeWithSimpleContent(dt)) {
        return convertComplexTypeWithSimpleContentToXml(value, dt, targetXmlElement, xcc);
      }

      // A null record produces no element unless the target is nillable, in which case an empty
      // element marked xsi:nil is returned.
      if (recordValue == null) {
        if (!targetXmlElement.isNillable()) {
          return new Element[] {}; // nothing to do here
        }

        QName targetElementQName = targetXmlElement.getQName();
        Element recordRootElement = XmlJdomUtils.createNilElement(targetElementQName, xcc.getGen());
        return new Element[] { recordRootElement };
      }

      NamedTypedValue[] instanceProperties = dt.getInstanceProperties();
      int numInstanceProperties = instanceProperties.length;
      String[] instancePropertyNamespaces = (String[]) dt.getTypeProperty("namespaces").getValue();
      // The nillable flags line up with instance properties and go into each child's metadata, so
      // a child handler can choose between omitting a null value and writing a nil element.
      boolean[] xsdNillableFlagForInstanceProperties = Datatypes.getXsdNillableFlagForInstanceProperties(dt);

      QName targetElementQName = targetXmlElement.getQName();
      Element recordRootElement = XmlJdomUtils.createElement(targetElementQName, xcc.getGen());

      int startIndex = 0;
      // Attributes are set before any children. If they include xsi:nil="true", which happens when
      // the @nil slot holds 1, the element is returned without child content.
      if (Datatypes.isXsdComplexTypeWithAttributes(dt)) {
        List attributes = convertAttributesToXml(recordValue[0], instanceProperties[0].getInstanceType(), xcc);
        recordRootElement.setAttributes(attributes);
        startIndex = 1;
        if (XmlJdomUtils.isXsiNil(recordRootElement)) {
          // a nil element gets no child content
          return new Element[] { recordRootElement };
        }
      }

      // add child elements with content
      Element[] propElements;
      for (int i = startIndex; i < numInstanceProperties; i++) {
        NamedTypedValue property = instanceProperties[i];
        Long propDtId = property.getInstanceType();
        String propName = property.getName();

        // Wildcard element properties hold XML text, which is parsed back into detached elements.
        // "@anyAttribute" is excluded here so that it goes down the ordinary path below.
        if (propName.startsWith("@any") && !"@anyAttribute".equals(propName)) {
          if (AppianTypeLong.LIST_OF_STRING.equals(propDtId)) { // an element can be mapped to <xsd:any/> as a String value
            // or as a List of String
            String[] values = (String[]) recordValue[i];
            // A null list-of-string wildcard adds nothing. Otherwise each string becomes one
            // element, so ["<a/>", "<b/>"] yields two children.
            if (values != null) {
              propElements = new Element[values.length];
              for (int j = 0; j < values.length; j++) {
                propElements[j] = XmlJdomUtils.buildDetachedElement(values[j]);
              }
            } else {
              propElements = null;
            }
          } else {
            String valueStr = (String) recordValue[i];
            Element rootXmlElement = XmlJdomUtils.buildDetachedElement(valueStr);
            propElements = XmlJdomUtils.getElementArray(rootXmlElement);
          }
        } else {
          Object fieldValue;
          // Reserved property names are always converted with a null value, whatever their slot
          // holds.
          if (XsdDatatypeConstants.INSTANCE_PROPERTY_RESERVED_NAMES.contains(propName)) {
            fieldValue = null;
          } else {
            fieldValue = recordValue[i];
          }
          QName propQName = new QName(instancePropertyNamespaces[i], propName);
          XmlElementMetadata propElement = new XmlElementMetadata(propQName, xsdNillableFlagForInstanceProperties[i]);
          TypeHandler propTh = TypeHandlerFactory.getTypeHandler(propDtId);
          propElements = propTh.convertToXml(fieldValue, propDtId, propElement, xcc);
        }

        // Child handlers may return null or an empty array; in both cases nothing is appended for
        // that property.
        if (propElements != null && propElements.length > 0) {
          recordRootElement.addContent(Arrays.asList(propElements));
        }
      }
      return new Element[] { recordRootElement };
    } catch (ToXmlConversionException e) {
      throw e;
    } catch (Exception e) {
      throw new ToXmlConversionException(value, datatypeId, targetXmlElement, e);
    }
  }

  /**
   * Builds the JDOM attribute list for an attribute record; a null record gives an empty list.
   * Declared attributes are added in property order. The wildcard map is handled last, so its keys
   * can be checked against every declared attribute, including xsi:nil.
   */
  protected List convertAttributesToXml(Object value, Long datatypeId, XmlConversionContext xcc) throws ToXmlAttributesConversionException {
    try {
      if (value == null) {
        return new ArrayList<>();
      }
      Object[] recordValue = (Object[]) value;
      TypeService ts = xcc.getTypeService();
      Datatype dt = ts.getType(datatypeId);

      // retrieve instance properties
      NamedTypedValue[] instanceProperties = dt.getInstanceProperties();
      int numInstanceProperties = instanceProperties.length;
      String[] instancePropertyNamespaces = (String[]) dt.getTypeProperty("namespaces").getValue();

      // set attributes according to the instance property values
      int anyAttributesIdx = -1;
      List attributesList = new ArrayList();
      for (int i = 0; i < numInstanceProperties; i++) {
        NamedTypedValue property = instanceProperties[i];
        Long propertyDatatypeId = property.getInstanceType();
        String propertyName = property.getName();
        Object propertyValue = recordValue[i];
        if ("@nil".equals(propertyName)) {
          // Only a Long equal to 1 writes xsi:nil="true". Null, 0 or any other number writes no
          // nil attribute at all.
          boolean isNil = (propertyValue == null) ? false : (((Long) propertyValue) == 1);
          if (isNil) {
            Attribute a = XmlJdomUtils.createXsiNilAttribute(true);
            attributesList.add(a);
          }
        } else if ("@anyAttribute".equals(propertyName)) {
          if (propertyValue != null) {
            anyAttributesIdx = i;
          }
        } else {
          Datatype propertyDatatype = ts.getType(propertyDatatypeId);
          String attributeValueText;
          // a null property value is written as an empty attribute
          if (propertyValue == null) {
            // A null value is written as an empty attribute. For a non-string type,
            // convertAttributesFromXml reads that empty text back as null.
            attributeValueText = "";
          } else {
            // convert the attribute property value to a String according to its datatype
            TypeHandler pth = TypeHandlerFactory.getTypeHandler(propertyDatatypeId);
            if (pth instanceof PrimitiveTypeHandler) {
              attributeValueText = ((PrimitiveTypeHandler) pth).convertToXsdLexicalString(propertyValue);
            } else if (!(pth instanceof ListHandler) || !Datatypes.isXsdList(propertyDatatype)) {
              throw new IllegalStateException(
                      String.format("Non-primitive values cannot be serialized as XML attributes. Attribute \"%s\" with value %s", propertyName,
                              propertyValue));
            } else {
              attributeValueText = ((ListHandler) pth).convertToXsdLexicalString((Object[]) propertyValue, propertyDatatype.getTypeof());
            }
          }
          // Get prefix from either prefix map or target document (in the case where they ported a document
          // and then want to reserialize it)
          Namespace attributeNamespace = XmlJdomUtils.getNamespaceWithPrefixOrNoNamespace(instancePropertyNamespaces[i], xcc.getGen());
          Attribute a = new Attribute(propertyName, attributeValueText, attributeNamespace);
          attributesList.add(a);
        }
      }

      // The declared set is built from the attributes already in the list, so a wildcard entry
      // that repeats one of them is dropped.
      if (anyAttributesIdx != -1) {
        Set<QName> declaredAttributes = new HashSet<>();
        for (Attribute attr : ((List<Attribute>) attributesList)) {
          declaredAttributes.add(new QName(attr.getNamespaceURI(), attr.getName()));
        }

        Map<TypedValue, TypedValue> dict = (Map<TypedValue, TypedValue>) recordValue[anyAttributesIdx];
        Set<Map.Entry<TypedValue, TypedValue>> entrySet = dict.entrySet();
        for (Map.Entry<TypedValue, TypedValue> entry : entrySet) {
          TypedValue key = entry.getKey();
          TypedValue val = entry.getValue();
          // Wildcard keys must be non-null string values, or the whole conversion fails. Entries
          // with a null value, or whose lexical form is empty, are skipped silently.
          if (key == null || key.getValue() == null || !AppianTypeLong.STRING.equals(key.getInstanceType())) {
            throw new IllegalStateException("Cannot serialize non-String dictionary key as XML attribute: " + key);
          }
          if (val.getValue() == null) {
            continue;
          }
          Long tvType = val.getInstanceType();
          // Only value types accepted by isTypeAllowedAsXsdAnyAttribute can become attribute text;
          // any other type aborts the conversion.
          if (!Datatypes.isTypeAllowedAsXsdAnyAttribute(tvType)) {
            throw new IllegalStateException(String.format("Cannot serialize non-Primitive dictionary value as XML attribute. Key: %s. Value: %s ", key,
                    val));
          }
          String attrValue = DatatypeUtils.convertPrimitiveToLexicalValue(val);
          if (Strings.isNullOrEmpty(attrValue)) {
            continue;
          }

          QName qName;
          try {
            // QName.valueOf parses the "{uri}local" form written on reading. Example:
            // "{urn:x}lang" gives namespace urn:x and local part lang, while "lang" has no
            // namespace.
            qName = QName.valueOf((String) key.getValue());
            if (declaredAttributes.contains(qName)) {
              // A duplicate of a declared attribute is logged and skipped rather than thrown, so
              // the declared property's value wins.
              LOG.error("Duplicate XML attribute found in <xsd:anyAttribute/> property: " + qName);
              continue;
            }
            String namespaceUri = qName.getNamespaceURI();
            Namespace namespace = XmlJdomUtils.getNamespaceWithPrefixOrNoNamespace(namespaceUri, xcc.getGen());
            Attribute a = new Attribute(qName.getLocalPart(), attrValue, namespace);
            attributesList.add(a);
          } catch (Exception e) {
            throw new IllegalStateException(String.format("Cannot serialize XML attribute. Key: %s. Value: %s", key, val));
          }
        }
      }
      return attributesList;
    } catch (Exception e) {
      throw new ToXmlAttributesConversionException(value, datatypeId, e);
    }
  }

  /**
   * Returns a record of one slot [value] for simple content without attributes, or two slots
   * [attributes, value] when attributes are present. The text is converted by the handler of the
   * simple content datatype over the same elements. Attributes are read from the first element
   * only.
   */
  public Object convertComplexTypeWithSimpleContentFromXml(Element[] xmlValue, Datatype targetDt, DatatypeImportBinding datatypeBinding)
          throws FromXmlConversionException {
    boolean isDebugEnabled = LOG.isDebugEnabled();
    try {
      Long targetDtId = targetDt.getId();
      if (isDebugEnabled) {
        LOG.debug("Type " + targetDtId + ": converting from XML: " + ArrayUtils.toString(xmlValue));
      }

      // No element gives the datatype's null value, not a record holding a null content value.
      if (ArrayUtils.isEmpty(xmlValue)) {
        Object value = targetDt.getNull().getValue();
        if (isDebugEnabled) {
          LOG.debug("Type " + targetDtId + ": since there is no XML element, returning the target datatype's null value: " + value);
        }
        return value;
      }

      Long simpleContentDtId = DatatypeUtils.getSimpleContentDatatypeId(targetDt);
      TypeService typeService = datatypeBinding.getTypeService();
      Datatype simpleContentDt = typeService.getType(simpleContentDtId);
      TypeHandler th = TypeHandlerFactory.getTypeHandler(simpleContentDtId);
      Object simpleContentValue = th.convertFromXml(xmlValue, simpleContentDt, datatypeBinding);
      boolean hasAttributes = Datatypes.isXsdComplexTypeWithAttributes(targetDt);

      Object recordValue;
      if (!hasAttributes) {
        recordValue = new Object[] { simpleContentValue };
      } else {
        Long attributesDtId = Datatypes.getAttributesDatatypeId(targetDt);
        Object attributesValue = convertAttributesFromXml(xmlValue[0], attributesDtId, typeService);
        recordValue = new Object[] { attributesValue, simpleContentValue };
      }

      if (isDebugEnabled) {
        LOG.debug("Type " + targetDtId + ": done converting to internal value: " + ToStringBuilder.reflectionToString(recordValue));
      }

      return recordValue;
    } catch (FromXmlConversionException e) {
      throw e;
    } catch (Exception e) {
      throw new FromXmlConversionException(targetDt, xmlValue, e);
    }
  }

  /**
   * Has the simple content handler write the element first, then applies the attribute record to
   * the first element it returned.
   */
  public Element[] convertComplexTypeWithSimpleContentToXml(Object value, Datatype dt, XmlElementMetadata targetXmlElement, XmlConversionContext xcc)
          throws ToXmlConversionException {
    try {
      Object[] recordValue = (Object[]) value;
      if (recordValue == null) {
        if (!targetXmlElement.isNillable()) {
          return new Element[] {}; // nothing to do here
        }
        QName targetElementQName = targetXmlElement.getQName();
        Element recordRootElement = XmlJdomUtils.createNilElement(targetElementQName, xcc.getGen());
        return new Element[] { recordRootElement };
      }

      // The slots are found by the property names "value" and "@attributes" rather than by
      // position.
      int simpleContentValueIdx = dt.getInstancePropertyIndex("value");
      Object simpleContentValue = recordValue[simpleContentValueIdx];
      Long simpleContentDtId = DatatypeUtils.getSimpleContentDatatypeId(dt);
      TypeHandler th = TypeHandlerFactory.getTypeHandler(simpleContentDtId);
      Element[] xmlValue = th.convertToXml(simpleContentValue, simpleContentDtId, targetXmlElement, xcc);

      if (Datatypes.isXsdComplexTypeWithAttributes(dt)) {
        int attributesValueIdx = dt.getInstancePropertyIndex("@attributes");
        Object attributesValue = recordValue[attributesValueIdx];
        Long attributesDtId = Datatypes.getAttributesDatatypeId(dt);
        List attributes = convertAttributesToXml(attributesValue, attributesDtId, xcc);

        // If the content handler produced no element, a nil element is created so the attributes
        // still have an element to sit on.
        if (ArrayUtils.isEmpty(xmlValue)) {
          QName targetElementQName = targetXmlElement.getQName();
          xmlValue = new Element[] { XmlJdomUtils.createNilElement(targetElementQName, xcc.getGen()) };
        }

        // JDOM's setAttributes replaces the element's whole attribute list with the converted
        // attributes.
        xmlValue[0].setAttributes(attributes);
      }

      return xmlValue;
    } catch (ToXmlConversionException e) {
      throw e;
    } catch (Exception e) {
      throw new ToXmlConversionException(value, dt.getId(), targetXmlElement, e);
    }
  }

  /**
   * Interior expressions come in two forms. A String covers the whole record and is handled by the
   * superclass. An Object array holds one entry per field, and each entry is converted by that
   * field's handler. Null gives no element.
   */
  @Override
  public Element[] convertInteriorExpressionsToXml(Object interiorExpressions, Datatype dt, QName targetXmlElementQName, XmlConversionContext xcc)
          throws ToXmlConversionException {
    TypeService typeService = xcc.getTypeService();

    try {
      if (interiorExpressions == null) {
        return new Element[] {}; // nothing to do here
      } else if (interiorExpressions instanceof String) {
        // interior expression format where the entire interior expression is a string
        return super.convertInteriorExpressionsToXml(interiorExpressions, dt, targetXmlElementQName, xcc);
      }

      Object[] fieldsInteriorExpressions = (Object[]) interiorExpressions;
      NamedTypedValue[] instanceProperties = dt.getInstanceProperties();
      int numInstanceProperties = instanceProperties.length;

      Element ieRootElement = XmlJdomUtils.createElement(targetXmlElementQName, xcc.getGen());
      for (int i = 0; i < numInstanceProperties; i++) {
        QName propertyQName = getQNameForInteriorExpressionOfField(dt, i);
        Datatype propertyDt = DatatypeUtils.getInstancePropertyDatatype(dt, i, typeService);
        TypeHandler propertyTh = TypeHandlerFactory.getTypeHandler(propertyDt.getId());
        Element[] propertyElements = propertyTh.convertInteriorExpressionsToXml(fieldsInteriorExpressions[i], propertyDt, propertyQName, xcc);
        if (propertyElements != null && propertyElements.length > 0) {
          ieRootElement.addContent(Arrays.asList(propertyElements));
        }
      }
      // The root is dropped when no field produced an element, so a record with no interior
      // expressions writes nothing.
      if (!XmlJdomUtils.hasChildElements(ieRootElement)) {
        return new Element[] {};
      }
      return new Element[] { ieRootElement };
    } catch (ToXmlConversionException e) {
      throw e;
    } catch (Exception e) {
      throw new ToXmlConversionException(interiorExpressions, dt, targetXmlElementQName, e);
    }
  }

  /**
   * Reverses convertInteriorExpressionsToXml. No element gives null. A root without child elements
   * holds a single expression for the whole record and goes to the superclass. Otherwise each
   * field's children are found by its QName and passed to that field's handler.
   */
  @Override
  public Object convertInteriorExpressionsFromXml(Element[] xmlInteriorExpressions, Datatype targetDt, DatatypeImportBinding datatypeBinding)
          throws FromXmlConversionException {
    try {
      // interior expressions stored as a single value
      if (ArrayUtils.isEmpty(xmlInteriorExpressions)) {
        return null;
      } else if (!XmlJdomUtils.hasChildElements(xmlInteriorExpressions[0])) {
        return super.convertInteriorExpressionsFromXml(xmlInteriorExpressions, targetDt, datatypeBinding);
      }

      // interior expressions stored per field
      Element ieRootElement = xmlInteriorExpressions[0];
      NamedTypedValue[] instanceProperties = targetDt.getInstanceProperties();
      int numInstanceProperties = instanceProperties.length;

      Object[] interiorExpressions = new Object[numInstanceProperties];
      for (int i = 0; i < numInstanceProperties; i++) {
        QName propertyQName = getQNameForInteriorExpressionOfField(targetDt, i);
        // A field with no matching children gets an empty array; its handler decides what that
        // means.
        Element[] propertyXmlElements = XmlJdomUtils.getChildren(ieRootElement, propertyQName.getLocalPart(), propertyQName.getNamespaceURI());
        Datatype propertyDt = DatatypeUtils.getInstancePropertyDatatype(targetDt, i, datatypeBinding.getTypeService());
        TypeHandler propertyTh = TypeHandlerFactory.getTypeHandler(propertyDt.getId());
        interiorExpressions[i] = propertyTh.convertInteriorExpressionsFromXml(propertyXmlElements, propertyDt, datatypeBinding);
      }
      return interiorExpressions;
    } catch (FromXmlConversionException e) {
      throw e;
    } catch (Exception e) {
      throw new FromXmlConversionException(targetDt, xmlInteriorExpressions, e);
    }
  }

  private QName getQNameForInteriorExpressionOfField(Datatype dt, int instancePropertyIdx) {
    NamedTypedValue field = dt.getInstanceProperties()[instancePropertyIdx];
    String fieldName = field.getName();
    QName fieldQName = DatatypeUtils.getInstancePropertyQName(dt, instancePropertyIdx);
    if (fieldName.startsWith("@")) {
      int prefixLen = "@".length();
      return new QName(fieldQName.getNamespaceURI(), fieldName.substring(prefixLen));
    } else if (DatatypeUtils.isXsdComplexTypeWithSimpleContent(dt)) {
      return new QName(fieldQName.getNamespaceURI(), fieldName);
    }
    return fieldQName;
  }

  /**
   * Formats a record as "[name=display, name=display]", using each field handler's safe display
   * string. A value that is not an array, or whose length differs from the property count, falls
   * back to toString().
   */
  @Override
  public String getDisplayString(ServiceContext sc, Long type, Object value, boolean uiOutput, boolean wrapInQuotes, boolean escapeXml)
          throws Exception {
    if (value == null) {
      return "null";
    }

    StringBuilder sb = new StringBuilder();
    sb.append('[');
    Datatype dt = getTypeService().getType(type);
    NamedTypedValue[] props = dt.getInstanceProperties();

    int len = 0;
    try {
      // Array.getLength throws IllegalArgumentException for a value that is not an array, which is
      // what routes such values to toString().
      len = Array.getLength(value);
    } catch (java.lang.IllegalArgumentException e1) {
      return value.toString();
    }

    if (props.length != len) {
      return value.toString();
    }

    for (int i = 0; i < props.length; i++) {
      Long propType = props[i].getInstanceType();
      // An exception for one property is swallowed and the loop goes on. Whatever that property
      // had already appended, such as its separator and name, stays in the output.
      try {
        TypeHandler typeUtil = TypeHandlerFactory.getTypeHandler(propType);
        if (i > 0) {
          sb.append(", ");
        }
        sb.append(props[i].getName());
        sb.append('=');
        sb.append(typeUtil.getSafeDisplayString(sc, propType, Array.get(value, i), uiOutput, wrapInQuotes, escapeXml));
      } catch (Exception e) {
      }
    }
    sb.append(']');
    return sb.toString();
  }

  /**
   * Reads a JSON array, or a string holding one, positionally into an Object array sized to the
   * property count; each element goes to its property's handler. Null or JSONObject.NULL gives
   * null. An array shorter than the property count makes array.get throw.
   */
  @Override
  public Object unmarshall(SerializerState state, JSONSerializer ser, Long type, Object json) throws Exception {
    if (json != null && !JSONObject.NULL.equals(json)) {
      JSONArray array;
      if (json instanceof String) {
        array = new JSONArray((String) json);
      } else {
        array = (JSONArray) json;
      }

      NamedTypedValue[] props = getTypeService().getType(type).getInstanceProperties();
      Object[] ret = new Object[props.length];

      for (int i = 0; i < props.length; i++) {
        Long propType = props[i].getInstanceType();
        TypeHandler typeUtil = TypeHandlerFactory.getTypeHandler(propType);
        ret[i] = typeUtil.unmarshall(state, ser, propType, array.get(i));
      }
      return ret;
    }

    return null;
  }

  /**
   * Builds expression text such as cast(42,{'a':x, 'b':y}), where 42 is the type id and each value
   * comes from DatatypeUtils.toExpressionText. An unknown type gives "[invalid type]". A value
   * that is not an array, or has the wrong length, gives String.valueOf(value) with no cast
   * wrapper.
   */
  @Override
  public String toExpressionText(Long type, Object value) {
    if (value == null) {
      return "null";
    }

    StringBuilder sb = new StringBuilder();
    sb.append("cast(" + type + ",");

    Datatype dt = null;

    try {
      dt = getTypeService().getType(type);
    } catch (InvalidTypeException e) {
      // If it doesn't exist, we can't do anything with it
      return "[invalid type]";
    }

    NamedTypedValue[] props = dt.getInstanceProperties();

    int len = 0;
    try {
      len = Array.getLength(value);
    } catch (java.lang.IllegalArgumentException e1) {
      return String.valueOf(value);
    }

    if (props.length != len) {
      return String.valueOf(value);
    }

    sb.append('{');
    for (int i = 0; i < props.length; i++) {
      Long propType = props[i].getInstanceType();
      String name = props[i].getName();
      try {
        if (i > 0) {
          sb.append(", ");
        }
        // Names are single-quoted, with embedded quotes doubled, so a property named it's is
        // written as 'it''s'.
        name = "'" + name.replaceAll("'", "''") + "'";
        sb.append(name);
        sb.append(':');
        sb.append(DatatypeUtils.toExpressionText(propType, Array.get(value, i)));
      } catch (Exception e) {
        // A property whose value cannot be rendered is replaced by a marker holding its quoted
        // name, and the remaining properties are still written.
        sb.append("[invalid property " + name + "]");
      }
    }
    sb.append('}');
    sb.append(')');
    return sb.toString();
  }

  /**
   * Type lookups always use the administrator service context, whatever context a caller such as
   * getDisplayString is given.
   */
  private TypeService getTypeService() {
    return ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext());
  }
}
