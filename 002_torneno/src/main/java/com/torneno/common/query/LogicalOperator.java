package com.torneno.common.query;

import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.type.Hidden;
import com.google.common.annotations.GwtCompatible;

import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * How the conditions of a {@link LogicalExpression} are combined. NOT takes one condition. AND_ALL
 * is accepted only where the field validator supports it.
 */
@Hidden
@XmlType(namespace = "http://www.appian.com/ae/types/2009", name = "LogicalOperator")
@Preview
@GwtCompatible
public enum LogicalOperator {
  /**
   * JAXB writes these constants by name, so renaming one changes the XML values sent and read.
   */
  AND, OR, NOT, AND_ALL;

  public static final String LOCAL_PART = "LogicalOperator";
  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", LOCAL_PART);
}
