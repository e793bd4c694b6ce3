/*
 * Handles a datatype whose XML form carries no data. Reading from XML ignores the input elements
 * and returns the target datatype's null value, and writing to XML returns an empty element array
 * whatever the value is. Neither direction throws a conversion exception itself.
 */
package com.torneno.type.handlers;

import com.torneno.ix.data.binders.datatype.DatatypeImportBinding;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.type.xmlconversion.XmlConversionContext;
import com.torneno.type.xmlconversion.XmlElementMetadata;
import com.torneno.type.xmlconversion.exceptions.FromXmlConversionException;
import com.torneno.type.xmlconversion.exceptions.ToXmlConversionException;

import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;
import org.jdom2.Element;

/**
 * Type handler whose XML conversions always yield the null value or no elements.
 *
 */
class NullHandler extends TypeHandler {
  private static final Logger LOG = Logger.getLogger(NullHandler.class.getName());

  /**
   * Ignores the XML and returns the target datatype's null value.
   */
  public Object convertFromXml(Element[] xmlValue_, Datatype targetDt_, DatatypeImportBinding datatypeBinding) throws FromXmlConversionException {
    boolean isDebugEnabled = LOG.isDebugEnabled();
    Long targetDtId = targetDt_.getId();
    if (isDebugEnabled) {
      LOG.debug("Type " + targetDtId + ": converting from XML: " + ArrayUtils.toString(xmlValue_));
    }

    // This is returned even when elements are present, so any XML content for this type is
    // discarded.
    Object value = targetDt_.getNull().getValue();
    if (isDebugEnabled) {
      LOG.debug("Type " + targetDtId + ": returning the target datatype's null value: " + value);
    }
    return value;
  }

  /**
   * Always produces no XML elements.
   */
  @Override
  public Element[] convertToXml(Object value_, Long datatypeId_, XmlElementMetadata targetXmlElement_, XmlConversionContext xcc) throws ToXmlConversionException {
    // An empty array means the caller emits no element at all for this value, not even an xsi:nil
    // element.
    return new Element[] {};
  }

}
