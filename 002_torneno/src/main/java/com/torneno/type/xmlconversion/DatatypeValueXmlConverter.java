package com.torneno.type.xmlconversion;

import com.torneno.common.xml.XmlFormat;
import com.torneno.common.xml.XmlJdomUtils;
import com.torneno.ix.data.binders.datatype.DatatypeImportBinding;
import com.torneno.process.xmlconversion.TypedValueConverter;
import com.torneno.record.service.RecordTypeFacade;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.handlers.TypeHandler;
import com.torneno.type.handlers.TypeHandlerFactory;
import com.torneno.type.util.DatatypeUtils;
import com.torneno.type.util.Datatypes;
import com.torneno.type.xmlconversion.exceptions.FromXmlConversionException;
import com.torneno.type.xmlconversion.exceptions.ToXmlConversionException;

import java.io.InputStream;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.jdom2.Element;

/**
 * Converter for Datatype value XML
 */
public class DatatypeValueXmlConverter {
  private static final Logger LOG = Logger.getLogger(DatatypeValueXmlConverter.class);
  
  /**
   * Converts Datatype value from XML to the internal data representation.
   * 
   * @param xml Datatype value in the XML form
   * @param ts Type service
   * @return Datatype value in the internal data representation
   * @throws FromXmlConversionException
   */
  public static TypedValue convertFromXml(String xml, TypeService ts) throws FromXmlConversionException {
    // The exception message includes the whole input XML.
    Element rootXmlElement;
    try {
      rootXmlElement = XmlJdomUtils.buildElement(xml);
    } catch (Exception e) {
      throw new FromXmlConversionException("The XML cannot be parsed. xml=" + xml, e);
    }
    
    return convertFromXml(rootXmlElement, ts);
  }

  /**
   * Converts Datatype value from XML to the internal data representation.
   * 
   * @param rootXmlElement Root XML element
   * @param ts Type service
   * @return Datatype value in the internal data representation
   * @throws FromXmlConversionException
   */
  public static TypedValue convertFromXml(Element rootXmlElement, TypeService ts) throws FromXmlConversionException {
    // This VARIANT type only supplies the null returned for a missing root; it is replaced by the
    // resolved type afterwards.
    Datatype targetDt = ts.getType(AppianTypeLong.VARIANT);

    Element[] xmlElements;
    try {
      // Elements are extracted before the null check below, so a null root reaches getElementArray
      // first.
      xmlElements = XmlJdomUtils.getElementArray(rootXmlElement);
    } catch (Exception e) {
      String xml = XmlJdomUtils.serializeToString(rootXmlElement, XmlFormat.COMPACT);
      throw new FromXmlConversionException("The XML cannot be parsed. xml=" + xml, e);
    }

    if(rootXmlElement == null) { //no element returns NULL
      return targetDt.getNull();
    }

    //If not specified, the type is taken from the root element name
    boolean usingRootElementQName = false;
    QName xsiType = XmlJdomUtils.getXsiType(rootXmlElement);
    if(xsiType == null) {
      usingRootElementQName = true;
      xsiType = new QName(rootXmlElement.getNamespaceURI(), rootXmlElement.getName());
    }
    
    targetDt = ts.getTypeByQualifiedName(xsiType);
    
    // The two messages tell apart a bad xsi:type from a root name that matches no type.
    if(targetDt == null) {
      String xml = XmlJdomUtils.serializeToString(rootXmlElement, XmlFormat.COMPACT);
      
      if(!usingRootElementQName) {
        throw new FromXmlConversionException("The type specified in the xsi:type attribute does not exist, so the XML cannot be parsed. xsi:type=" + xsiType + ", xml=" + xml);
      } else {
       throw new FromXmlConversionException("The xsi:type is not specified and there is no datatype with the qname of the root element, so the XML cannot be parsed. rootElementQName=" + xsiType + ", xml=" + xml);
      }
    }

    return convertFromXml(xmlElements, targetDt, ts);
  }

