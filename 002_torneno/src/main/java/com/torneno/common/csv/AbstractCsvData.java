/*
 * Base for CSV data whose subclasses supply the headers, while rows collect in a mutable list
 * handed directly to callers.
 */
package com.torneno.common.csv;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractCsvData implements CsvData {

  @Override
  public abstract List<String> getCsvHeaders();

  private final List<CsvRow> csvRows = new ArrayList<>();

  @Override
  public List<CsvRow> getCsvRows() {
    return csvRows;
  }
}
