/*
 * One CSV record whose values Csvs escapes and joins into a line.
 */
package com.torneno.common.csv;

import java.util.List;

public interface CsvRow {
  List<String> getValues();
}
