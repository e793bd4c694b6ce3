package com.torneno.suiteapi.process.analytics2;

/**
 * Operator codes 0 to 11 for filter comparisons. Each is a separate boxed Integer made with new
 * Integer, so compare with equals or intValue, not ==.
 */
public class Comparisons {
  /**
   * Indicates that a compared value must be above this one
   * to evaluate to true.
   */
  public static Integer GREATER_THAN = new Integer(0);

  /**
   * Indicates that a compared value must be less than this one
   * to evaluate to true.
   */
  public static final Integer LESS_THAN = new Integer(1);
  
  /**
   * Indicates that a compared value must be greater than or equal
   * to this one to evaluate to true.
   */
  public static final Integer GREATER_THAN_OR_EQUALS = new Integer(2);

  /**
   * Indicates that a compared value must be less than or equal
   * to this one to evaluate to true.
   */
  public static final Integer LESS_THAN_OR_EQUALS = new Integer(3);

  /**
   * Indicates that a compared value must be equal to this one
   * to evaluate to true.
   */
  public static final Integer EQUAL = new Integer(4);

  /**
   * Indicates that a compared value must be other than this one
   * to evaluate to true.
   */
  public static Integer NOT_EQUAL = new Integer(5);

  /**
   * Indicates that a compared value must be in the set provided
   * to evaluate to true.
   */
  public static final Integer IN = new Integer(6);

  /**
   * Indicates that a compared value must not be in the set provided
   * to evaluate to true.
   */
  public static Integer NOT_IN = new Integer(7);

  /**
   * Indicates that a compared value must be between the left and right
   * side values to evaluate to true.
   */
  public static Integer BETWEEN = new Integer(8);

  /**
   * Indicates that a compared value must not be between the left and right
   * side values to evaluate to true.
   */
  public static Integer NOT_BETWEEN = new Integer(9);

  /**
   * Indicates that a compared value must be like the right side value
   * to evaluate to true.
   */
  public static final Integer LIKE = new Integer(10);

  /**
   * Indicates that a compared value must not be like the right side value
   * to evaluate to true.
   */
  public static Integer NOT_LIKE = new Integer(11);


}
