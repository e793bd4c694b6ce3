package com.torneno.process.xmlconversion;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.jdom2.Element;

import com.torneno.common.xml.NamespacePrefixGenerator;
import com.torneno.common.xml.XmlJdomUtils;
import com.torneno.ix.data.binders.datatype.DatatypeImportBinding;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.handlers.TypeHandler;
import com.torneno.type.handlers.TypeHandlerFactory;
import com.torneno.type.xmlconversion.XmlConversionContext;
import com.torneno.type.xmlconversion.XmlElementMetadata;
import com.torneno.type.xmlconversion.exceptions.FromXmlConversionException;
import com.torneno.type.xmlconversion.exceptions.ToXmlConversionException;

/**
 * Converts typed values (process variables, activity class parameters, mappings) to and from XML
 * through the type handler of their data type.
 */
public final class TypedValueConverter {
  private static final Logger LOG = Logger.getLogger(TypedValueConverter.class);
  /**
   * List items are written as child elements named "item" with no namespace.
   */
  private static final QName LIST_ITEM_QNAME = new QName("item");

  private TypedValueConverter() {
  }

  /**
   * XML elements &rarr; the value of the given data type.
   */
  public static TypedValue convertFromXml(Element[] xmlElements, Datatype targetDt, DatatypeImportBinding datatypeBinding,
      TypeService ts) throws FromXmlConversionException {
    try {
      TypeHandler th = TypeHandlerFactory.getTypeHandler(targetDt.getId(), ts);
      Object value = th.convertFromXml(xmlElements, targetDt, datatypeBinding);
      // The value is tagged with the target type's id, whatever the handler returned.
      return new TypedValue(targetDt.getId(), value);
    } catch (FromXmlConversionException e) {
      // An exception that is already a FromXmlConversionException passes through unchanged. Any
      // other exception is wrapped with the type and the elements, so callers handle one exception
      // type.
      throw e;
    } catch (Exception e) {
      throw new FromXmlConversionException(targetDt, xmlElements, e);
    }
  }

  /**
   * An XML element &rarr; a value of the data type that its xsi:type names.
   */
  public static TypedValue fromXml(Element xmlValue, DatatypeImportBinding datatypeBinding) throws FromXmlConversionException {
    QName xsiType = XmlJdomUtils.getXsiType(xmlValue);
    // Without xsi:type, no data type can be chosen for the element.
    if (xsiType == null) {
      throw new FromXmlConversionException("The element " + xmlValue.getName() + " names no data type (xsi:type)");
    }
    TypeService ts = datatypeBinding.getTypeService();
    Datatype dt = getLatestDatatypeByQName(ts, xsiType);
    // The type service returns null for a name it does not know.
    if (dt == null) {
      throw new FromXmlConversionException("The element " + xmlValue.getName() + " names an unknown data type: " + xsiType);
    }
    return convertFromXml(new Element[] {xmlValue}, dt, datatypeBinding, ts);
  }

  /**
   * A W3C DOM element &rarr; a value of the given data type.
   */
  public static TypedValue toTypedValue(org.w3c.dom.Element root, Datatype datatype, DatatypeImportBinding datatypeBinding)
      throws FromXmlConversionException {
    // The DOM element is turned into a JDOM element first, because the type handlers take JDOM
    // elements.
    Element element = XmlJdomUtils.buildElement(root);
    return convertFromXml(new Element[] {element}, datatype, datatypeBinding, datatypeBinding.getTypeService());
  }

  /**
   * @return the current data type with the given qualified name, or null if there is none
   */
  public static Datatype getLatestDatatypeByQName(TypeService ts, QName qname) {
    return ts.getTypeByQualifiedName(qname);
  }

  /**
   * @return a nil element with the given name, for a null value of the given type
   */
  public static Element buildNullElementWithEmptyAttributes(Long typeId, QName elementQName, TypeService ts,
      NamespacePrefixGenerator gen) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Writing a null value of type " + typeId + " as " + elementQName);
    }
    // The type id and the type service only reach the debug log; the nil element is the same for
    // every type.
    return XmlJdomUtils.createNilElement(elementQName, gen);
  }

  /**
   * A value &rarr; one XML element with the given name. The items of a list become child elements.
   */
  public static Element convertPvOrAcpOrMappingValueToXml(QName elementQName, TypedValue tv, TypeService ts,
      NamespacePrefixGenerator gen) throws ToXmlConversionException {
    try {
      Long typeId = tv.getInstanceType();
      Datatype dt = ts.getType(typeId);
      TypeHandler th = TypeHandlerFactory.getTypeHandler(typeId, ts);
      XmlConversionContext xcc = new XmlConversionContext(ts);
      // A scalar value must yield exactly one element. Zero or several elements give a nil element
      // with the given name instead.
      if (!dt.isListType()) {
        Element[] elements = th.convertToXml(tv.getValue(), typeId, new XmlElementMetadata(elementQName, true), xcc);
        if (elements.length == 1) {
          return elements[0];
        }
        return XmlJdomUtils.createNilElement(elementQName, gen);
      }
      // A list becomes a wrapper named elementQName with one "item" child per entry. An empty list
      // gives an empty wrapper, not a nil element.
      Element listElement = XmlJdomUtils.createElement(elementQName, gen);
      for (Element item : th.convertToXml(tv.getValue(), typeId, new XmlElementMetadata(LIST_ITEM_QNAME, true), xcc)) {
        listElement.addContent(item);
      }
      return listElement;
    } catch (ToXmlConversionException e) {
      throw e;
    } catch (Exception e) {
      // Any other failure is wrapped with the value and the element name.
      throw new ToXmlConversionException(tv, elementQName, e);
    }
  }
}
