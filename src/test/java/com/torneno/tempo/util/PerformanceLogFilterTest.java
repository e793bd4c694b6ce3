package com.torneno.tempo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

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
    FileAppender tempo = (FileAppender) Logger.getLogger(PerformanceLog.class).getAppender("PERF_TEMPO");
    assertTrue(tempo.getFile().endsWith("/perflogs/tempo_performance.csv"));
    List<String> lines = Files.readAllLines(Paths.get(tempo.getFile()), StandardCharsets.UTF_8);
    assertEquals(new PerformanceLog.Layout().getColumnNames(), lines.get(0));
    assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.contains(",QUERY,get feed,") && l.contains("/healthcheck]")));
  }

  @Test
  public void aSignedInRequestsRowNamesItsUser() throws Exception {
    assertEquals(200, WebApp.get("/api/tempo/subscription/subscribed-feeds"));
    FileAppender tempo = (FileAppender) Logger.getLogger(PerformanceLog.class).getAppender("PERF_TEMPO");
    String row = "user=[admin], uri=[" + WebApp.CONTEXT_PATH + "/api/tempo/subscription/subscribed-feeds]";
    // the row is written once the request has left the filter, which may be after the answer came
    String csv = "";
    for (int i = 0; i < 50 && !(csv = Files.readString(Paths.get(tempo.getFile()))).contains(row); i++) {
      Thread.sleep(100);
    }
    assertTrue(csv, csv.contains(row));
  }
}
