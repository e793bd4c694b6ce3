/*
 * Enumerates the filter operators; each carries a display symbol, a byte id used for persistence,
 * and a category. A static block builds two immutable lookup maps, one from symbol to operator and
 * one from id to operator. get and getById read these maps and return null for keys that are not
 * present. ImmutableMap.Builder rejects duplicate keys, so every symbol and every id must be
 * unique or class initialization fails.
 */
package com.torneno.common.query;

import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.type.Hidden;
import com.google.common.annotations.GwtCompatible;
import com.google.common.collect.ImmutableMap;

import java.util.EnumSet;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * An operator that can be applied to a field/value.
 */
@Hidden
@XmlType(namespace = "http://www.appian.com/ae/types/2009", name = "Operator")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlJavaTypeAdapter(FilterOperatorAdapter.class)
@Preview
@GwtCompatible
public enum FilterOperator {
  /**
   * a = 3
   */
  EQUALS("=", (byte) 1, FilterOperatorCategory.EQUATION),
  IS_NULL("is null", (byte) 2, FilterOperatorCategory.NULLNESS),
  STARTS_WITH("starts with", (byte) 3, FilterOperatorCategory.WILDCARD),
  ENDS_WITH("ends with", (byte) 4, FilterOperatorCategory.WILDCARD),
  INCLUDES("includes", (byte) 5, FilterOperatorCategory.WILDCARD),
  IN("in", (byte) 6, FilterOperatorCategory.CONTAINMENT),
  /**
   * a <> 1
   */
  NOT_EQUALS("<>", (byte) 7, FilterOperatorCategory.EQUATION),
  NOT_NULL("not null", (byte) 8, FilterOperatorCategory.NULLNESS),
  NOT_STARTS_WITH("not starts with", (byte) 9, FilterOperatorCategory.WILDCARD),
  NOT_ENDS_WITH("not ends with", (byte) 10, FilterOperatorCategory.WILDCARD),
  NOT_INCLUDES("not includes", (byte) 11, FilterOperatorCategory.WILDCARD),
  NOT_IN("not in", (byte) 12, FilterOperatorCategory.CONTAINMENT),
  /**
   * a between 0.2 and 1
   */
  BETWEEN("between", (byte) 13, FilterOperatorCategory.RANGE),
  /**
   * a > 3
   */
  GREATER_THAN(">", (byte) 14, FilterOperatorCategory.INEQUALITY),
  /**
   * a <= 1.2
   */
  LESS_EQUALS_THAN("<=", (byte) 15, FilterOperatorCategory.INEQUALITY),
  /**
   * a < 10
   */
  LESS_THAN("<", (byte) 16, FilterOperatorCategory.INEQUALITY),
  /**
   * a >= 3.6
   */
  GREATER_EQUALS_THAN(">=", (byte) 17, FilterOperatorCategory.INEQUALITY), ;

  /**
   * Both maps are built once, in the static block below, and never change.
   */
  private final static Map<Byte, FilterOperator> BYTE_TO_ENUM;
  private final static Map<String, FilterOperator> LOOKUP;

  static {
    ImmutableMap.Builder<Byte, FilterOperator> b = ImmutableMap.builder();
    ImmutableMap.Builder<String, FilterOperator> l = ImmutableMap.builder();

    // A duplicate symbol or id makes build() throw, which fails loading of the whole enum.
    for (FilterOperator o : EnumSet.allOf(FilterOperator.class)) {
      l.put(o.symbol, o);
      // The byte id is boxed to Byte, the type getById looks up with.
      b.put(o.getId(), o);
    }

    BYTE_TO_ENUM = b.build();
    LOOKUP = l.build();
  }

  private FilterOperator(String symbol, byte id, FilterOperatorCategory category) {
    this.symbol = symbol;
    this.id = id;
    this.category = category;
  }

  private final String symbol;
  /**
   * Filter persists this id in its operator column, so changing an existing value changes how
   * stored rows are read back.
   */
  private final byte id;
  private final FilterOperatorCategory category;

  public String getSymbol() {
    return symbol;
  }

  public byte getId() {
    return id;
  }

  public FilterOperatorCategory getCategory() {
    return category;
  }

  /**
   * @return true if this filter requires an argument to be passed
   */
  public boolean requiresArg() {
    // IS_NULL and NOT_NULL are the only operators with no operand, matching the operators for
    // which Filter.toString omits the value.
    if (this == FilterOperator.IS_NULL)
      return false;
    if (this == FilterOperator.NOT_NULL)
      return false;
    else
      return true;
  }

  public static FilterOperator get(String symbol) {
    // The match is exact and case-sensitive: "not in" gives NOT_IN, but "NOT_IN" gives null.
    return LOOKUP.get(symbol);
  }

  public static FilterOperator getById(byte b) {
    // Example: getById((byte) 7) returns NOT_EQUALS; an unused id returns null.
    return BYTE_TO_ENUM.get(b);
  }

  public static final String LOCAL_PART = "Operator";
  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", LOCAL_PART);
}
