package com.torneno.common.query;

import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.type.Hidden;
import com.google.common.annotations.GwtCompatible;

import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * A function applied to a date or time field before grouping by it, for example grouping by
 * the year of a date.
 */
@Hidden
@XmlType(namespace = "http://www.appian.com/ae/types/2009", name = "GroupingFunction")
@Preview
@GwtCompatible
public enum GroupingFunction {
  /**
   * Without XmlEnumValue, the XML value is each constant's name, so renaming a constant changes
   * the XML it reads and writes.
   */
  YEAR, MONTH, MONTH_OF_YEAR, DAY_OF_MONTH, HOUR_OF_DAY, MINUTE_OF_HOUR;

  public static final String LOCAL_PART = "GroupingFunction";
  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", LOCAL_PART);
}
