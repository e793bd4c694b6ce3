package com.torneno.core.expr.portable.cdt;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * The {@code XAxisStyle} enumeration of the expression language, registered as a system datatype by
 * SystemDatatypeProvider. No constant of it is named in this code.
 */
@XmlType(name = "XAxisStyle", namespace = "http://www.appian.com/ae/types/2009")
@XmlEnum
public enum XAxisStyle implements AppianEnum {
  ;

  @Override
  public String value() {
    // With no @XmlEnumValue, JAXB also writes each constant by its name, the same string this
    // returns.
    return name();
  }
}
