package com.torneno.common.monitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.torneno.WebApp;
import com.torneno.embedded.backend.EmbeddedSailThemeService;
import com.torneno.embedded.backend.InMemoryEmbeddedSailThemeService;

public class LogSchedulersTest {

  @Test
  public void aLogSchedulerOfTheRootContextWritesTheEngineStatsToItsLogger() throws Exception {
    WebApplicationContext root = root();
    List<Object> lines = run(root.getBean(TypeMetricsLogScheduler.class), TypeMetricsLogScheduler.TYPE_METRICS_LOG,
        root.getBean(MonitoringConfiguration.class).getTypeMetricsPeriodMs());
    assertEquals(1, lines.size());
    List<?> row = (List<?>) lines.get(0);
    assertEquals(TypeMetrics.TypeColumn.values().length, row.size());
    int total = ((Number) row.get(0)).intValue();
    int system = ((Number) row.get(1)).intValue();
    int custom = ((Number) row.get(3)).intValue();
    assertTrue(row.toString(), system > 0);
    assertEquals(row.toString(), total, system + custom);
  }

  @Test
  public void theSearchServerSchedulerWritesARowForEachNodeOfTheSearchServer() throws Exception {
    WebApplicationContext root = root();
    List<Object> lines = run(root.getBean(SearchServerMetricsLogScheduler.class),
        SearchServerMetricsLogScheduler.SEARCH_SERVER_METRICS_LOG,
        root.getBean(MonitoringConfiguration.class).getSearchServerMetricsPeriodMs());
    assertFalse(lines.isEmpty());
    List<?> row = (List<?>) lines.get(0);
    assertEquals(SearchServerDataMetrics.SearchServerColumn.values().length, row.size());
    String nodeName = (String) row.get(SearchServerDataMetrics.SearchServerColumn.NODE_NAME.ordinal());
    assertTrue(row.toString(), nodeName.startsWith("stand-in-"));
  }

  @Test
  public void theAdminConsoleSchedulerWritesARowWithTheCountOfEmbeddedInterfaceThemes() throws Exception {
    WebApplicationContext root = root();
    ((InMemoryEmbeddedSailThemeService) root.getBean(EmbeddedSailThemeService.class)).save("blue", "Blue theme");
    List<Object> lines = run(root.getBean(AdminConsoleMetricsLogScheduler.class),
        AdminConsoleMetricsLogScheduler.ADMIN_CONSOLE_METRICS_LOG,
        root.getBean(MonitoringConfiguration.class).getAdminConsoleMetricsPeriodsMs());
    assertTrue(lines.toString(), lines.contains(Arrays.asList("THEMES", 1)));
  }

  private static WebApplicationContext root() throws Exception {
    return WebApplicationContextUtils.getRequiredWebApplicationContext(WebApp.start());
  }

  /** Lets the scheduler's period pass and returns the messages that it logged. */
  private static List<Object> run(AbstractLogScheduler scheduler, Logger log, long periodMs) {
    List<Object> lines = new ArrayList<>();
    AppenderSkeleton capture = new AppenderSkeleton() {
      @Override
      protected void append(LoggingEvent event) {
        lines.add(event.getMessage());
      }

      @Override
      public void close() {
      }

      @Override
      public boolean requiresLayout() {
        return false;
      }
    };
    log.addAppender(capture);
    try {
      scheduler.incrementBy(periodMs);
      scheduler.logIfNecessary();
    } finally {
      log.removeAppender(capture);
    }
    return lines;
  }
}
