/*
 * Serializable id and name pair for one comparison operator, with codes 0 to 9 that share their
 * numbers with GroupSearch. These constants are autoboxed, so they come from the Integer cache,
 * while GroupSearch's new Integer constants are separate objects; compare across the two classes
 * with equals.
 */
package com.torneno.suiteapi.personalization;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Operator implements Serializable {

  public static final Integer LIKE = 0;
  public static final Integer EQUALS = 1;
  public static final Integer GREATER_THAN = 2;
  public static final Integer LESS_THAN = 3;
  public static final Integer GREATER_THAN_OR_EQUALS = 4;
  public static final Integer LESS_THAN_OR_EQUALS = 5;
  public static final Integer DOES_NOT_EQUAL = 6;
  public static final Integer CONTAINS = 7;
  public static final Integer STARTS_WITH = 8;
  public static final Integer ENDS_WITH = 9;

  private Integer _id;
  private String _name;

  public Integer getId() {
    return _id;
  }
  public String getName() {
    return _name;
  }
  public void setId(Integer id_) {
    _id = id_;
  }
  public void setName(String name_) {
    _name = name_;
  }
}
