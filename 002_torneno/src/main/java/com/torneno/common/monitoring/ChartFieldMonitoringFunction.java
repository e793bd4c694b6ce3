/*
 * Shared evaluation for chart field monitoring functions: it checks for exactly three keyword
 * arguments, resolves the chart rule name and record type UUID, opens a tracing span tagged with
 * both, and hands the third argument to evaluateAndLogMetric in MonitoringFunctionBase with a
 * Prometheus label naming the chart type. Subclasses supply the log function and an optional span
 * name.
 */
package com.torneno.common.monitoring;

import com.torneno.core.data.ContextReference;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.exceptions.FunctionException;
import com.torneno.core.expr.exceptions.ParameterCountException;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.tree.Args;
import com.torneno.core.expr.tree.SpecialFunction;
import com.torneno.tracing.CloseableSpan;
import com.torneno.tracing.SafeTracer;
import com.torneno.tracing.allow.AllowedStringTags;

import java.util.Arrays;
import java.util.stream.Collectors;

public abstract class ChartFieldMonitoringFunction extends MonitoringFunctionBase {
    /**
     * Maps each supported chart field system rule name to a constant whose name() becomes the
     * Prometheus label, for example lineChartField_v1 to LINE_CHART.
     */
    enum ChartFieldType {
        COLUMN_CHART("columnChartField"),
        BAR_CHART("barChartField"),
        LINE_CHART("lineChartField_v1"),
        AREA_CHART("areaChartField"),
        PIE_CHART("pieChartField");

        private final String systemRuleName;

        ChartFieldType(String systemRuleName) {
            this.systemRuleName = systemRuleName;
        }

        private String getSystemRuleName() {
            return systemRuleName;
        }

        private static String getValidSystemRuleNames() {
            return Arrays.stream(ChartFieldType.values())
                    .map(ChartFieldType::getSystemRuleName)
                    .collect(Collectors.joining(", "));
        }

        /**
         * Matches the name exactly and case-sensitively; an unknown or null name throws a
         * RuntimeException listing all five valid names, such as columnChartField, barChartField
         * and pieChartField.
         */
        public static ChartFieldType bySystemRuleName(String systemRuleName) {
            return Arrays.stream(ChartFieldType.values())
                    .filter((chartFieldType) -> chartFieldType.getSystemRuleName().equals(systemRuleName))
                    .findFirst()
                    .orElseThrow(
                            () -> new RuntimeException("unknown chart [" + systemRuleName + "], chartFieldType must " +
                            "be one of the following: " + getValidSystemRuleNames()));
        }
    }

    /**
     * Order matters: after reordering, body[0] is chartFieldType, body[1] recordTypeUuid and
     * body[2] evaluationBody.
     */
    private static final String[] KEYWORDS = {"chartFieldType", "recordTypeUuid", "evaluationBody"};
    private static final String CHART_FIELD_TYPE_TAG_KEY = "chartFieldType";

    protected ChartFieldMonitoringFunction(EvalPath lexicalEvalPath, AppianScriptContext lexicalContext, TokenText source,
                                           Id id, Args args) {
        super(lexicalEvalPath, lexicalContext, source, id, args);
    }

    protected ChartFieldMonitoringFunction(SpecialFunction copy, Type castType) {
        super(copy, castType);
    }

    protected ChartFieldMonitoringFunction(ChartFieldMonitoringFunction copy, Tree[] body) {
        super(copy, body);
    }

    public String[] getKeywords() {
        // A clone, so callers cannot change the shared array.
        return KEYWORDS.clone();
    }

    protected <T> Value<T> evaluateAndLogRecordChartFieldMetric(EvalPath evalPath, AppianScriptContext context,
                                                                Tree[] body,
                                                                PrometheusLogFunction<Long, String[]> logFunction,
                                                                String tracingOperationName)
            throws ScriptException {
        // Rejects any call that does not have exactly three arguments before keywords are matched.
        ParameterCountException.check(body, KEYWORDS.length, KEYWORDS.length);
        body = reorderKeywords(body);

        // The length is checked again on the array that reorderKeywords returns.
        if (body.length != KEYWORDS.length) {
            throw new FunctionException("This function must take " + KEYWORDS.length + " parameters.");
        }

        String chartSystemRule = (String) resolveValue(body[0], evalPath, context).getValue();
        ChartFieldType chartFieldType = ChartFieldType.bySystemRuleName(chartSystemRule);
        // The UUID is converted to a string through the type system, while the rule name above is
        // cast directly and so must already hold a string.
        String recordTypeUuid = (String) Type.STRING.castStorage(resolveValue(body[1], evalPath, context), context);
        String[] prometheusLabels = { chartFieldType.name() };
        // Without an explicit name the span is called a! plus the rule, for example
        // a!areaChartField.
        String evaluatedTracingOperationName = tracingOperationName == null ?
                "a!" + chartSystemRule :
                tracingOperationName;

        SafeTracer tracer = context.getExpressionEnvironment().getTracer();
        // The span closes when the body's evaluation returns or throws, so the measured call
        // always runs inside it.
        try (CloseableSpan ignored = tracer.createCloseableSpan(evaluatedTracingOperationName)) {
            tracer.setTag(AllowedStringTags.recordTypeUuid, recordTypeUuid);
            tracer.setTag(CHART_FIELD_TYPE_TAG_KEY, chartFieldType);
            return evaluateAndLogMetric(evalPath, context, body[2], logFunction, prometheusLabels);
        }
    }

    private Value resolveValue(Tree param, EvalPath evalPath, AppianScriptContext context) throws ScriptException {
        // A ContextReference is dereferenced once so callers see the value it points to rather
        // than the reference.
        Value value = param.eval(evalPath, context).getRuntimeValue();
        if (value.getValue() instanceof ContextReference) {
            value = ((ContextReference) value.getValue()).dereference();
        }
        return value;
    }

    @Override
    protected String[] getExpectedKeywords() {
        // Returns the shared array itself, unlike getKeywords.
        return KEYWORDS;
    }
}
