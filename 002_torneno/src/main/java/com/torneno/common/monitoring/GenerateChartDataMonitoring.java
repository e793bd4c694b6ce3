/*
 * Adds latency monitoring around a chart-data expression call by passing the unevaluated child
 * trees, a null argument and a fixed tracing name to the chart-field base method. Nodes are first
 * created by the factory from getSpecialFactory. Later variants come from withChildren,
 * withCastType and defer0, which copy data and never alter this node. The value-array eval path is
 * closed off, so every result goes through eval0.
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
 * Final, and every constructor is private, so the factory and the copy methods are the only ways
 * to obtain an instance.
 */
public final class GenerateChartDataMonitoring extends ChartFieldMonitoringFunction {
    public static final String FN_NAME = "generateChartDataFromRecordType_latency";
    public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);
    /**
     * The operation name recorded for tracing, separate from the registered FN_NAME.
     */
    private static final String TRACING_OPERATION_NAME = "a!generateChartDataFromRecordType";

    /**
     * Builds the factory's default node with no lexical path or context, FN_NAME as source text,
     * FN_ID, and an empty argument list.
     */
    private GenerateChartDataMonitoring() {
        super(null, null, new TokenText(FN_NAME), GenerateChartDataMonitoring.FN_ID,
                Args.newInstance(GenerateChartDataMonitoring.FN_NAME, new Tree[0]));
    }

    private GenerateChartDataMonitoring(TokenText source, Id id, Args args) {
        super(null, null, source, id, args);
    }

    private GenerateChartDataMonitoring(EvalPath lexicalEvalPath, AppianScriptContext lexicalContext, TokenText source, Id id, Args args) {
        super(lexicalEvalPath, lexicalContext, source, id, args);
    }

    private GenerateChartDataMonitoring(SpecialFunction copy, Type castType) {
        super(copy, castType);
    }

    /**
     * Used only by withChildren to pair copied node data with a new child array.
     */
    private GenerateChartDataMonitoring(GenerateChartDataMonitoring copy, Tree[] body) {
        super(copy, body);
    }

    public GenerateChartDataMonitoring withChildren(Tree[] body) {
        return new GenerateChartDataMonitoring(this, body);
    }

    public static SpecialFactory getSpecialFactory() {
        return new SpecialFactory() {
            // Two factory methods: one builds the default node, the other builds a node from
            // parsed source, id and arguments.
            @Override
            public SpecialFunction newInstance() {
                return new GenerateChartDataMonitoring();
            }

            @Override
            public SpecialFunction newInstance(TokenText source, Id id, Args args) {
                return new GenerateChartDataMonitoring(source, id, args);
            }
        };
    }

    @Override
    protected <T> Value<T> eval0(EvalPath evalPath, AppianScriptContext context, Tree[] body) throws ScriptException {
        // The base class evaluates the children and returns the value; this class supplies only
        // the null fourth argument and its tracing name.
        return evaluateAndLogRecordChartFieldMetric(evalPath, context, body, null, TRACING_OPERATION_NAME);
    }

    @Override
    public Tree withCastType(Type castType) {
        // Returns the same instance for an equal cast type, so repeated casts to one type allocate
        // nothing.
        if (this.sameCastType(castType)) {
            return this;
        } else {
            return new GenerateChartDataMonitoring(this, castType);
        }
    }

    @Override
    protected Value eval(EvalPath evalPath, AppianScriptContext context, Value[] body) throws ScriptException {
        // Any call with pre-evaluated values throws a FunctionException whose message names
        // FN_NAME.
        throw new FunctionException("Cannot evaluate " + GenerateChartDataMonitoring.FN_NAME + " with pre-evaluated parameters");
    }

    @Override
    protected Tree defer0(EvalPath lexicalEvalPath, AppianScriptContext lexicalContext) {
        // The deferred copy keeps the lexical path and context it is given, plus this node's
        // source, id and args.
        return new GenerateChartDataMonitoring(lexicalEvalPath, lexicalContext, this.source, this.id, this.args);
    }
}
