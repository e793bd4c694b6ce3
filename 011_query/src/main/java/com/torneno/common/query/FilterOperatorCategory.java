package com.torneno.common.query;

import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.type.Hidden;
import com.google.common.annotations.GwtCompatible;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Categories used to group together filter operator types by their
 * functionality. Every filter operator type belongs to exactly one
 * category.
 */
@Hidden
@XmlType(namespace = "http://www.appian.com/ae/types/2009", name = "FilterOperatorCategory")
@XmlAccessorType(XmlAccessType.FIELD)
@Preview
@GwtCompatible
public enum FilterOperatorCategory {
  /**
   * Several operators can share one category, e.g. IN and NOT_IN are both CONTAINMENT. Adding a
   * value here assigns no operator to it.
   */
  EQUATION, INEQUALITY, WILDCARD, CONTAINMENT, NULLNESS, RANGE;

  public static final String LOCAL_PART = "FilterOperatorCategory";
}
