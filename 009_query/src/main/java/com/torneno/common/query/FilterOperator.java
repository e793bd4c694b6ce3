/*
 * Defines the comparison operators a filter can use, each carrying a display symbol, a small byte
 * id and a category. Two static blocks run after every constant exists. They build lookup tables
 * keyed by symbol and by id, plus an ordered symbol list. As a result, get, getById and getSymbols
 * are plain reads of immutable data.
 */
package com.torneno.common.query;

import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.type.Hidden;
import com.google.common.annotations.GwtCompatible;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.EnumSet;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * Operators to be used in a {@link Filter}.
 *
 * @see Filter
 */
@Hidden
@XmlType(
    namespace = "http://www.appian.com/ae/types/2009", name = "Operator")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlJavaTypeAdapter(FilterOperatorAdapter.class)
@Preview
@GwtCompatible
public enum FilterOperator {
  /**
   * Ids are unique but not in declaration order: EQUALS is 1, IS_NULL 2, SEARCH 18. getById maps
   * them back, so a changed id no longer resolves to the same operator.
   */
  EQUALS("=", (byte) 1, FilterOperatorCategory.EQUATION),
  NOT_EQUALS("<>", (byte) 7, FilterOperatorCategory.EQUATION),

  GREATER_THAN(">", (byte) 14, FilterOperatorCategory.INEQUALITY),
  GREATER_EQUALS_THAN(">=", (byte) 17, FilterOperatorCategory.INEQUALITY),
  LESS_THAN("<", (byte) 16, FilterOperatorCategory.INEQUALITY),
  LESS_EQUALS_THAN("<=", (byte) 15, FilterOperatorCategory.INEQUALITY),

  BETWEEN("between", (byte) 13, FilterOperatorCategory.RANGE),

  IN("in", (byte) 6, FilterOperatorCategory.CONTAINMENT),
  NOT_IN("not in", (byte) 12, FilterOperatorCategory.CONTAINMENT),

  IS_NULL("is null", (byte) 2, FilterOperatorCategory.NULLNESS),
  NOT_NULL("not null", (byte) 8, FilterOperatorCategory.NULLNESS),

  STARTS_WITH("starts with", (byte) 3, FilterOperatorCategory.WILDCARD),
  NOT_STARTS_WITH("not starts with", (byte) 9, FilterOperatorCategory.WILDCARD),
  ENDS_WITH("ends with", (byte) 4, FilterOperatorCategory.WILDCARD),
  NOT_ENDS_WITH("not ends with", (byte) 10, FilterOperatorCategory.WILDCARD),
  INCLUDES("includes", (byte) 5, FilterOperatorCategory.WILDCARD),
  NOT_INCLUDES("not includes", (byte) 11, FilterOperatorCategory.WILDCARD),
  SEARCH("search", (byte) 18, FilterOperatorCategory.WILDCARD);

  private final String symbol;
  private final byte id;
  private final FilterOperatorCategory category;

  private static final Map<String, FilterOperator> LOOKUP;
  private static final Map<Byte, FilterOperator> BYTE_TO_ENUM;
  private static final ImmutableList<String> symbolList;

  static {
    ImmutableMap.Builder<Byte, FilterOperator> b = ImmutableMap.builder();
    ImmutableMap.Builder<String, FilterOperator> l = ImmutableMap.builder();

    for (FilterOperator o : EnumSet.allOf(FilterOperator.class)) {
      l.put(o.symbol, o);
      b.put(o.getId(), o);
    }

    // ImmutableMap.Builder.build rejects duplicate keys, so two constants sharing a symbol or an
    // id would make class initialization fail.
    BYTE_TO_ENUM = b.build();
    LOOKUP = l.build();
  }

  private FilterOperator(String symbol, byte id, FilterOperatorCategory category) {
    this.symbol = symbol;
    this.id = id;
    this.category = category;
  }

  public String getSymbol() {
    return this.symbol;
  }

  public byte getId() {
    return this.id;
  }

  public FilterOperatorCategory getCategory() {
    return this.category;
  }

  /**
   * Only the two nullness operators take no value; the other sixteen return true.
   */
  public boolean requiresArg() {
    if (this == IS_NULL) {
      return false;
    } else if (this == NOT_NULL) {
      return false;
    }
    return true;
  }

  static {
    // Kept in declaration order, so the list starts "=", "<>", ">".
    ImmutableList.Builder<String> builder = new ImmutableList.Builder<String>();
    FilterOperator[] ops = values();
    for (int i = 0; i < ops.length; i++) {
      builder.add(ops[i].symbol);
    }
    symbolList = builder.build();
  }

  /**
   * Exact, case-sensitive match on the symbol: get("not in") returns NOT_IN, while get("NOT IN")
   * returns null.
   */
  public static FilterOperator get(String symbol) {
    return LOOKUP.get(symbol);
  }

  /**
   * The byte is boxed to a Byte key; getById((byte) 13) returns BETWEEN, and an unknown id returns
   * null.
   */
  public static FilterOperator getById(byte b) {
    return BYTE_TO_ENUM.get(b);
  }

  /**
   * Returns the same immutable list on every call.
   */
  public static ImmutableList<String> getSymbols() {
    return symbolList;
  }

  public static final String LOCAL_PART = "Operator";

  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", LOCAL_PART);
}
