package com.torneno.suiteapi.common;

/**
 * A few miscellaneous constants.
 */
public interface Constants
{
  /** Query sort order configuration constant. */
  public static final Integer SORT_ORDER_ASCENDING = new Integer (0);

  /** Query sort order configuration constant. */
  public static final Integer SORT_ORDER_DESCENDING = new Integer (1);

  /** The magic number used to indicate results are not limited or that all results are desired, depending on the context. */
  public static final int COUNT_ALL = -1;
}
