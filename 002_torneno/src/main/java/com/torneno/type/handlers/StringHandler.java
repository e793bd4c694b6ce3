package com.torneno.type.handlers;

import com.torneno.common.xml.XmlFormat;
import com.torneno.common.xml.XmlJdomUtils;
import com.torneno.ix.data.binders.datatype.DatatypeImportBinding;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.type.xmlconversion.XmlConversionContext;
import com.torneno.type.xmlconversion.XmlElementMetadata;
import com.torneno.type.xmlconversion.exceptions.FromXmlConversionException;
import com.torneno.type.xmlconversion.exceptions.ToXmlConversionException;

import javax.xml.namespace.QName;

import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;
import org.jdom2.Element;

/**
 * Strings pass through unchanged in both directions. The special case is the XSD schema element,
 * which is carried as serialized XML text.
 */
class StringHandler extends PrimitiveTypeHandler {
  private static final Logger LOG = Logger.getLogger(StringHandler.class);

  @Override
  public Object convertFromXsdLexicalString(String xsdLexicalValue) {
    // xsdLexicalValue and Appian internal representation are the same
    return xsdLexicalValue;
  }

  @Override
  public String convertToXsdLexicalString(Object value) {
    // value and XSD lexical representation are the same
    return (String) value;
  }
  
  @Override
  public Object convertFromXml(Element[] xmlValue_, Datatype targetDt_, DatatypeImportBinding datatypeBinding) throws FromXmlConversionException {
    final boolean isDebugEnabled = LOG.isDebugEnabled();
    try {
      Long targetDtId = targetDt_.getId();
      // if this is the xsd schema type,  then convert to a string.  The general primitive handler will not handle this.
      // xmlValue[0] is the XSD schema element, so serialize that to a string and return for the String type
      if (!ArrayUtils.isEmpty(xmlValue_) && XmlJdomUtils.isXsdSchemaElement(xmlValue_[0])) {
        if (isDebugEnabled) {
          LOG.debug("Type " + targetDtId
              + ": since the XML element is the XSD schema element, serializing the XML element to an XML string and returning that as the value");
        }
        String xmlValueAsString = XmlJdomUtils.serializeToString(xmlValue_[0], XmlFormat.COMPACT);
        return xmlValueAsString;
      }
      // otherwise just call the standard handling
      else {
        return super.convertFromXml(xmlValue_, targetDt_, datatypeBinding);
      }
    } catch (FromXmlConversionException fce) {
      throw fce;
    } catch (Exception e) {
      throw new FromXmlConversionException(targetDt_, xmlValue_, e);
    }
  }
  
  @Override
  public Element[] convertToXml(Object value_, Long datatypeId_, XmlElementMetadata targetXmlElement_, XmlConversionContext xcc)
      throws ToXmlConversionException {
    try {
      // if this is the XSD schema element on the target side, the value is an xml string and should be converted into an element array
      QName targetElementQName = targetXmlElement_.getQName();
      if (XmlJdomUtils.isXsdSchemaElement(targetElementQName)) {
        // The value must be a String holding well-formed XML. Otherwise the cast or the parse
        // throws, and the failure is wrapped below.
        String valueStr = (String) value_;
        Element rootXmlElement = XmlJdomUtils.buildDetachedElement(valueStr);
        return XmlJdomUtils.getElementArray(rootXmlElement);
      }
      // otherwise just do the standard handling
      return super.convertToXml(value_, datatypeId_, targetXmlElement_, xcc);
    } catch (ToXmlConversionException tce) {
      throw tce;
    } catch (Exception e) {
      throw new ToXmlConversionException(value_, datatypeId_, targetXmlElement_, e);
    }
  }
  
  @Override
  protected String getTextFromXmlElement(Element xmlElement_) {
    // Raw text is kept so the whitespace of string values survives, and empty-text detection uses
    // the untrimmed text. Text of only spaces stays a value and does not become the default.
    return xmlElement_.getText();
  }

  @Override
  public String toExpressionText(Long type, Object value) {
    if (value == null) {
      return "null";
    }

    String string = String.valueOf(value);
    // Escape double quotes.
    string = string.replaceAll("\"", "\"\"");

    return "\"" + string + "\"";
  }
}
