/*
 * Expression function that records a metric value under a key and then returns its third argument
 * unchanged, so a call can wrap another value while recording as a side effect. Arguments are read
 * by position (key, metric, result), matching the keyword list set in the constructor.
 */
package com.torneno.common.monitoring;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.PublicFunction;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

public class LogProductMetricOnLoadFunction extends PublicFunction {
    public static final Id FN_ID = new Id(Domain.SYS, "monitoring_logProductMetricOnLoad");

    private final static String[] KEYWORDS = { "key", "metric", "result" };

    public LogProductMetricOnLoadFunction() {
        super();
        setKeywords(KEYWORDS);
    }

    @Override
    public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
        check(value, 1, 3);
        // The key must hold a String; any other type fails this cast with a ClassCastException.
        String key = (String) value[0].getValue();
        // The metric defaults to 0 when the second argument is missing or null, so a call with
        // only "k" records ("k", 0).
        long metric = 0;
        if (value.length > 1 && value[1] != null && !value[1].isNull()) {
            metric = value[1].longValue();
        }
        // Without a third argument the function returns a null-typed Value rather than Java null.
        Value passThroughResult = Type.NULL.valueOf(null);
        if (value.length > 2 && value[2] != null && !value[2].isNull()) {
            passThroughResult = value[2];
        }
        // Recording happens before the return, so it runs whether or not a result is passed
        // through.
        ProductMetricsAggregatedDataCollector.recordData(key, metric);
        return passThroughResult;
    }
}
