/*
 * Looks up the monitoringFunctions supplier in the root Spring context, evaluates the
 * log-product-metric-on-load function, then activates ProductMetricsReaction for the same metric
 * key. Finally it reads back the aggregated data that the product metrics collector holds for that
 * key.
 */
package com.torneno.common.monitoring;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.torneno.WebApp;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

public class MonitoringFunctionsTest {

  @Test
  public void logProductMetricOnLoadRecordsTheMetricAndPassesItsResultThrough() throws Exception {
    WebApplicationContext root = WebApplicationContextUtils.getRequiredWebApplicationContext(WebApp.start());
    FunctionSupplier functions = root.getBean("monitoringFunctions", FunctionSupplier.class);

    // The arguments are the metric key, the value to record and the result to pass through; the
    // function returns its third argument unchanged.
    Value result = functions.get(LogProductMetricOnLoadFunction.FN_ID).eval(EvalPath.init(),
        new Value[] {Type.STRING.valueOf("torneno.probe.onLoad"), Type.INTEGER.valueOf(7), Type.STRING.valueOf("shown")},
        null);
    assertEquals("shown", result.getValue());

    root.getBean(ProductMetricsReaction.class)
        .activate(new Value[] {Type.STRING.valueOf("torneno.probe.onLoad"), Type.INTEGER.valueOf(3)});

    // Both calls record under the same key, so the function's 7 and the reaction's 3 give a count
    // of 2 and a maximum of 7.
    ProductMetricsAggregatedData data =
        ProductMetricsAggregatedDataCollector.getCollector().getDetailsData().get("torneno.probe.onLoad");
    assertEquals(2L, data.getValueForColumn("TOTAL_COUNT"));
    assertEquals(7L, data.getValueForColumn("TOTAL_MAX"));
  }
}
