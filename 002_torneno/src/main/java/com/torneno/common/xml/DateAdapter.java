/*
 * JAXB adapter mapping java.sql.Date to and from its XSD lexical string, with both directions
 * delegated to XsdLexicalValueConverter.
 */
package com.torneno.common.xml;

import java.sql.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class DateAdapter extends XmlAdapter<String, Date> {

  @Override
  public String marshal(final Date v) throws Exception {
    return XsdLexicalValueConverter.convertToXsdLexicalDate(v);
  }

  @Override
  public Date unmarshal(final String v) throws Exception {
    return XsdLexicalValueConverter.convertFromXsdLexicalDate(v);
  }

}
