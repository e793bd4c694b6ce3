/*
 * Search criteria for groups: the inherited GroupBase fields hold the values to match, and each
 * gets its own int operator code, set through a matching setter. The codes 0 to 9 appear twice
 * with the same numbers, as int compile-time constants in the inner Operators class and as boxed
 * Integer constants on the class itself.
 */
package com.torneno.suiteapi.personalization;

public class GroupSearch extends GroupBase {

  /**
   * This inner class is not static, but its members are compile-time constants, so
   * GroupSearch.Operators.EQUALS can be read without any instance.
   */
  public class Operators {
    public static final int LIKE = 0;
    public static final int EQUALS = 1;
    public static final int GREATER_THAN = 2;
    public static final int LESS_THAN = 3;
    public static final int GREATER_THAN_OR_EQUALS = 4;
    public static final int LESS_THAN_OR_EQUALS = 5;
    public static final int DOES_NOT_EQUAL = 6;
    public static final int CONTAINS = 7;
    public static final int STARTS_WITH = 8;
    public static final int ENDS_WITH = 9;
  }

  /**
   * Created with new Integer, so these are objects distinct from equal-valued Integers elsewhere,
   * such as Operator.EQUALS; compare them with equals or after unboxing to int.
   */
  public static final Integer LIKE = new Integer(0);
  public static final Integer EQUALS = new Integer(1);
  public static final Integer GREATER_THAN = new Integer(2);
  public static final Integer LESS_THAN = new Integer(3);
  public static final Integer GREATER_THAN_OR_EQUALS = new Integer(4);
  public static final Integer LESS_THAN_OR_EQUALS = new Integer(5);
  public static final Integer DOES_NOT_EQUAL = new Integer(6);
  public static final Integer CONTAINS = new Integer(7);
  public static final Integer STARTS_WITH = new Integer(8);
  public static final Integer ENDS_WITH = new Integer(9);

  /**
   * Every operator field starts at 0, the value of LIKE, so a field whose operator was never set
   * cannot be told apart from one explicitly set to LIKE.
   */
  private int operatorGroupName;
  private int operatorParentName;
  private int operatorGroupTypeName;
  private int operatorCreator;
  private int operatorCreated;
  private int operatorLastModified;
  private int operatorSecurityMapId;

  public int getOperatorGroupName() {
    return operatorGroupName;
  }
  public void setOperatorGroupName(int operatorGroupName) {
    this.operatorGroupName = operatorGroupName;
  }
  public int getOperatorParentName() {
    return operatorParentName;
  }
  public void setOperatorParentName(int operatorParentName) {
    this.operatorParentName = operatorParentName;
  }
  public int getOperatorGroupTypeName() {
    return operatorGroupTypeName;
  }
  public void setOperatorGroupTypeName(int operatorGroupTypeName) {
    this.operatorGroupTypeName = operatorGroupTypeName;
  }
  public int getOperatorCreator() {
    return operatorCreator;
  }
  public void setOperatorCreator(int operatorCreator) {
    this.operatorCreator = operatorCreator;
  }
  public int getOperatorCreated() {
    return operatorCreated;
  }
  public void setOperatorCreated(int operatorCreated) {
    this.operatorCreated = operatorCreated;
  }
  public int getOperatorLastModified() {
    return operatorLastModified;
  }
  public void setOperatorLastModified(int operatorLastModified) {
    this.operatorLastModified = operatorLastModified;
  }
  public int getOperatorSecurityMapId() {
    return operatorSecurityMapId;
  }
  public void setOperatorSecurityMapId(int operatorSecurityMapId) {
    this.operatorSecurityMapId = operatorSecurityMapId;
  }


}
