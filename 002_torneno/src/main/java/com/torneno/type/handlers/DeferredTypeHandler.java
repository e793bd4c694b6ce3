/*
 * Gives deferred typed values no XML form of their own: reading always yields null and writing
 * produces no elements. The bean handler writes the deferred marker for an acp's value itself
 * instead of calling this handler.
 */
package com.torneno.type.handlers;

import com.torneno.ix.binding.UnresolvedException;
import com.torneno.ix.data.binders.datatype.DatatypeImportBinding;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.type.xmlconversion.XmlConversionContext;
import com.torneno.type.xmlconversion.XmlElementMetadata;
import com.torneno.type.xmlconversion.exceptions.FromXmlConversionException;
import com.torneno.type.xmlconversion.exceptions.ToXmlConversionException;

import org.jdom2.Element;

class DeferredTypeHandler extends TypeHandler {
  
  @Override
  public Object convertFromXml(Element[] xmlValue, Datatype targetDt, DatatypeImportBinding datatypeBinding) throws FromXmlConversionException, UnresolvedException {
    // Every input, including null or empty element arrays, reads as null regardless of the target
    // datatype.
    return null;
  }

  @Override
  public Element[] convertToXml(Object value, Long datatypeId, XmlElementMetadata targetXmlElement, XmlConversionContext xcc) throws ToXmlConversionException {
    // Returns null rather than an empty array, so callers get no element for any deferred value.
    return null;
  }

}
