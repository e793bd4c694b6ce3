package com.torneno.common.monitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.torneno.WebApp;

public class LogSchedulersTest {

  @Test
  public void aLogSchedulerOfTheRootContextWritesTheEngineStatsToItsLogger() throws Exception {
    WebApplicationContext root = WebApplicationContextUtils.getRequiredWebApplicationContext(WebApp.start());
    TypeMetricsLogScheduler scheduler = root.getBean(TypeMetricsLogScheduler.class);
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
    TypeMetricsLogScheduler.TYPE_METRICS_LOG.addAppender(capture);
    try {
      scheduler.incrementBy(root.getBean(MonitoringConfiguration.class).getTypeMetricsPeriodMs());
      scheduler.logIfNecessary();
    } finally {
      TypeMetricsLogScheduler.TYPE_METRICS_LOG.removeAppender(capture);
    }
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
    WebApplicationContext root = WebApplicationContextUtils.getRequiredWebApplicationContext(WebApp.start());
    SearchServerMetricsLogScheduler scheduler = root.getBean(SearchServerMetricsLogScheduler.class);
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
    SearchServerMetricsLogScheduler.SEARCH_SERVER_METRICS_LOG.addAppender(capture);
    try {
      scheduler.incrementBy(root.getBean(MonitoringConfiguration.class).getSearchServerMetricsPeriodMs());
      scheduler.logIfNecessary();
    } finally {
      SearchServerMetricsLogScheduler.SEARCH_SERVER_METRICS_LOG.removeAppender(capture);
    }
    assertFalse(lines.isEmpty());
    List<?> row = (List<?>) lines.get(0);
    assertEquals(SearchServerDataMetrics.SearchServerColumn.values().length, row.size());
    String nodeName = (String) row.get(SearchServerDataMetrics.SearchServerColumn.NODE_NAME.ordinal());
    assertTrue(row.toString(), nodeName.startsWith("stand-in-"));
  }
}
