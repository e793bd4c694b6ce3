package com.torneno.common.query;

import com.torneno.core.data.Variant;

/**
 * Identifiable data type returned as part of DataSubset
 */
public interface DataSubsetElement {
  /**
   * Supplies the identifier for one row of a DataSubset.
   */
  Variant toIdVariant();
  /**
   * Supplies the data for the same row.
   */
  Variant toDataVariant();
}
