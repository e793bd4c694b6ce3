/*
 * Handles dates with a timezone only for output: reading from XML is refused, and writing drops
 * the timezone and writes the plain date through the date handler.
 */
package com.torneno.type.handlers;

import com.torneno.core.data.DateWithTimezone;
import com.torneno.core.type.Cast;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.xmlconversion.XmlConversionContext;
import com.torneno.type.xmlconversion.XmlElementMetadata;
import com.torneno.type.xmlconversion.exceptions.ToXmlConversionException;

import java.sql.Date;

import org.jdom2.Element;

final class DateWithTzHandler extends DateHandler {

  @Override
  Object fromXml(Element xmlValue, Datatype targetDt, ExtendedDataTypeProvider dtProvider) {
    // Any attempt to read this type from XML fails with an unchecked exception.
    throw new UnsupportedOperationException("Date with TZ is not supported");
  }

  @Override
  public Element[] convertToXml(Object value, Long datatypeId, XmlElementMetadata targetXmlElement, XmlConversionContext xcc)
      throws ToXmlConversionException {
    DateWithTimezone dateWithTz = (DateWithTimezone) value;
    // A null input stays null; otherwise the date part is cast to java.sql.Date and the timezone
    // is discarded.
    Date date = null == dateWithTz ? null : Cast.toJavaDate(dateWithTz.getDate());
    // The DATE type id is passed so the inherited conversion treats the value as a plain date.
    return super.convertToXml(date, AppianTypeLong.DATE, targetXmlElement, xcc);
  }

}
