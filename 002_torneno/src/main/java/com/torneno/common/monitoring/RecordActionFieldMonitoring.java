/*
 * Defines a special expression function in the SYS domain that times the evaluation of its first
 * argument inside a tracing span. It does this by handing
 * RecordActionFieldPrometheusMetrics::logRecordActionFieldEvalTime to the inherited
 * evaluateAndLogMetric. The factory builds instances either bare or from parsed source, id and
 * args. withChildren, withCastType and defer0 each return a new node instead of altering this one.
 * Evaluation works only on the unevaluated argument tree, because the value-based eval always
 * fails.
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
import com.torneno.monitoring.prometheus.RecordActionFieldPrometheusMetrics;
import com.torneno.tracing.CloseableSpan;

/** special function that evaluates its first argument in a tracing span and records its evaluation time */
public final class RecordActionFieldMonitoring extends MonitoringFunctionBase {
  public static final String FN_NAME = "recordActionField_latency";
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);
  /**
   * Name given to the tracing span; it differs from FN_NAME, which identifies the function itself.
   */
  private static final String TRACING_OPERATION_NAME = "a!recordActionField";

  /**
   * Bare instance with default Args built from FN_NAME and no lexical path or context.
   */
  private RecordActionFieldMonitoring() {
    super(null, null, new TokenText(FN_NAME), FN_ID, Args.newInstance(FN_NAME));
  }

  private RecordActionFieldMonitoring(TokenText source, Id id, Args args) {
    super(null, null, source, id, args);
  }

  private RecordActionFieldMonitoring(
      EvalPath lexicalEvalPath, AppianScriptContext lexicalContext, TokenText source, Id id, Args args) {
    super(lexicalEvalPath, lexicalContext, source, id, args);
  }

  private RecordActionFieldMonitoring(SpecialFunction copy, final Type castType) {
    super(copy, castType);
  }

  private RecordActionFieldMonitoring(RecordActionFieldMonitoring copy, final Tree[] body) {
    super(copy, body);
  }

  @Override
  public RecordActionFieldMonitoring withChildren(Tree[] body) {
    return new RecordActionFieldMonitoring(this, body);
  }

  public static SpecialFactory getSpecialFactory() {
    return new SpecialFactory() {
      @Override
      public SpecialFunction newInstance() {
        return new RecordActionFieldMonitoring();
      }

      @Override
      public SpecialFunction newInstance(TokenText source, Id id, Args args) {
        return new RecordActionFieldMonitoring(source, id, args);
      }
    };
  }

  @Override
  protected <T> Value<T> eval0(EvalPath evalPath, AppianScriptContext context, Tree[] body)
      throws ScriptException {
    // Try-with-resources closes the span even when evaluating the argument throws. Only body[0] is
    // evaluated, so a call with no arguments fails with ArrayIndexOutOfBoundsException before any
    // metric is logged.
    try (CloseableSpan span = context.getExpressionEnvironment().getTracer().createCloseableSpan(TRACING_OPERATION_NAME)) {
         return evaluateAndLogMetric(
              evalPath, context, body[0], RecordActionFieldPrometheusMetrics::logRecordActionFieldEvalTime);
    }
  }

  @Override
  public Tree withCastType(Type castType) {
    // Reuses this node when the cast type is unchanged, so no copy is made for a no-op cast.
    if (sameCastType(castType)) {
      return this;
    }

    return new RecordActionFieldMonitoring(this, castType);
  }

  @Override
  protected Value eval(EvalPath evalPath, AppianScriptContext context, Value[] body)
      throws ScriptException {
    // Always throws, so this function cannot run on arguments already reduced to values; timing
    // needs the unevaluated tree that eval0 receives.
    throw new FunctionException("Cannot evaluate " + FN_NAME + " with pre-evaluated parameters");
  }

  @Override
  protected Tree defer0(EvalPath lexicalEvalPath, AppianScriptContext lexicalContext) {
    // Keeps the lexical path and context so that the deferred node evaluates later in the scope
    // where it was written.
    return new RecordActionFieldMonitoring(lexicalEvalPath, lexicalContext, source, id, args);
  }
}
