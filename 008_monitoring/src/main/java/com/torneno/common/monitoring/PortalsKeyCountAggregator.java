/*
 * Turns function count keys into product-metric records for portals. Keys containing "parameter"
 * are ignored, and for the rest the function name is looked up as a rule. A function whose rule
 * exists but does not list portals as a supported environment is recorded as unsupported;
 * otherwise it is recorded only if it is named in the fixed set below. count returns this instance
 * so calls can be chained.
 */
package com.torneno.common.monitoring;

import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvaluationEnvironmentType;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.portable.environment.EvaluationEnvironment;
import com.torneno.core.expr.rule.Rule;
import com.torneno.environments.core.KeyCountAggregator;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Logs specified count events
 *
 * Function keys are recorded as product metrics when the function is unsupported in portals, or when it is one of
 * a fixed set of functions of interest. Parameter keys are ignored.
 */
public class PortalsKeyCountAggregator implements KeyCountAggregator {

    private final ProductMetricsAggregatedDataCollector collector;

    private static final Set<String> functionMetricsWanted = new HashSet<>(Arrays.asList(
        "fileuploadfield_v1",
        "documentimage",
        "documentdownloadlink",
        "fn!document",
        "webcontentfield_internal",
        "webcontentfield_v1",
        "documentviewerfield",
        "webcontentfield",
        "verifyrecaptcha",
        "queryrecordtype_v1",
        "queryrecordtype_v2",
        "recorddata",
        "relatedrecorddata",
        "areachartfield",
        "barchartfield_v1",
        "columnchartfield",
        "piechartfield",
        "scatterchartfield",
        "cardchoicefield",
        "linechartfield_v1",
        "startprocess",
        "a!urlforportal",
        "signaturefield"));

    public PortalsKeyCountAggregator(ProductMetricsAggregatedDataCollector collector) {
        this.collector = collector;
    }

    @Override
    public KeyCountAggregator count(String key) {
        if (!key.contains("parameter")) {
            // The function name is the third dot-separated segment, so a key like
            // "a.b.startprocess" yields "startprocess". A key with fewer than three segments
            // throws ArrayIndexOutOfBoundsException.
            String functionName = key.split("\\.")[2];
            Id id = new Id(functionName);
            Id formalId = id.isDefaultDomain() ? new Id(id, Domain.SYS) : id;
            Rule rule = EvaluationEnvironment.getRuleRepository().getRuleById(formalId);
            // A name with no matching rule is not reported as unsupported; it falls through to the
            // wanted-set check.
            if (rule != null && !rule.getSupportedEvaluationEnvironmentTypes().contains(EvaluationEnvironmentType.PORTALS)) {
                collector.recordData("portals.runtime.function.unsupported." + functionName);
            } else if (functionMetricsWanted.contains(functionName)) {
                collector.recordData("portals.runtime." + key);
            }
        }
        return this;
    }
}
