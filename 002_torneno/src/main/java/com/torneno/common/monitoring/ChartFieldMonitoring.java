/*
 * Expression function chartField_latency in the SYS domain: it takes a chart field's system rule
 * name, a record type UUID and an unevaluated body, and delegates to ChartFieldMonitoringFunction,
 * which evaluates the body and records its evaluation time through
 * ChartFieldPrometheusMetrics.logChartFieldEvalTime. The remaining members let the expression
 * engine create, copy, recast and defer instances.
 */
package com.torneno.common.monitoring;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.exceptions.FunctionException;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.tree.Args;
import com.torneno.core.expr.tree.SpecialFactory;
import com.torneno.core.expr.tree.SpecialFunction;
import com.torneno.monitoring.prometheus.ChartFieldPrometheusMetrics;

public final class ChartFieldMonitoring extends ChartFieldMonitoringFunction {
    public static final String FN_NAME = "chartField_latency";
    public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

    private ChartFieldMonitoring() {
        // Used by the factory's no-argument newInstance; it has no lexical path or context, and
        // its source text and Args are built from FN_NAME alone.
        super(null, null, new TokenText(FN_NAME), FN_ID, Args.newInstance(FN_NAME));
    }

    private ChartFieldMonitoring(TokenText source, Id id, Args args) {
        super(null, null, source, id, args);
    }

    private ChartFieldMonitoring(EvalPath lexicalEvalPath, AppianScriptContext lexicalContext, TokenText source,
                                 Id id, Args args) {
        super(lexicalEvalPath, lexicalContext, source, id, args);
    }

    private ChartFieldMonitoring(SpecialFunction copy, Type castType) {
        super(copy, castType);
    }

    protected ChartFieldMonitoring(ChartFieldMonitoring copy, Tree[] body) {
        super(copy, body);
    }

    @Override
    public ChartFieldMonitoring withChildren(Tree[] body) {
        return new ChartFieldMonitoring(this, body);
    }

    public static SpecialFactory getSpecialFactory() {
        return new SpecialFactory() {
            public SpecialFunction newInstance() {
                return new ChartFieldMonitoring();
            }

            public SpecialFunction newInstance(TokenText source, Id id, Args args) {
                return new ChartFieldMonitoring(source, id, args);
            }
        };
    }

    @Override
    protected <T> Value<T> eval0(EvalPath evalPath, AppianScriptContext context, Tree[] body) throws ScriptException {
        // A null tracing name makes the base class name the span a! plus the chart rule, for
        // example a!barChartField.
        return evaluateAndLogRecordChartFieldMetric(evalPath, context, body,
                ChartFieldPrometheusMetrics::logChartFieldEvalTime, null);
    }

    @Override
    public Tree withCastType(Type castType) {
        // Returning this when the cast type is unchanged avoids a needless copy.
        if (sameCastType(castType)) {
            return this;
        }
        return new ChartFieldMonitoring(this, castType);
    }

    @Override
    protected Value eval(EvalPath evalPath, AppianScriptContext context, Value[] body) throws ScriptException {
        // Arguments must arrive as trees, since the base class resolves the first two itself and
        // times the evaluation of the third; pre-evaluated values would leave nothing to time.
        throw new FunctionException("Cannot evaluate " + FN_NAME + " with pre-evaluated parameters");
    }

    @Override
    protected Tree defer0(EvalPath lexicalEvalPath, AppianScriptContext lexicalContext) {
        // Captures the given lexical path and context alongside this instance's current source, id
        // and args.
        return new ChartFieldMonitoring(lexicalEvalPath, lexicalContext, source, id, args);
    }
}
