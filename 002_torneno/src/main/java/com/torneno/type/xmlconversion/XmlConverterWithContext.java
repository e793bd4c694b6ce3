/*
 * Converts typed values to XML through DatatypeValueXmlConverter, always passing one
 * XmlConversionContext. Because that context is kept in a field and reused, namespace prefixes,
 * cached record map keys and the document counter carry over between calls. The context is either
 * supplied up front or created on the first conversion.
 */
package com.torneno.type.xmlconversion;

import com.torneno.common.xml.XmlFormat;
import com.torneno.record.service.RecordTypeFacade;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.xmlconversion.exceptions.ToXmlConversionException;

import javax.xml.namespace.QName;

public class XmlConverterWithContext extends BaseXmlConverter {

  private XmlConversionContext conversionContext;

  public XmlConverterWithContext() {}

  public XmlConverterWithContext(XmlConversionContext conversionContext) {
    this.conversionContext = conversionContext;
  }

  @Override
  protected String convertToXmlInner(TypedValue value, QName xmlQName, XmlFormat f, TypeService ts, RecordTypeFacade rtf) throws ToXmlConversionException {
    if (conversionContext == null) {
      // Created lazily with tokenization on and no xsi:type on the root, from the first call's
      // type service and facade; later calls ignore their ts and rtf arguments.
      conversionContext = new XmlConversionContext(ts, rtf, false, true);
    }

    return DatatypeValueXmlConverter.convertToXmlString(value, xmlQName, f, conversionContext);
  }

  public XmlConversionContext getConversionContext() {
    return conversionContext;
  }
}
