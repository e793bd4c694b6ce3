/*
 * Times and traces a processed-chart-variables expression call by giving the chart-field base
 * method the raw child trees, a null argument and a fixed operation name. The nested factory
 * creates nodes either with defaults or from parsed source, id and arguments. withChildren,
 * withCastType and defer0 derive new nodes from existing ones rather than changing them. Only
 * eval0 returns a value; the pre-evaluated eval path rejects every call.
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
 * Only the factory and the copy methods can create instances, since all constructors are private
 * and the class is final.
 */
public final class GenerateChartVariablesMonitoring extends ChartFieldMonitoringFunction {
    public static final String FN_NAME = "generateProcessedChartVariables_latency";
    public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);
    /**
     * The tracing label passed into the base method; FN_NAME and FN_ID identify the function
     * itself instead.
     */
    private static final String TRACING_OPERATION_NAME = "a!generateProcessedChartVariables";

    /**
     * Default instance: null lexical path and context, FN_NAME as source text, FN_ID, and an
     * argument list holding no trees.
     */
    private GenerateChartVariablesMonitoring() {
        super(null, null, new TokenText(FN_NAME), GenerateChartVariablesMonitoring.FN_ID,
                Args.newInstance(GenerateChartVariablesMonitoring.FN_NAME, new Tree[0]));
    }

    private GenerateChartVariablesMonitoring(TokenText source, Id id, Args args) {
        super(null, null, source, id, args);
    }

    /**
     * Carries the lexical scope captured by defer0 into the new node.
     */
    private GenerateChartVariablesMonitoring(EvalPath lexicalEvalPath, AppianScriptContext lexicalContext, TokenText source, Id id, Args args) {
        super(lexicalEvalPath, lexicalContext, source, id, args);
    }

    /**
     * Copy constructor for withCastType, changing only the cast type.
     */
    private GenerateChartVariablesMonitoring(SpecialFunction copy, Type castType) {
        super(copy, castType);
    }

    private GenerateChartVariablesMonitoring(GenerateChartVariablesMonitoring copy, Tree[] body) {
        super(copy, body);
    }

    /**
     * Builds a separate node for the new children; the current node keeps its own.
     */
    public GenerateChartVariablesMonitoring withChildren(Tree[] body) {
        return new GenerateChartVariablesMonitoring(this, body);
    }

    public static SpecialFactory getSpecialFactory() {
        return new SpecialFactory() {
            @Override
            public SpecialFunction newInstance() {
                return new GenerateChartVariablesMonitoring();
            }

            @Override
            public SpecialFunction newInstance(TokenText source, Id id, Args args) {
                return new GenerateChartVariablesMonitoring(source, id, args);
            }
        };
    }

    @Override
    protected <T> Value<T> eval0(EvalPath evalPath, AppianScriptContext context, Tree[] body) throws ScriptException {
        // Evaluation and the metric are handled by the base class; this call passes every child
        // tree, a null fourth argument and the tracing name.
        return evaluateAndLogRecordChartFieldMetric(evalPath, context, body, null, TRACING_OPERATION_NAME);
    }

    @Override
    public Tree withCastType(Type castType) {
        // No new node is built when the requested cast type matches the current one.
        if (this.sameCastType(castType)) {
            return this;
        } else {
            return new GenerateChartVariablesMonitoring(this, castType);
        }
    }

    @Override
    protected Value eval(EvalPath evalPath, AppianScriptContext context, Value[] body) throws ScriptException {
        // Every call throws, for example "Cannot evaluate generateProcessedChartVariables_latency
        // with pre-evaluated parameters".
        throw new FunctionException("Cannot evaluate " + GenerateChartVariablesMonitoring.FN_NAME + " with pre-evaluated parameters");
    }

    @Override
    protected Tree defer0(EvalPath lexicalEvalPath, AppianScriptContext lexicalContext) {
        // Produces a copy tied to the supplied lexical scope while keeping source, id and args.
        return new GenerateChartVariablesMonitoring(lexicalEvalPath, lexicalContext, this.source, this.id, this.args);
    }
}
