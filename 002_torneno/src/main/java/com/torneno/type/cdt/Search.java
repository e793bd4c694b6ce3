package com.torneno.type.cdt;

import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.IsTypedValue;

import javax.xml.namespace.QName;

/**
 * A full-text condition of a query: the text searched for, in one field or in all of them.
 */
public class Search extends AbstractCdt {
  /**
   * The name CdtModelFactory maps to this class.
   */
  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", "Search");

  Search(IsTypedValue value, ExtendedDataTypeProvider datatypeProvider) {
    super(value, datatypeProvider);
  }

  public String getSearchQuery() {
    return getStringProperty("searchQuery");
  }

  /**
   * The field is returned as stored and may be null.
   */
  public String getField() {
    return getStringProperty("field");
  }

  @Override
  public <T> T create(IsTypedValue isTypedValue) {
    return CdtModelFactory.create(isTypedValue, getDatatypeProvider());
  }
}
