/*
 * Handles document integer keys. Display text is "[Document:<id>]", and when the conversion
 * context asks for tokenization, XML gets a marker token in place of the plain id; everything else
 * is inherited from IntegerKeyHandler.
 */
package com.torneno.type.handlers;

import com.torneno.common.xml.NamespacePrefixGenerator;
import com.torneno.common.xml.XmlJdomUtils;
import com.torneno.services.ServiceContext;
import com.torneno.type.xmlconversion.XmlConversionContext;

import javax.xml.namespace.QName;

import org.jdom2.Element;

final class DocumentHandler extends IntegerKeyHandler {
  /**
   * Joins the context's marker token to the id, giving text such as <token>###42.
   */
  private static final String MARKER_ID_DELIMITER = "###";

  @Override
  public String getDisplayString(ServiceContext sc, Long type, Object value, boolean uiOutput, boolean wrapInQuotes, boolean escapeXml)
      throws Exception {

    // A null value gives "[Document:]", and a non-Number value throws ClassCastException.
    Number n = (Number) value;
    String str = null == n ? "" : String.valueOf(n);

    return "[Document:" + str + "]";
  }

  @Override
  public String getSafeDisplayString(ServiceContext sc, Long type, Object value, boolean uiOutput, boolean wrapInQuotes, boolean escapeXml) {
    // Any exception from getDisplayString becomes an empty string.
    try {
      return getDisplayString(sc, type, value, uiOutput, wrapInQuotes, escapeXml);
    } catch (Exception e) {
      return "";
    }
  }

  @Override
  public Element toXml(String xsdLexicalValue, Long datatypeId, QName targetElementQName, XmlConversionContext xcc) {
    // Each tokenized document bumps the context's document counter before its element is built;
    // without tokenization the superclass writes the value.
    if (xcc.isTokenize()) {
      xcc.incrementDocumentCounter();
      String tokenizedDocumentId = formatDocumentIdAsToken(xcc, xsdLexicalValue);
      NamespacePrefixGenerator gen = xcc.getGen();
      Element xmlElement = XmlJdomUtils.createElement(targetElementQName, gen);
      xmlElement.setText(tokenizedDocumentId);
      return xmlElement;
    }
    return super.toXml(xsdLexicalValue, datatypeId, targetElementQName, xcc);
  }

  /**
   * Static, so callers can build the same token text without a handler instance.
   */
  static String formatDocumentIdAsToken(XmlConversionContext xcc, String xsdLexicalValue) {
    return xcc.getDocumentMarkerToken() + MARKER_ID_DELIMITER + xsdLexicalValue;
  }

}
