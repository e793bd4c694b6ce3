/*
 * Starts the web app and checks its log4j setup end to end. The shipped properties must install
 * the custom appenders and layout, and browser log records posted as GWT RPC must reach the
 * APPLICATION file. JSON wrapping must copy file lines to standard output, and the watchdog must
 * reapply an edited properties file. The tests read the APPLICATION file by its path and edit the
 * shipped properties in place, so the watchdog test restores the file and waits for the reload
 * before it ends.
 */
package com.torneno.common.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Collections;
import java.util.logging.LogRecord;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.junit.Test;

import com.google.gwt.user.server.rpc.RPC;
import com.google.gwt.user.server.rpc.impl.SerializabilityUtil;

import com.torneno.WebApp;
import com.torneno.common.logging.json.JsonStdOutLoggerWrapping;
import com.torneno.common.logging.rolling.AppianDailyRollingFileAppender;
import com.torneno.common.logging.rolling.AppianRollingFileAppender;

public class LoggingTest {

  @Test
  public void theShippedPropertiesSetUpTheAppendersTheyNameByClass() throws Exception {
    WebApp.start();
    // The cast to FileAppender gives the file path that later reads use; any other appender class
    // under this name fails here with a ClassCastException.
    FileAppender application = (FileAppender) Logger.getRootLogger().getAppender("APPLICATION");
    assertTrue(application instanceof AppianFileAppender);
    assertTrue(application.getLayout() instanceof ExceptionPatternLayout);
    assertTrue(Logger.getLogger("timing").getAppender("TIMING") instanceof AppianRollingFileAppender);
    assertTrue(Logger.getLogger(DeleteLogger.class).getAppender("DELETION") instanceof AppianDailyRollingFileAppender);

    // A Throwable logged as the message itself is written with its stack trace.
    String line = "logging test " + System.nanoTime();
    // The exception is passed as the message, not as the throwable argument, which is the case
    // under test; nanoTime keeps the text unique among lines earlier tests wrote to the same file.
    Logger.getLogger(LoggingTest.class).error(new IllegalStateException(line));
    String written = new String(Files.readAllBytes(Paths.get(application.getFile())), "UTF-8");
    assertTrue(written.contains("IllegalStateException: " + line));
    assertTrue(written.contains("at " + LoggingTest.class.getName()));
  }

  @Test
  public void remoteLogRecordsOfTheBrowserReachTheServerLog() throws Exception {
    WebApp.start();
    String message = "remote log record " + System.nanoTime();
    // Sent both in the payload and in the X-GWT-Permutation header, so the two agree.
    String strongName = "0123456789ABCDEF0123456789ABCDEF";
    // The type is named with its serialization signature, in GWT's name/signature form, so that
    // the server's policy accepts the LogRecord.
    String logRecordType = LogRecord.class.getName() + "/"
        + SerializabilityUtil.getSerializationSignature(LogRecord.class, RPC.getDefaultSerializationPolicy());
    // A GWT RPC call (stream version 7) of RemoteLoggingService.logOnServer(LogRecord): the string
    // table, then the module URL, permutation, interface, method, parameter types and the record
    // (level, message, logger name, millis, no throwable).
    String[] strings = {WebApp.url("/").toString(), strongName, "com.google.gwt.logging.shared.RemoteLoggingService",
        "logOnServer", logRecordType, "SEVERE", message, "gwt"};
    StringBuilder payload = new StringBuilder("7|0|" + strings.length + "|");
    for (String s : strings) {
      payload.append(s).append('|');
    }
    // Each number is a 1-based index into the string table. 1 to 4 are the URL, permutation,
    // interface and method, the next 1 is the parameter count, and 5 twice gives the declared type
    // and the record's own type. 6 to 8 are the level, message and logger name, followed by the
    // millis and 0 for the null throwable.
    payload.append("1|2|3|4|1|5|5|6|7|8|A|0|");

    HttpURLConnection c = WebApp.open("/remote_logging");
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    c.setRequestProperty("Content-Type", "text/x-gwt-rpc; charset=utf-8");
    c.setRequestProperty("X-GWT-Permutation", strongName);
    try (OutputStream out = c.getOutputStream()) {
      out.write(payload.toString().getBytes(StandardCharsets.UTF_8));
    }
    String response = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    // A successful RPC answer starts with //OK; the response is the assertion message, so a //EX
    // body shows the server's reason.
    assertTrue(response, response.startsWith("//OK"));

    FileAppender application = (FileAppender) Logger.getRootLogger().getAppender("APPLICATION");
    String written = new String(Files.readAllBytes(Paths.get(application.getFile())), "UTF-8");
    assertTrue(written.contains("ERROR " + GWTRemoteLoggingService.class.getName() + " - " + message));
  }