  /**
   * Converts Datatype value from XML to the internal data representation.
   * <br><br>
   * Calls {@link #convertFromXml(byte[], Datatype, TypeService)}.
   * 
   * @param xmlBytes Datatype value in the XML form
   * @param targetDtId ID of the expected Datatype of the value
   * @param ts Type service
   * @return Datatype value in the internal data representation
   * @throws FromXmlConversionException
   */
  public static TypedValue convertFromXml(byte[] xmlBytes, Long targetDtId, TypeService ts) throws FromXmlConversionException {
    Datatype targetDt;
    try {
      targetDt = ts.getType(targetDtId);
    } catch (Exception e) {
      throw new FromXmlConversionException(targetDtId, xmlBytes, e);
    }
    
    return convertFromXml(xmlBytes, targetDt, ts);
  }

  /**
   * Converts Datatype value from XML to the internal data representation.
   * <br><br>
   * Calls {@link #convertFromXml(String, Datatype, TypeService)}.
   * 
   * @param xml Datatype value in the XML form
   * @param targetDtId ID of the expected Datatype of the value
   * @param ts Type service
   * @return Datatype value in the internal data representation
   * @throws FromXmlConversionException
   */
  public static TypedValue convertFromXml(String xml, Long targetDtId, TypeService ts) throws FromXmlConversionException {
    Datatype targetDt;
    try {
      targetDt = ts.getType(targetDtId);
    } catch (Exception e) {
      throw new FromXmlConversionException(targetDtId, xml, e);
    }
    
    return convertFromXml(xml, targetDt, ts);
  }

  /**
   * Converts Datatype value from XML to the internal data representation.
   * <br><br>
   * Calls {@link #convertFromXml(Element[], Datatype, TypeService)}.
   * 
   * @param xmlBytes Datatype value in the XML form
   * @param targetDt Expected Datatype of the value
   * @param ts Type service
   * @return Datatype value in the internal data representation
   * @throws FromXmlConversionException
   */
  public static TypedValue convertFromXml(byte[] xmlBytes, Datatype targetDt, TypeService ts) throws FromXmlConversionException {
    Element[] xmlElements;
    try {
      Element rootXmlElement = XmlJdomUtils.buildElement(xmlBytes);
      xmlElements = XmlJdomUtils.getElementArray(rootXmlElement);
    } catch (Exception e) {
      throw new FromXmlConversionException(targetDt, xmlBytes, e);
    }

    return convertFromXml(xmlElements, targetDt, ts);
  }

  /**
   * Converts Datatype value from XML to the internal data representation.
   * <br><br>
   * Calls {@link #convertFromXml(Element[], Datatype, TypeService)}.
   * 
   * @param xml Datatype value in the XML form
   * @param targetDt Expected Datatype of the value
   * @param ts Type service
   * @return Datatype value in the internal data representation
   * @throws FromXmlConversionException
   */
  public static TypedValue convertFromXml(String xml, Datatype targetDt, TypeService ts) throws FromXmlConversionException {
    Element[] xmlElements;
    try {
      Element rootXmlElement = XmlJdomUtils.buildElement(xml);
      xmlElements = XmlJdomUtils.getElementArray(rootXmlElement);
    } catch (Exception e) {
      throw new FromXmlConversionException(targetDt, xml, e);
    }

    return convertFromXml(xmlElements, targetDt, ts);
  }

  /**
   * Converts Datatype value from XML to the internal data representation.
   * <br><br>
   * Calls {@link #convertFromXml(Element[], Datatype, TypeService)}.
   * 
   * @param xmlStream Datatype value in the XML form
   * @param targetDt Expected Datatype of the value
   * @param ts Type service
   * @return Datatype value in the internal data representation
   * @throws FromXmlConversionException
   */
  public static TypedValue convertFromXml(InputStream xmlStream, Datatype targetDt, TypeService ts) throws FromXmlConversionException {
    Element[] xmlElements;
    try {
      Element rootXmlElement = XmlJdomUtils.buildElement(xmlStream);
      xmlElements = XmlJdomUtils.getElementArray(rootXmlElement);
    } catch (Exception e) {
      throw new FromXmlConversionException(targetDt, xmlStream, e);
    }

    return convertFromXml(xmlElements, targetDt, ts);
  }

