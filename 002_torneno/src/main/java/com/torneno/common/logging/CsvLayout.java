package com.torneno.common.logging;

import com.torneno.common.logging.CsvHeaderLayout.TimestampFormat;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Writes each log event as one comma separated line: optionally the event's time first, then the
 * fields of the message (a {@link HasCsvFields}, a collection, an array, or any other object as
 * one field). Fields holding a comma, a quote or a line break are quoted. The column names, when
 * set, are the file's header line.
 */
public class CsvLayout extends Layout {

  private static final String SEPARATOR = ",";

  private String columnNames;
  private boolean addTimestamp;
  /**
   * Used whenever a timestamp is added without a format being given, e.g. after
   * setAddTimestamp(true).
   */
  private TimestampFormat timestampFormat = TimestampFormat.DEPRECATED_TIMESTAMP;

  public CsvLayout() {
  }

  public CsvLayout(List<String> columnNames) {
    setColumnNamesList(columnNames);
  }

  /**
   * @param columnNames the header, which names the timestamp column too if there is one
   * @param addTimestamp whether each line starts with the event's time
   */
  public CsvLayout(List<String> columnNames, boolean addTimestamp) {
    setColumnNamesList(columnNames);
    this.addTimestamp = addTimestamp;
  }

  /**
   * Lines start with the event's time in the given format; the column names are set later.
   */
  public CsvLayout(TimestampFormat timestampFormat) {
    this.addTimestamp = true;
    this.timestampFormat = timestampFormat;
  }

  /**
   * Lines start with the event's time in the given format.
   */
  public CsvLayout(List<String> columnNames, TimestampFormat timestampFormat) {
    // Sets addTimestamp to true and the format before the column names are set.
    this(timestampFormat);
    setColumnNamesList(columnNames);
  }

  public void setColumnNames(String columnNames) {
    this.columnNames = columnNames;
  }

  public void setColumnNamesList(List<String> columnNames) {
    // [time, user, action] gives the header "time,user,action". The names are joined without
    // quoting.
    this.columnNames = columnNames == null ? null : StringUtils.join(columnNames, SEPARATOR);
  }

  public String getColumnNames() {
    return columnNames;
  }

  public void setAddTimestamp(boolean addTimestamp) {
    this.addTimestamp = addTimestamp;
  }

  public boolean isAddTimestamp() {
    return addTimestamp;
  }

  @Override
  public String getHeader() {
    // No header line is written while no column names are set.
    return columnNames == null ? null : columnNames + LINE_SEP;
  }

  @Override
  public String format(LoggingEvent event) {
    StringBuilder line = new StringBuilder();
    if (addTimestamp) {
      line.append(escape(timestampFormat.format(event.getTimeStamp())));
    }
    // After a timestamp, every field takes a leading separator; without one, the first field takes
    // none. Time T with fields a and b gives "T,a,b".
    boolean first = !addTimestamp;
    for (Object field : getFields(event.getMessage())) {
      if (!first) {
        line.append(SEPARATOR);
      }
      first = false;
      line.append(escape(field));
    }
    return line.append(LINE_SEP).toString();
  }

  private static Collection<?> getFields(Object message) {
    if (message instanceof HasCsvFields) {
      return ((HasCsvFields) message).getCsvFields();
    }
    if (message instanceof Collection) {
      return (Collection<?>) message;
    }
    if (message instanceof Object[]) {
      // Primitive arrays are not Object[], so they fall through and are written as one field.
      return Arrays.asList((Object[]) message);
    }
    // Any other message, including null, is a single field. A null field is written as an empty
    // field.
    return Arrays.asList(message);
  }

  static String escape(Object field) {
    if (field == null) {
      return "";
    }
    String text = String.valueOf(field);
    // Quotes are doubled inside the quoted field, so: say "hi" becomes "say ""hi""".
    if (StringUtils.containsAny(text, ",\"\r\n")) {
      return "\"" + text.replace("\"", "\"\"") + "\"";
    }
    return text;
  }

  @Override
  public boolean ignoresThrowable() {
    // True tells log4j this layout does not write the stack trace, so the appender writes an
    // event's stack trace after the line.
    return true;
  }

  @Override
  public void activateOptions() {
  }
}
