/*
 * Monitors the contents part of a record-data grid field by giving the whole child-tree array, a
 * contents-specific metric callback and a fixed tracing name to the record-data grid base method.
 * The base method does the evaluation, timing and tracing. The factory builds nodes with defaults
 * or from parsed source, id and args. withChildren, withCastType and defer0 create the other
 * variants, and only eval0 returns a value.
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
import com.torneno.monitoring.prometheus.RecordGridFieldContentsPrometheusMetrics;

/**
 * Final with private constructors, so instances come only from the factory and the methods that
 * copy this node.
 */
public final class GridFieldRecordDataContentsMonitoring extends GridFieldRecordDataMonitoringFunction {
    public static final String FN_NAME = "gridField_recordData_contents_latency";
    public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);
    /**
     * The operation name handed to the base method for tracing; it differs from FN_NAME.
     */
    private static final String TRACING_OPERATION_NAME = "a!gridField_v1_contents";

    /**
     * Default node: null lexical path and context, FN_NAME as source text, FN_ID, and an argument
     * list with no trees.
     */
    private GridFieldRecordDataContentsMonitoring() {
        super(null, null, new TokenText(FN_NAME), GridFieldRecordDataContentsMonitoring.FN_ID,
                Args.newInstance(GridFieldRecordDataContentsMonitoring.FN_NAME, new Tree[0]));
    }

    private GridFieldRecordDataContentsMonitoring(TokenText source, Id id, Args args) {
        super(null, null, source, id, args);
    }

    private GridFieldRecordDataContentsMonitoring(EvalPath lexicalEvalPath, AppianScriptContext lexicalContext, TokenText source, Id id, Args args) {
        super(lexicalEvalPath, lexicalContext, source, id, args);
    }

    /**
     * Used by withCastType; copies the node and sets the new cast type.
     */
    private GridFieldRecordDataContentsMonitoring(SpecialFunction copy, Type castType) {
        super(copy, castType);
    }

    /**
     * Used by withChildren to combine copied node data with new children.
     */
    private GridFieldRecordDataContentsMonitoring(GridFieldRecordDataContentsMonitoring copy, Tree[] body) {
        super(copy, body);
    }

    public GridFieldRecordDataContentsMonitoring withChildren(Tree[] body) {
        return new GridFieldRecordDataContentsMonitoring(this, body);
    }

    /**
     * The anonymous factory's two methods map to the default constructor and to the source, id and
     * args constructor.
     */
    public static SpecialFactory getSpecialFactory() {
        return new SpecialFactory() {
            @Override
            public SpecialFunction newInstance() {
                return new GridFieldRecordDataContentsMonitoring();
            }

            @Override
            public SpecialFunction newInstance(TokenText source, Id id, Args args) {
                return new GridFieldRecordDataContentsMonitoring(source, id, args);
            }
        };
    }

    @Override
    protected <T> Value<T> eval0(EvalPath evalPath, AppianScriptContext context, Tree[] body) throws ScriptException {
        // Unlike the grid-field variant, this passes the whole body rather than body[0], and the
        // method reference selects the contents metric, so header and contents timings are
        // recorded separately.
        return evaluateAndLogRecordGridFieldMetric(evalPath, context, body, RecordGridFieldContentsPrometheusMetrics::logRecordGridFieldContentsEvalTime, TRACING_OPERATION_NAME);
    }

    @Override
    public Tree withCastType(Type castType) {
        // Returns this node for an equal cast type, so no new node is built.
        if (this.sameCastType(castType)) {
            return this;
        } else {
            return new GridFieldRecordDataContentsMonitoring(this, castType);
        }
    }

    @Override
    protected Value eval(EvalPath evalPath, AppianScriptContext context, Value[] body) throws ScriptException {
        // Always throws, for example "Cannot evaluate gridField_recordData_contents_latency with
        // pre-evaluated parameters".
        throw new FunctionException("Cannot evaluate " + GridFieldRecordDataContentsMonitoring.FN_NAME + " with pre-evaluated parameters");
    }

    @Override
    protected Tree defer0(EvalPath lexicalEvalPath, AppianScriptContext lexicalContext) {
        // Builds a node bound to the given lexical scope, keeping source, id and args.
        return new GridFieldRecordDataContentsMonitoring(lexicalEvalPath, lexicalContext, this.source, this.id, this.args);
    }
}
