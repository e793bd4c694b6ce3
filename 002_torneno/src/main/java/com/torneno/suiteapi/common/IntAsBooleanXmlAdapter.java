/*
 * Maps Booleans to "1" or "0" in XML. Null writes "0", and any text other than "1" reads as false.
 */
package com.torneno.suiteapi.common;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class IntAsBooleanXmlAdapter extends XmlAdapter<String, Boolean> {

  @Override
  public String marshal(Boolean v) throws Exception {
    if (v == null) {
      return "0";
    }

    return v ? "1" : "0";
  }

  @Override
  public Boolean unmarshal(String v) throws Exception {
    return "1".equals(v);
  }

}
