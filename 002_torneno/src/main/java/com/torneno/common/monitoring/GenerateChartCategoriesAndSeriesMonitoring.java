/*
 * Wraps a chart expression call in a latency-monitoring special function that hands its whole
 * evaluation to the chart-field base method, along with a fixed tracing operation name. The
 * anonymous factory from getSpecialFactory creates the first instances. withChildren and defer0
 * always build a new node, and withCastType builds one only when the cast type changes. A result
 * comes only from eval0, which works on unevaluated child trees; the value-array eval path always
 * throws.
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

/**
 * Declared final with only private constructors, so instances come only from the factory and the
 * copying methods below.
 */
public final class GenerateChartCategoriesAndSeriesMonitoring extends ChartFieldMonitoringFunction {
    public static final String FN_NAME = "generateChartCategoriesAndSeries_latency";
    public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);
    /**
     * Passed to the base method as the tracing label; it differs from FN_NAME, which is the
     * function's registered name.
     */
    private static final String TRACING_OPERATION_NAME = "a!generateChartCategoriesAndSeries";

    /**
     * Default node for the factory: null lexical path and context, source text equal to FN_NAME,
     * FN_ID as id, and an argument list with zero children.
     */
    private GenerateChartCategoriesAndSeriesMonitoring() {
        super(null, null, new TokenText(FN_NAME), GenerateChartCategoriesAndSeriesMonitoring.FN_ID,
                Args.newInstance(GenerateChartCategoriesAndSeriesMonitoring.FN_NAME, new Tree[0]));
    }

    private GenerateChartCategoriesAndSeriesMonitoring(TokenText source, Id id, Args args) {
        super(null, null, source, id, args);
    }

    private GenerateChartCategoriesAndSeriesMonitoring(EvalPath lexicalEvalPath, AppianScriptContext lexicalContext, TokenText source, Id id, Args args) {
        super(lexicalEvalPath, lexicalContext, source, id, args);
    }

    /**
     * Used by withCastType; keeps the copied node's data but applies the new cast type.
     */
    private GenerateChartCategoriesAndSeriesMonitoring(SpecialFunction copy, Type castType) {
        super(copy, castType);
    }

    private GenerateChartCategoriesAndSeriesMonitoring(GenerateChartCategoriesAndSeriesMonitoring copy, Tree[] body) {
        super(copy, body);
    }

    /**
     * Returns a fresh node holding the given children and leaves this one untouched.
     */
    public GenerateChartCategoriesAndSeriesMonitoring withChildren(Tree[] body) {
        return new GenerateChartCategoriesAndSeriesMonitoring(this, body);
    }

    public static SpecialFactory getSpecialFactory() {
        return new SpecialFactory() {
            @Override
            public SpecialFunction newInstance() {
                return new GenerateChartCategoriesAndSeriesMonitoring();
            }

            @Override
            public SpecialFunction newInstance(TokenText source, Id id, Args args) {
                return new GenerateChartCategoriesAndSeriesMonitoring(source, id, args);
            }
        };
    }

    @Override
    protected <T> Value<T> eval0(EvalPath evalPath, AppianScriptContext context, Tree[] body) throws ScriptException {
        // Sends all child trees, a null fourth argument and TRACING_OPERATION_NAME to the base
        // class, which produces the returned value.
        return evaluateAndLogRecordChartFieldMetric(evalPath, context, body, null, TRACING_OPERATION_NAME);
    }

    @Override
    public Tree withCastType(Type castType) {
        // When the cast type is unchanged, this same node is returned and nothing is copied.
        if (this.sameCastType(castType)) {
            return this;
        } else {
            return new GenerateChartCategoriesAndSeriesMonitoring(this, castType);
        }
    }

    @Override
    protected Value eval(EvalPath evalPath, AppianScriptContext context, Value[] body) throws ScriptException {
        // Always fails, for example with "Cannot evaluate generateChartCategoriesAndSeries_latency
        // with pre-evaluated parameters".
        throw new FunctionException("Cannot evaluate " + GenerateChartCategoriesAndSeriesMonitoring.FN_NAME + " with pre-evaluated parameters");
    }

    @Override
    protected Tree defer0(EvalPath lexicalEvalPath, AppianScriptContext lexicalContext) {
        // Binds the given lexical path and context to a new node built from this node's source, id
        // and args.
        return new GenerateChartCategoriesAndSeriesMonitoring(lexicalEvalPath, lexicalContext, this.source, this.id, this.args);
    }
}
