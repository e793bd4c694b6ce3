/*
 * Reads the start and end of a date facet's range as java.sql.Date values.
 */
package com.torneno.type.cdt;

import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.IsTypedValue;

import java.sql.Date;

import javax.xml.namespace.QName;

/**
 * The date range of a date facet of a user's query.
 */
public class UserDtoDateRangeFacetData extends AbstractCdt {
  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", "UserDtoDateRangeFacetData");

  UserDtoDateRangeFacetData(IsTypedValue value, ExtendedDataTypeProvider datatypeProvider) {
    super(value, datatypeProvider);
  }

  public Date getStartDate() {
    // getProperty's result is cast to Date on return here, so a stored value of another class
    // fails with a ClassCastException in this getter.
    return getProperty("startDate");
  }

  public Date getEndDate() {
    return getProperty("endDate");
  }

  @Override
  public <T> T create(IsTypedValue isTypedValue) {
    return CdtModelFactory.create(isTypedValue, getDatatypeProvider());
  }
}