  @Test
  public void aCallOfAnUnknownRemoteServiceVersionIsAnsweredWithGwtsException() throws Exception {
    HttpURLConnection c = WebApp.open("/remote_logging");
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    c.setRequestProperty("Content-Type", "text/x-gwt-rpc; charset=utf-8");
    c.setRequestProperty("X-GWT-Permutation", "0");
    try (OutputStream out = c.getOutputStream()) {
      // An RPC stream version the server doesn't accept, with a one-string table, so decoding
      // fails.
      out.write("5|0|1|not a call|".getBytes(StandardCharsets.UTF_8));
    }
    // A failed RPC still answers with status 200; the failure shows only in the //EX body.
    assertEquals(200, c.getResponseCode());
    String response = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    assertTrue(response, response.startsWith("//EX"));
  }

  @Test
  public void withJsonLoggingAFileAppendersLinesAlsoGoToStandardOutputAsJson() throws Exception {
    // what ConfigureLog4j does after each configuration when JSON_LOGGING_ENABLED is true
    Logger logger = Logger.getLogger("torneno.json.probe");
    // With additivity on, the probe line would also reach the root logger's appenders.
    logger.setAdditivity(false);
    File file = new File(System.getProperty("AE_HOME"), "logs/json/probe.log");
    logger.addAppender(new FileAppender(new PatternLayout("%m%n"), file.getPath()));
    PrintStream stdout = System.out;
    ByteArrayOutputStream json = new ByteArrayOutputStream();
    // Standard output is swapped during configure, so the JSON sink captures this buffer; the
    // later info call still writes there after System.out is restored.
    System.setOut(new PrintStream(json, true, "UTF-8"));
    try {
      JsonStdOutLoggerWrapping.configure(logger, Collections.emptyList());
    } finally {
      System.setOut(stdout);
    }
    logger.info("probe line");
    assertEquals("probe line", Files.readAllLines(file.toPath(), StandardCharsets.UTF_8).get(0));
    // The host field differs from machine to machine, so it is removed before comparing; the
    // message keeps the layout's trailing newline.
    assertEquals("{\"file\":\"json/probe.log\",\"message\":\"probe line\\n\"}",
        json.toString("UTF-8").replaceAll(",\"host\":\"[^\"]*\"", "").trim());
  }

  @Test
  public void theWatchdogReadsTheChangedLoggingPropertiesAgain() throws Exception {
    WebApp.start();
    // ConfigureLog4j watches the file it configured log4j from (LOG4J_PROPERTIES_WATCH_DELAY: 30 s).
    Path properties = Paths.get(ConfigureLog4j.class.getResource("/appian_log4j.properties").toURI());
    byte[] shipped = Files.readAllBytes(properties);
    Logger probe = Logger.getLogger("torneno.watchdog.probe");
    Appender application = null;
    try {
      Files.write(properties, "\nlog4j.logger.torneno.watchdog.probe=ERROR\n".getBytes(StandardCharsets.UTF_8),
          StandardOpenOption.APPEND);
      // Polls every 200 ms for up to 70 seconds, more than twice the 30-second watch delay, until
      // the level takes effect.
      for (long until = System.currentTimeMillis() + 70000; probe.getLevel() != Level.ERROR && System.currentTimeMillis() < until;) {
        Thread.sleep(200);
      }
      assertEquals(Level.ERROR, probe.getLevel());
      application = Logger.getRootLogger().getAppender("APPLICATION");
    } finally {
      // the shipped file back, and read again (a reload makes new appenders) before other tests run
      Files.write(properties, shipped);
      // Waits until the APPLICATION appender is a new object, which shows that the restored file
      // has been read. Skipped when application is still null because the first wait failed before
      // it was taken.
      for (long until = System.currentTimeMillis() + 70000;
          application != null && Logger.getRootLogger().getAppender("APPLICATION") == application
          && System.currentTimeMillis() < until;) {
        Thread.sleep(200);
      }
    }
  }
}
