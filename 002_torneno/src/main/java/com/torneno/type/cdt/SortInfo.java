/*
 * Reads one sort of a query: the field name and the ascending flag.
 */
package com.torneno.type.cdt;

import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.IsTypedValue;

import javax.xml.namespace.QName;

/**
 * A sort of a query's results: a field and whether it is ascending.
 */
public class SortInfo extends AbstractCdt {
  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", "SortInfo");

  SortInfo(IsTypedValue value, ExtendedDataTypeProvider datatypeProvider) {
    super(value, datatypeProvider);
  }

  public String getField() {
    return getStringProperty("field");
  }

  public boolean isAscending() {
    // FALSE is passed as the default, so a sort with no ascending flag stored reads as descending.
    return getProperty("ascending", Boolean.FALSE);
  }

  @Override
  public <T> T create(IsTypedValue isTypedValue) {
    return CdtModelFactory.create(isTypedValue, getDatatypeProvider());
  }
}
