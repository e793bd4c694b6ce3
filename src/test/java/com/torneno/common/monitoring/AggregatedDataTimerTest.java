package com.torneno.common.monitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.apache.log4j.FileAppender;
import org.junit.Test;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.torneno.WebApp;

/**
 * The performance logs: the engine calls that ServiceLocator records are written by the root
 * context's AggregatedDataTimer, once their period has passed, as CSV rows of the logger that the
 * collector type names.
 */
public class AggregatedDataTimerTest {

  @Test
  public void theEngineCallsOfARequestAreRowsOfTheEngineCallDetailsOnceTheirPeriodHasPassed() throws Exception {
    WebApplicationContext root = WebApplicationContextUtils.getRequiredWebApplicationContext(WebApp.start());
    AggregatedDataCollectorType engineCalls = AggregatedDataCollectorType.ENGINE_CALL;
    Path csv = Paths.get(((FileAppender) engineCalls.getDetailsLogger().getAppender("PERF_ENGINE_CALL_DETAILS")).getFile());
    // Rows are counted first, so only the rows this test adds are searched.
    int before = Files.readAllLines(csv, StandardCharsets.UTF_8).size();
    // the user profile is read from the personalization engine ("groups")
    assertEquals(200, WebApp.get("/api/tempo/user/user/profile"));

    MonitoringConfiguration config = root.getBean(MonitoringConfiguration.class);
    // Calling logPerfLog with the details period writes the collected calls now instead of waiting
    // for the timer.
    root.getBean(AggregatedDataTimer.class).logPerfLog(config, engineCalls.getDetailsPeriod(config), engineCalls);

    List<String> rows = Files.readAllLines(csv, StandardCharsets.UTF_8);
    // ",groups,getUser," matches the engine and method columns of the profile read.
    String row = rows.subList(before, rows.size()).stream().filter(r -> r.contains(",groups,getUser,")).findFirst().orElse(null);
    assertTrue(rows.toString(), row != null);
    // the row has the columns of the file's header (its commas outside quotes, plus one), the time first
    assertEquals(row, rows.get(0).split(",").length, row.replaceAll("\"[^\"]*\"", "").split(",", -1).length);
    // The first column is a quoted timestamp ending in " GMT".
    assertTrue(row, row.startsWith("\"") && row.contains(" GMT\","));
  }
}
