package com.torneno.type.formatter;

/**
 * The options that every value formatter takes: whether the internal types and fields (such as
 * the attributes of records) are shown, and how deep values are followed.
 */
public class ValueFormatterOptions {
  private final boolean shouldDisplayInternalTypes;
  /**
   * NaN stands for no limit. Test it with isNaN, because a comparison with NaN using ==, < or > is
   * never true.
   */
  private final Double nodeLimit;

  protected ValueFormatterOptions(boolean shouldDisplayInternalTypes, Double nodeLimit) {
    this.shouldDisplayInternalTypes = shouldDisplayInternalTypes;
    this.nodeLimit = nodeLimit;
  }

  public boolean getShouldDisplayInternalTypes() {
    return shouldDisplayInternalTypes;
  }

  /**
   * @return how many levels deep values are formatted; NaN for no limit
   */
  public Double getNodeLimit() {
    return nodeLimit;
  }
}
