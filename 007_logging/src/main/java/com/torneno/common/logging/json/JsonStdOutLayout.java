/*
 * Renders each log4j event through a wrapped layout, adds the event's stack-trace lines, and
 * passes the combined text and the current file name to a JSON adapter. The file name can be
 * changed after construction, so a listener on file rollover can keep it current.
 */
package com.torneno.common.logging.json;

import com.torneno.logging.JsonLoggingAdapter;
import com.google.common.annotations.VisibleForTesting;

import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

public class JsonStdOutLayout extends Layout {

  private Layout wrappedLayout;
  private String fileName;
  private final JsonLoggingAdapter jsonLoggingAdapter;

  public JsonStdOutLayout() {
    this(null, null, new JsonLoggingAdapter(() -> true, System.getenv()));
  }

  public JsonStdOutLayout(Layout wrappedLayout, String fileName) {
    this(wrappedLayout, fileName, new JsonLoggingAdapter());
  }

  public JsonStdOutLayout(Layout wrappedLayout, String fileName, JsonLoggingAdapter jsonLoggingAdapter) {
    this.wrappedLayout = wrappedLayout;
    this.fileName = fileName;
    this.jsonLoggingAdapter = jsonLoggingAdapter;
  }

  @VisibleForTesting
  public Layout getWrappedLayout() {
    return wrappedLayout;
  }

  @VisibleForTesting
  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public void setWrappedLayout(Layout wrappedLayout) {
    this.wrappedLayout = wrappedLayout;
  }

  @Override
  public String format(LoggingEvent event) {
    StringBuffer wrappedLogEvent = new StringBuffer(wrappedLayout.format(event));
    // The stack trace is added here because ignoresThrowable returns false, so an appender will
    // not print the throwable on its own.
    String[] stackTrace = event.getThrowableStrRep();
    if (stackTrace != null) {
      int len = stackTrace.length;
      for (int i = 0; i<len; i++) {
        wrappedLogEvent.append(stackTrace[i]);
        wrappedLogEvent.append(LINE_SEP);
      }
    }
    // The file name is read at format time, so a rename made through setFileName takes effect from
    // the next event.
    return this.jsonLoggingAdapter.toJson(this.fileName, wrappedLogEvent.toString());
  }

  @Override
  public boolean ignoresThrowable() {
    return false;
  }

  @Override
  public void activateOptions() {

  }
}
