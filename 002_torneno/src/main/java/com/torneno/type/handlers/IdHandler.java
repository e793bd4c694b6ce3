/*
 * Rejects every XML conversion for id datatypes, in both directions, by throwing
 * UnsupportedOperationException with the datatype named in the message.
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

/**
 * A handler for id types; XML conversion is not supported for them
 */
public class IdHandler extends TypeHandler {

  @Override
  public Object convertFromXml(Element[] xmlValue, Datatype targetDt,
      DatatypeImportBinding datatypeBinding) throws FromXmlConversionException, UnresolvedException {
    // No conversion is attempted. The exception is unchecked, so it reaches the caller outside the
    // declared conversion exceptions.
    throw new UnsupportedOperationException(String.format("XML conversion for %s is not supported", targetDt));
  }

  @Override
  public Element[] convertToXml(Object value, Long datatypeId, XmlElementMetadata targetXmlElement, XmlConversionContext xcc) throws ToXmlConversionException {
    // The id is resolved to a Datatype through the type service only so the error message can name
    // the type.
    Datatype targetDt =  xcc.getTypeService().getType(datatypeId);
    throw new UnsupportedOperationException(String.format("XML conversion for %s is not supported", targetDt));
  }
}
