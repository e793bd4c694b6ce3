/*
 * Names the functions an aggregation column can apply, from SUM and COUNT to DISTINCT_COUNT, bound
 * to XML as the AggregationFunction type; the INTERVAL_ constants remain but are deprecated.
 */
package com.torneno.common.query;

import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.type.Hidden;
import com.google.common.annotations.GwtCompatible;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Aggregation Function.
 *
 */
@Hidden
@XmlType(
    namespace = "http://www.appian.com/ae/types/2009", name = "AggregationFunction")
@XmlAccessorType(XmlAccessType.FIELD)
@Preview
@GwtCompatible
public enum AggregationFunction {
  /**
   * Appending new constants at the end keeps the ordinals of existing ones unchanged.
   */
  SUM, AVG, COUNT, MAX, MIN, @Deprecated INTERVAL_HOUR, @Deprecated INTERVAL_DAY, @Deprecated INTERVAL_WEEK, DISTINCT_COUNT, @Deprecated INTERVAL_MINUTE;

  public static final String LOCAL_PART = "AggregationFunction";
  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", LOCAL_PART);
}
