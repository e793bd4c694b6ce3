/*
 * Contract pairing a header list with its rows, which Csvs writes out as CSV.
 */
package com.torneno.common.csv;

import java.util.List;

public interface CsvData {
  List<String> getCsvHeaders();

  List<? extends CsvRow> getCsvRows();

}
