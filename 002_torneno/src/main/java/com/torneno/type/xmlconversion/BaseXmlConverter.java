/*
 * Converts a TypedValue to an XML string. It first rejects non-whitelisted custom system types,
 * then derives the root element QName from the given name and namespace or from the item
 * datatype's external QName. It picks pretty or compact formatting and hands off to
 * convertToXmlInner, which subclasses can override.
 */
package com.torneno.type.xmlconversion;

import com.torneno.common.xml.XmlFormat;
import com.torneno.expr.server.scriptingfunctions.NonWhitelistedCustomSystemTypeRejecter;
import com.torneno.record.service.RecordTypeFacade;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.util.DatatypeUtils;
import com.torneno.type.util.Datatypes;
import com.torneno.type.xmlconversion.exceptions.ToXmlConversionException;

import javax.xml.namespace.QName;

public class BaseXmlConverter {
  private static final String ANONYMOUS_NAME = "Anonymous";

  public String toXml(ServiceContext sc, TypeService ts, RecordTypeFacade rtf, TypedValue value, Boolean format, String name, String namespace)
      throws ToXmlConversionException, AppianException {
    Long id = value.getInstanceType();
    Datatype dt = ts.getType(id);
    
    NonWhitelistedCustomSystemTypeRejecter typeRejecter = new NonWhitelistedCustomSystemTypeRejecter(ts, ErrorCode.TO_XML_CANNOT_CONVERT_SYSTEM_TYPE);
    typeRejecter.approve(dt);
    
    // For list types, naming uses the item datatype rather than the list type.
    Datatype itemDt = !dt.isListType() ? dt : DatatypeUtils.getItemsDatatype(dt, ts);
    QName dtQName = Datatypes.getDatatypeExternalQName(itemDt);
    
    // When both name and namespace are given they are used as they are. A name alone takes the
    // datatype's namespace, and a namespace without a name is ignored. With no name, the
    // datatype's local part is used, or "Anonymous" for anonymous types, always in the datatype's
    // namespace.
    QName xmlQName = null;
    if (name != null && namespace != null) {
      xmlQName = new QName(namespace, name);
    }
    else if (name != null) {
      xmlQName = new QName(dtQName.getNamespaceURI(), name);
    }
    else {
      name = DatatypeUtils.isAnonymousType(itemDt) ? ANONYMOUS_NAME : dtQName.getLocalPart();
      xmlQName = new QName(dtQName.getNamespaceURI(), name);
    }
    // A null format flag is treated as false and gives compact output.
    XmlFormat f = format != null && format ? XmlFormat.PRETTY : XmlFormat.COMPACT;
    return convertToXmlInner(value, xmlQName, f, ts, rtf);
  }
  
  protected String convertToXmlInner(TypedValue value, QName xmlQName, XmlFormat f, TypeService ts, RecordTypeFacade rtf) throws ToXmlConversionException {
    return DatatypeValueXmlConverter.convertToXmlString(value, xmlQName, f, ts, rtf);
  }
}
