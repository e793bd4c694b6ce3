/*
 * JAXB adapter mapping java.sql.Time to and from its XSD lexical string, with both directions
 * delegated to XsdLexicalValueConverter.
 */
package com.torneno.common.xml;

import java.sql.Time;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class TimeAdapter extends XmlAdapter<String, Time> {

  @Override
  public String marshal(final Time v) throws Exception {
    return XsdLexicalValueConverter.convertToXsdLexicalTime(v);
  }

  @Override
  public Time unmarshal(final String v) throws Exception {
    return XsdLexicalValueConverter.convertFromXsdLexicalTime(v);
  }

}
