package com.torneno.common.logging;

import java.util.List;

/**
 * A log record that knows its fields, in the order of its log's CSV columns.
 */
public interface HasCsvFields {

  /**
   * Returns one value per column, in the same order as the log's header.
   */
  List<? extends Object> getCsvFields();
}