  /**
   * Converts Datatype value from a list of XML elements to the internal data representation.
   * <br><br>
   * Calls {@link #convertFromXml(Element[], Datatype, TypeService)}.
   * 
   * @param xmls Datatype value in the XML form
   * @param targetDt Expected Datatype of the value
   * @param ts Type service
   * @return Datatype value in the internal data representation
   * @throws FromXmlConversionException
   */
  public static TypedValue convertFromXml(List<String> xmls, Datatype targetDt, TypeService ts) throws FromXmlConversionException {
    // Each string is parsed as its own root element, so a list of n documents yields n elements;
    // one bad entry fails the whole call.
    Element elements[] = new Element[xmls.size()];
    try {
      for (int i = 0; i < xmls.size(); i++) {
        elements[i] = XmlJdomUtils.buildElement(xmls.get(i));
      }
    } catch (Exception e) {
      throw new FromXmlConversionException(targetDt, xmls + "", e);
    }

    return convertFromXml(elements, targetDt, ts);
  }

  /**
   * XML elements &rarr; Datatype value in the internal data representation
   * 
   * @param xmlElements XML elements
   * @param targetDt Datatype of the value
   * @param ts Type service
   * @return Datatype value in the internal data representation
   * @throws FromXmlConversionException
   */
  public static TypedValue convertFromXml(Element[] xmlElements, Datatype targetDt, TypeService ts) throws FromXmlConversionException {
    DatatypeImportBinding datatypeBinding = new DatatypeImportBinding(ts);
    
    // Debug state is read once so both log messages agree and the string concatenation is skipped
    // when off.
    boolean debug = LOG.isDebugEnabled();
    if(debug) {
      LOG.debug("Converting XML value to the internal data representation... Target datatype: " + targetDt);
    }

    // DatatypeImportBinding is created for each call and passed with the elements and target type.
    TypedValue tv = TypedValueConverter.convertFromXml(xmlElements, targetDt, datatypeBinding, ts);
    
    if(debug) {
      LOG.debug("Conversion done; returning value: " + tv);
    }
    return tv;
  }
 
  /**
   * Should always return a xml document byte array, unless the tv is null, or represents NULL
   * If the conversion yields an empty array, an empty root element is serialized instead
   * @param tv
   * @param rootElementQName
   * @param xcc
   * @return
   * @throws ToXmlConversionException
   */
  public static byte[] convertToXmlDocumentByteArray(TypedValue tv, QName rootElementQName, XmlConversionContext xcc) throws ToXmlConversionException {
    TypeService typeService = xcc.getTypeService();
    byte[] xml = convertToXmlByteArray(tv, rootElementQName, XmlFormat.COMPACT, typeService);

    if(xml != null && xml.length > 0) {
      return xml;
    }

    if(tv == null || AppianTypeLong.NULL.equals(tv.getInstanceType())) {
      return xml;
    }

    try {
      Element root = XmlJdomUtils.createElement(rootElementQName, xcc.getGen());
      return XmlJdomUtils.serializeToByteArray(root, XmlFormat.COMPACT);

    }
    catch(Exception e) {
      throw new ToXmlConversionException(tv, rootElementQName, e);
    }
  }
  
  /**
   * Datatype value in the internal data representation &rarr; XML value byte array
   * 
   * @param tv Value of a datatype
   * @param rootElementQName QName of the root element
   * @param xmlFormat XML formatting options
   * @param typeService Type service
   * @return XML value byte array
   * @throws ToXmlConversionException
   */
  public static byte[] convertToXmlByteArray(TypedValue tv, QName rootElementQName, XmlFormat xmlFormat, TypeService typeService) throws ToXmlConversionException {
    Element[] xmlElements = convertToXmlElements(tv, rootElementQName, typeService);

    try {
      return XmlJdomUtils.serializeToByteArray(xmlElements, xmlFormat);
    } catch (Exception e) {
      throw new ToXmlConversionException(tv, rootElementQName, e);
    }
  }

  /**
   * Datatype value in the internal data representation &rarr; XML value string
   * @param tv
   * @param rootElementQName
   * @param xmlFormat
   * @param ts
   * @return
   * @throws ToXmlConversionException
   */
  public static String convertToXmlString(TypedValue tv, QName rootElementQName, XmlFormat xmlFormat, TypeService ts) throws ToXmlConversionException {
    // This context is created with the flag false, unlike the three-argument one used by
    // convertToXmlElements.
    return convertToXmlString(tv, rootElementQName, xmlFormat, new XmlConversionContext(ts, false));
  }
  
