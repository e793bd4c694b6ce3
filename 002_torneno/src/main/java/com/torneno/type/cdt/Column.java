package com.torneno.type.cdt;

import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.IsTypedValue;

import javax.xml.namespace.QName;

/**
 * A column that a query selects: a field, the alias it is returned under and whether it is shown.
 */
public class Column extends AbstractCdt {
  /**
   * The name CdtModelFactory maps to this class.
   */
  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", "Column");

  Column(IsTypedValue value, ExtendedDataTypeProvider datatypeProvider) {
    super(value, datatypeProvider);
  }

  public String getField() {
    return getStringProperty("field");
  }

  public String getAlias() {
    return getStringProperty("alias");
  }

  public boolean isVisible() {
    // A column with no visible field reads as hidden.
    return getProperty("visible", Boolean.FALSE);
  }

  @Override
  public <T> T create(IsTypedValue isTypedValue) {
    // Nested values are built through CdtModelFactory like every type here.
    return CdtModelFactory.create(isTypedValue, getDatatypeProvider());
  }
}
