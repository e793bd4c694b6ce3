/*
 * Monitors the header part of a record-data grid field through the record-data grid base method.
 * It passes every child tree, a header-specific metric callback and a fixed tracing operation
 * name, and the base method performs the evaluation, timing and tracing. New nodes come from the
 * factory, withChildren, withCastType and defer0, and none of these modifies an existing node.
 * Results are produced only by eval0, since the pre-evaluated eval path always throws.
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
import com.torneno.monitoring.prometheus.RecordGridFieldHeaderPrometheusMetrics;

/**
 * All constructors are private and the class is final, so the factory and the copy methods are the
 * only sources of instances.
 */
public final class GridFieldRecordDataHeaderMonitoring extends GridFieldRecordDataMonitoringFunction {
    public static final String FN_NAME = "gridField_recordData_header_latency";
    public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);
    /**
     * The tracing operation name given to the base method, separate from the registered FN_NAME
     * and FN_ID.
     */
    private static final String TRACING_OPERATION_NAME = "a!gridField_v1_recordData_header";

    /**
     * Factory default node: null lexical path and context, FN_NAME as source, FN_ID, and an empty
     * argument list.
     */
    private GridFieldRecordDataHeaderMonitoring() {
        super(null, null, new TokenText(FN_NAME), GridFieldRecordDataHeaderMonitoring.FN_ID,
                Args.newInstance(GridFieldRecordDataHeaderMonitoring.FN_NAME, new Tree[0]));
    }

    private GridFieldRecordDataHeaderMonitoring(TokenText source, Id id, Args args) {
        super(null, null, source, id, args);
    }

    /**
     * Holds the lexical path and context that defer0 captures.
     */
    private GridFieldRecordDataHeaderMonitoring(EvalPath lexicalEvalPath, AppianScriptContext lexicalContext, TokenText source, Id id, Args args) {
        super(lexicalEvalPath, lexicalContext, source, id, args);
    }

    private GridFieldRecordDataHeaderMonitoring(SpecialFunction copy, Type castType) {
        super(copy, castType);
    }

    private GridFieldRecordDataHeaderMonitoring(GridFieldRecordDataHeaderMonitoring copy, Tree[] body) {
        super(copy, body);
    }

    /**
     * Produces a separate node with the given children; this node keeps its own.
     */
    public GridFieldRecordDataHeaderMonitoring withChildren(Tree[] body) {
        return new GridFieldRecordDataHeaderMonitoring(this, body);
    }

    /**
     * The returned factory builds either the default node or one from parsed source, id and
     * arguments.
     */
    public static SpecialFactory getSpecialFactory() {
        return new SpecialFactory() {
            @Override
            public SpecialFunction newInstance() {
                return new GridFieldRecordDataHeaderMonitoring();
            }

            @Override
            public SpecialFunction newInstance(TokenText source, Id id, Args args) {
                return new GridFieldRecordDataHeaderMonitoring(source, id, args);
            }
        };
    }

    @Override
    protected <T> Value<T> eval0(EvalPath evalPath, AppianScriptContext context, Tree[] body) throws ScriptException {
        // Passes the full body and the header metric method reference, so header timings stay
        // apart from the contents timings recorded by the sibling class.
        return evaluateAndLogRecordGridFieldMetric(evalPath, context, body, RecordGridFieldHeaderPrometheusMetrics::logRecordGridFieldHeaderEvalTime, TRACING_OPERATION_NAME);
    }

    @Override
    public Tree withCastType(Type castType) {
        // Equal cast types reuse this instance, so nothing is copied.
        if (this.sameCastType(castType)) {
            return this;
        } else {
            return new GridFieldRecordDataHeaderMonitoring(this, castType);
        }
    }

    @Override
    protected Value eval(EvalPath evalPath, AppianScriptContext context, Value[] body) throws ScriptException {
        // Rejects pre-evaluated values with a FunctionException naming
        // gridField_recordData_header_latency.
        throw new FunctionException("Cannot evaluate " + GridFieldRecordDataHeaderMonitoring.FN_NAME + " with pre-evaluated parameters");
    }

    @Override
    protected Tree defer0(EvalPath lexicalEvalPath, AppianScriptContext lexicalContext) {
        // Creates a node bound to the supplied lexical path and context, reusing this node's
        // source, id and args.
        return new GridFieldRecordDataHeaderMonitoring(lexicalEvalPath, lexicalContext, this.source, this.id, this.args);
    }
}
