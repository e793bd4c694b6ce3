/*
 * JAXB adapter between java.sql.Timestamp and XMLGregorianCalendar, where null passes through as
 * null in both directions.
 */
package com.torneno.common.xml;

import java.sql.Timestamp;

import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class TimestampAdapter extends XmlAdapter<XMLGregorianCalendar, Timestamp> {

  /**
   * Created once when the class loads; if no DatatypeFactory is available, the class fails to
   * initialise with an IllegalStateException.
   */
  private static final DatatypeFactory FACTORY;
  
  static {
    try {
      FACTORY = DatatypeFactory.newInstance();
    } catch (DatatypeConfigurationException e) {
      throw new IllegalStateException(e);
    }
  }
  
  @Override
  public XMLGregorianCalendar marshal(final Timestamp v) throws Exception {
    if(v == null) {
      return null;
    }
    // Goes through the XSD lexical dateTime string, which the factory parses into a calendar.
    return FACTORY.newXMLGregorianCalendar(XsdLexicalValueConverter.convertToXsdLexicalDateTime(v));
  }

  @Override
  public Timestamp unmarshal(final XMLGregorianCalendar v) throws Exception {
    if(v == null) {
      return null;
    }
    return new Timestamp(v.toGregorianCalendar().getTimeInMillis());
  }

}