  /**
   * Datatype value in the internal data representation &rarr; XML value string
   * @param tv
   * @param rootElementQName
   * @param xmlFormat
   * @param ts
   * @param rtf
   * @return
   * @throws ToXmlConversionException
   */
  public static String convertToXmlString(TypedValue tv, QName rootElementQName, XmlFormat xmlFormat, TypeService ts, RecordTypeFacade rtf) throws ToXmlConversionException {
    return convertToXmlString(tv, rootElementQName, xmlFormat, new XmlConversionContext(ts, rtf, false));
  }
  
  /**
   * Datatype value in the internal data representation &rarr; XML value string
   * 
   * @param tv Value of a datatype
   * @param rootElementQName QName of the root element
   * @param xmlFormat XML formatting options
   * @param xcc
   * @return XML value string
   * @throws ToXmlConversionException
   */
  public static String convertToXmlString(TypedValue tv, QName rootElementQName, XmlFormat xmlFormat, XmlConversionContext xcc) throws ToXmlConversionException {
    Element[] xmlElements = convertToXmlElements(tv, rootElementQName, xcc);

    try {
      return XmlJdomUtils.serializeToString(xmlElements, xmlFormat);
    } catch (Exception e) {
      throw new ToXmlConversionException(tv, rootElementQName, e);
    }
  }
  
  /**
   * Datatype value in the internal data representation &rarr; XML value (in array of JDOM Elements)
   * 
   * @param tv Value of a datatype
   * @param rootElementQName QName of the root element
   * @param ts
   * @return XML value (in array of JDOM Elements)
   * @throws ToXmlConversionException
   */
  public static Element[] convertToXmlElements(TypedValue tv, QName rootElementQName, TypeService ts) throws ToXmlConversionException {
    return convertToXmlElements(tv, rootElementQName, new XmlConversionContext(ts));
  }
  
  private static Element[] convertToXmlElements(TypedValue tv, QName rootElementQName, XmlConversionContext xcc) throws ToXmlConversionException {
    try {
      TypeService ts = xcc.getTypeService();
      XmlElementMetadata targetXmlElement = new XmlElementMetadata(rootElementQName);

      // A null TypedValue is converted as the NULL type with a null value rather than rejected.
      Long datatypeId = AppianTypeLong.NULL;
      Object value = null;
      if(tv != null) {
        datatypeId = tv.getInstanceType();
        value = tv.getValue();
      }
      
      Datatype dt = ts.getType(datatypeId);
      
      if(LOG.isDebugEnabled()) {
        LOG.debug("Converting value from the internal data representation to XML JDOM tree... Datatype: " + dt);
      }

      TypeHandler th = TypeHandlerFactory.getTypeHandler(datatypeId, ts);

      Element[] xmlElements = th.convertToXml(value, datatypeId, targetXmlElement, xcc);
      
      // Dictionaries get no xsi:type. Lists are labelled with the item type, and elements that
      // already carry an xsi:type keep it.
      if(!AppianTypeLong.DICTIONARY.equals(datatypeId) && xcc.isAddXsiTypeToRootElement() && xmlElements != null && xmlElements.length > 0) {
        Datatype xsiTypeDt = !dt.isListType() ? dt : DatatypeUtils.getItemsDatatype(dt, ts);
        QName xsiTypeQName = Datatypes.getDatatypeExternalQName(xsiTypeDt);
        
        if(LOG.isDebugEnabled()) {
          LOG.debug("Adding xsi:type attribute to root element(s)... qname=" + xsiTypeQName);
        }
        
        for (Element el : xmlElements) { 
          if (XmlJdomUtils.getXsiTypeAttributeValue(el) == null) {
            XmlJdomUtils.addXsiTypeAttribute(el, xsiTypeQName, xcc.getGen());
          }
        } 
      }
      
      return xmlElements;
    } catch (Exception e) {
      throw new ToXmlConversionException(tv, rootElementQName, e);
    }
  }

}
