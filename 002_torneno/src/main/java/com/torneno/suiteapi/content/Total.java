package com.torneno.suiteapi.content;

/**
 * This class is used to represent the total number of content objects represented
 * by a 'key' (such as type or collection), or for the entire system.
 */
public class Total {
  /**
   * Null means no count was set, which is not the same as zero.
   */
  private Integer _count;

  public Integer getCount() {
    return _count;
  }

  public void setCount(Integer count_) {
    _count = count_;
  }

}
