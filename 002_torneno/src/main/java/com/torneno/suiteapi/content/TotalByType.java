package com.torneno.suiteapi.content;

/**
 * This class is used to represent the total number of content objects represented
 * for a given content type.
 */
public class TotalByType extends Total {
  /**
   * The content type is held as an Integer code.
   */
  private Integer _type;

  /**
   * @return the type
   */
  public Integer getType() {
    return _type;
  }

  public void setType(Integer type_) {
    _type = type_;
  }

  @Override
  public String toString() {
    return "[TotalByType: type=" + getType() + ", count=" + getCount() + "]";
  }

}
