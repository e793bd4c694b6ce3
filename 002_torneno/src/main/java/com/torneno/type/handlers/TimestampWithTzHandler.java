/*
 * Writes datetime-with-timezone values to XML as plain timestamps and rejects reading them.
 * Writing accepts either a TimestampWithTimezone or an Object[] used to build one. It turns the
 * double value into a Timestamp and delegates to the inherited timestamp conversion.
 */
package com.torneno.type.handlers;

import com.torneno.core.data.TimestampWithTimezone;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.xmlconversion.XmlConversionContext;
import com.torneno.type.xmlconversion.XmlElementMetadata;
import com.torneno.type.xmlconversion.exceptions.ToXmlConversionException;
import com.torneno.util.DateTimeUtils;

import java.sql.Timestamp;

import org.jdom2.Element;

final class TimestampWithTzHandler extends TimestampHandler {

  @Override
  Object fromXml(Element xmlValue, Datatype targetDt, ExtendedDataTypeProvider dtProvider) {
    throw new UnsupportedOperationException("Datetime with TZ is not supported");
  }

  @Override
  public Element[] convertToXml(Object value, Long datatypeId, XmlElementMetadata targetXmlElement, XmlConversionContext xcc)
      throws ToXmlConversionException {
    TimestampWithTimezone timestampWithTz = null;
    if (value instanceof TimestampWithTimezone) {
      timestampWithTz = (TimestampWithTimezone) value;
    }
    if (value instanceof Object[]) {
      timestampWithTz = new TimestampWithTimezone((Object[]) value);
    }
    // Any other input type, or a NaN double value, becomes a null timestamp before delegation.
    Timestamp timestamp = timestampWithTz == null || Double.isNaN(timestampWithTz.doubleValue()) ? null
        : DateTimeUtils.toTimestamp(timestampWithTz.doubleValue());
    // The plain TIMESTAMP id replaces the incoming datatypeId, so the output takes the timestamp
    // form.
    return super.convertToXml(timestamp, AppianTypeLong.TIMESTAMP, targetXmlElement, xcc);
  }
}
