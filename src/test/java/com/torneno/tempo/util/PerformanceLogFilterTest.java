package com.torneno.tempo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.junit.Test;

import com.torneno.WebApp;

/**
 * The performance log filter (web.xml, on every request) writes each request it passes on as a row
 * of the tempo performance CSV (appian_log4j.properties), under the layout's header.
 */
public class PerformanceLogFilterTest {

  @Test
  public void eachRequestIsARowOfTheTempoPerformanceCsvUnderItsHeader() throws Exception {
    WebApp.start();
    assertEquals(200, WebApp.get("/healthcheck"));
    // The cast assumes PERF_TEMPO is a file appender. Its file is where the rows are written.
    FileAppender tempo = (FileAppender) Logger.getLogger(PerformanceLog.class).getAppender("PERF_TEMPO");
    assertTrue(tempo.getFile().endsWith("/perflogs/tempo_performance.csv"));
    // the row names the signed-in user; it is written once the request has left the filter, which may be after the answer came
    String row = ",QUERY,get feed,\"user=[admin], uri=[" + WebApp.CONTEXT_PATH + "/healthcheck]";
    String csv = "";
    // Rereads the file up to 50 times, 100 ms apart (about 5 seconds), since the row may come
    // after the answer. The last read stays in csv for the assertions.
    for (int i = 0; i < 50 && !(csv = Files.readString(Paths.get(tempo.getFile()))).contains(row); i++) {
      Thread.sleep(100);
    }
    // The first line of the file must be exactly the layout's column names.
    assertEquals(new PerformanceLog.Layout().getColumnNames(), csv.split("\\R")[0]);
    assertTrue(csv, csv.contains(row));
  }
}
