/*
 * Turns CsvData into CSV text. Each value is escaped with commons-lang escapeCsv and joined with
 * commas, and the header line is printed before one line per row. The file variants open a
 * PrintStream that truncates the file. The append variant instead extends an existing non-empty
 * file with rows only, so the header is written once.
 */
package com.torneno.common.csv;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Iterables;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.List;

import javax.annotation.Nullable;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Utils to make it a little easier to write out CSVs.
 */
public final class Csvs {

  private static final Joiner COMMA_JOINER = Joiner.on(',');

  /**
   * Exposed as a Guava Function so Iterables.transform can escape values lazily while the joiner
   * iterates.
   */
  public static final Function<String, String> escapeForCsv = new Function<String, String>() {
    @Override
    public String apply(@Nullable String stringToEscape) {
      return StringEscapeUtils.escapeCsv(stringToEscape);
    }
  };

  /**
   * Example: values a and b,c become a,"b,c", because escapeCsv quotes any value containing a
   * comma.
   */
  public static String toCsvLine(List<String> values) {
    return COMMA_JOINER.join(Iterables.transform(values, escapeForCsv));
  }

  public static void outputCsv(CsvData csvData, PrintStream ps) {
    ps.println(toCsvLine(csvData.getCsvHeaders()));
    for (CsvRow csvRow : csvData.getCsvRows()) {
      ps.println(toCsvLine(csvRow.getValues()));
    }
  }

  public static void outputCsv(CsvData csvData, File file) throws FileNotFoundException {
    // try-with-resources closes the stream, which flushes it; opening a PrintStream on a File
    // truncates any existing content.
    try (PrintStream ps = new PrintStream(file)) {
      outputCsv(csvData, ps);
    }
  }

  public static void appendCsv(CsvData csvData, File file) throws FileNotFoundException {
    // A missing or empty file gets a full write including the header; otherwise only rows are
    // appended, and the existing first line is not compared with getCsvHeaders.
    if (!file.exists() || file.length() == 0) {
      outputCsv(csvData, file);
      return;
    }

    try (PrintStream ps = new PrintStream(new FileOutputStream(file, true))) {
      for (CsvRow csvRow : csvData.getCsvRows()) {
        ps.println(toCsvLine(csvRow.getValues()));
      }
    }
  }

}
