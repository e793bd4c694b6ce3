/*
 * Measures how long the grid-field expression takes, inside a tracing span opened under a fixed
 * operation name. It evaluates only the first child tree through the base method
 * evaluateAndLogMetric, with a grid-field metrics callback. The factory and the copy methods
 * (withChildren, withCastType, defer0) create all nodes, and the value-array eval path always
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
import com.torneno.monitoring.prometheus.GridFieldPrometheusMetrics;
import com.torneno.tracing.CloseableSpan;

/**
 * Extends the general monitoring base rather than a chart or record-data base, and does its own
 * span handling in eval0.
 */
public final class GridFieldMonitoring extends MonitoringFunctionBase {
    public static final String FN_NAME = "gridField_latency";
    public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);
    /**
     * Used directly as the name of the span opened in eval0.
     */
    private static final String TRACING_OPERATION_NAME = "a!gridField_v1";

    /**
     * Factory default: no lexical path or context, FN_NAME as source, FN_ID, and an empty argument
     * list.
     */
    private GridFieldMonitoring() {
        super(null, null, new TokenText(FN_NAME), GridFieldMonitoring.FN_ID, Args.newInstance(GridFieldMonitoring.FN_NAME, new Tree[0]));
    }

    private GridFieldMonitoring(TokenText source, Id id, Args args) {
        super(null, null, source, id, args);
    }

    private GridFieldMonitoring(EvalPath lexicalEvalPath, AppianScriptContext lexicalContext, TokenText source, Id id, Args args) {
        super(lexicalEvalPath, lexicalContext, source, id, args);
    }

    private GridFieldMonitoring(SpecialFunction copy, Type castType) {
        super(copy, castType);
    }

    private GridFieldMonitoring(GridFieldMonitoring copy, Tree[] body) {
        super(copy, body);
    }

    /**
     * Returns a new node with the given children instead of changing this one.
     */
    public GridFieldMonitoring withChildren(Tree[] body) {
        return new GridFieldMonitoring(this, body);
    }

    public static SpecialFactory getSpecialFactory() {
        return new SpecialFactory() {
            @Override
            public SpecialFunction newInstance() {
                return new GridFieldMonitoring();
            }

            @Override
            public SpecialFunction newInstance(TokenText source, Id id, Args args) {
                return new GridFieldMonitoring(source, id, args);
            }
        };
    }

    @Override
    protected <T> Value<T> eval0(EvalPath evalPath, AppianScriptContext context, Tree[] body) throws ScriptException {
        // The try-with-resources block closes the span on both normal return and exception, so the
        // span covers the whole evaluation.
        try (CloseableSpan span = context.getExpressionEnvironment().getTracer().createCloseableSpan(TRACING_OPERATION_NAME)) {
            // Only body[0] is evaluated and timed; other children are ignored, and an empty body
            // makes this index throw ArrayIndexOutOfBoundsException.
            return evaluateAndLogMetric(evalPath, context, body[0], GridFieldPrometheusMetrics::logGridFieldEvalTime);
        }
    }

    @Override
    public Tree withCastType(Type castType) {
        // Keeps this node when the cast type is unchanged, so no copy is made.
        if (this.sameCastType(castType)) {
            return this;
        } else {
            return new GridFieldMonitoring(this, castType);
        }
    }

    @Override
    protected Value eval(EvalPath evalPath, AppianScriptContext context, Value[] body) throws ScriptException {
        // Rejects pre-evaluated values with a FunctionException naming gridField_latency.
        throw new FunctionException("Cannot evaluate " + GridFieldMonitoring.FN_NAME + " with pre-evaluated parameters");
    }

    @Override
    protected Tree defer0(EvalPath lexicalEvalPath, AppianScriptContext lexicalContext) {
        // Captures the lexical path and context in a new node that keeps this node's source, id
        // and args.
        return new GridFieldMonitoring(lexicalEvalPath, lexicalContext, this.source, this.id, this.args);
    }
}
