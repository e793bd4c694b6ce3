/*
 * Converts between Java dates and Appian date, time and timestamp values, with timestamp as the
 * declared type. The Appian type for a value can come from an XMLGregorianCalendar's schema type,
 * and create then picks the matching java.sql subclass for that id.
 */
package com.torneno.type.conversion;

import com.torneno.common.xml.XsdLexicalValueConverter;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.config.xsd.XmlSchemaTypeMappings;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

public class XmlDateTimeConverter extends AbstractDateTimeTypeConverter<Date> {
  public XmlDateTimeConverter() {
    super(AppianTypeLong.TIMESTAMP, Date.class);
  }

  @Override
  protected Long getEffectiveAppianType(Object javaValue) {
    // If the object is an XMLGregorianCalendar we must use the underlying schemaType to determine the Appian type
    if (javaValue instanceof XMLGregorianCalendar) {
      XMLGregorianCalendar xmlCal = (XMLGregorianCalendar) javaValue;
      QName xmlSchemaType = xmlCal.getXMLSchemaType();
      // Only the local part of the schema type name is mapped; getXMLSchemaType throws
      // IllegalStateException when the calendar's set fields match no XML schema date or time
      // type.
      return XmlSchemaTypeMappings.getAppianType(xmlSchemaType.getLocalPart());
    }
    // Otherwise, just use the default behavior
    return super.getEffectiveAppianType(javaValue);
  }

  @Override
  protected Date create(long time, Long appianTypeId) {
    Date result;
    if (AppianTypeLong.DATE.equals(appianTypeId)) {
      result = new java.sql.Date(time);
    }
    else if (AppianTypeLong.TIME.equals(appianTypeId)) {
      result = new Time(time);
    }
    else {
      // timestamp is the default
      result = new Timestamp(time);
    }
    return result;
  }

  @Override
  protected Date parseXsd(String xsd) {
    return XsdLexicalValueConverter.convertFromXsdLexicalDateTime(xsd);
  }

  @Override
  protected String printXsd(Date date) {
    // Rewrapped as a Timestamp so every Date subclass is printed in the same date-time lexical
    // form.
    return XsdLexicalValueConverter.convertToXsdLexicalDateTime(new Timestamp(date.getTime()));
  }
}
