package com.torneno.ix.xml.adapters;

import com.torneno.suiteapi.personalization.Attribute;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Writes a group attribute as an element with its name and type code as attributes and its value
 * as text in the XML Schema form of its type (dates in UTC); reads it back into a value of the
 * Java class of its type.
 */
public class GroupAttributeAdapter extends XmlAdapter<GroupAttributeAdapter.AttributeXml, Attribute> {

  /**
   * The XML form of a group attribute.
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  public static class AttributeXml {
    @XmlAttribute
    String name;
    @XmlAttribute
    Integer type;
    @XmlValue
    String value;
  }

  @Override
  public Attribute unmarshal(AttributeXml v) {
    if (v == null) {
      return null;
    }
    return new Attribute(v.name, v.type, parse(v.type, v.value));
  }

  @Override
  public AttributeXml marshal(Attribute v) {
    if (v == null) {
      return null;
    }
    AttributeXml xml = new AttributeXml();
    xml.name = v.getName();
    xml.type = v.getType();
    xml.value = print(v.getValue());
    return xml;
  }

  private static Object parse(Integer type, String text) {
    // A missing value or type code leaves the raw text, which may be null.
    if (text == null || type == null) {
      return text;
    }
    switch (type) {
      case Attribute.TYPE_BOOLEAN:
        // Any text but "true", in any case, reads as false.
        return Boolean.valueOf(text.trim());
      case Attribute.TYPE_INTEGER:
      // A group attribute holds a group id, read as a Long like an integer.
      case Attribute.TYPE_GROUP:
        // Blank text reads as null rather than failing to parse.
        return text.trim().isEmpty() ? null : Long.valueOf(text.trim());
      case Attribute.TYPE_FLOAT:
        return text.trim().isEmpty() ? null : Double.valueOf(text.trim());
      case Attribute.TYPE_DATE:
        // The text is read as an XML Schema dateTime; the offset in it fixes the instant.
        return text.trim().isEmpty() ? null : new Timestamp(DatatypeConverter.parseDateTime(text.trim()).getTimeInMillis());
      // Unknown type codes keep the text as is.
      default:
        return text;
    }
  }

  private static String print(Object value) {
    if (value instanceof Date) {
      // Dates are printed in UTC, so one instant gives the same text whatever the server's zone.
      Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
      calendar.setTime((Date) value);
      return DatatypeConverter.printDateTime(calendar);
    }
    // Other values use their toString form, which parse reads back according to the type code.
    return value == null ? null : String.valueOf(value);
  }
}
