/*
 * Times the evaluation of a special function's body expression and reports the duration through a
 * metric callback supplied by the caller. Subclasses call evaluateAndLogMetric with the tree to
 * run, a PrometheusLogFunction and optional label values. The body is evaluated first. The
 * stopwatch reading and the labels then go to the callback, and the body's value is returned.
 */
package com.torneno.common.monitoring;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.exceptions.IssuedException;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.tree.Args;
import com.torneno.core.expr.tree.SpecialFunction;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;

public abstract class MonitoringFunctionBase extends SpecialFunction {
  protected MonitoringFunctionBase(EvalPath lexicalEvalPath, AppianScriptContext lexicalContext, TokenText source, Id id, Args args) {
    super(lexicalEvalPath, lexicalContext, source, id, args);
  }

  protected MonitoringFunctionBase(SpecialFunction copy, Type castType) {
    super(copy, castType);
  }

  protected MonitoringFunctionBase(MonitoringFunctionBase copy, Tree[] body) {
    super(copy, body);
  }

  protected <T> Value<T> evaluateAndLogMetric(
    EvalPath evalPath,
    AppianScriptContext context,
    Tree evaluationBody,
    PrometheusLogFunction<Long, String[]> logFunction
  ) throws ScriptException {
    // Passes an empty label array, so the callback receives zero labels rather than null.
    return evaluateAndLogMetric(evalPath, context, evaluationBody, logFunction, new String[] {});
  }

  protected <T> Value<T> evaluateAndLogMetric(
    EvalPath evalPath,
    AppianScriptContext context,
    Tree evaluationBody,
    PrometheusLogFunction<Long, String[]> logFunction,
    String[] prometheusLabels
  ) throws ScriptException {
    // Created before evaluation so that its later reading covers the time spent evaluating the
    // body.
    Stopwatch stopwatch = new Stopwatch();
    Value<T> evaluation = null;
    try {
      evaluation = evalInner(evalPath, context, evaluationBody);
    } catch (Exception e) {
      if (e instanceof IssuedException) {
        throw (IssuedException) e;
      } else if (e instanceof AppianRuntimeException) {
        throw (AppianRuntimeException) e;
      } else if (e instanceof ScriptException) {
        throw (ScriptException) e;
      } else if (e instanceof RuntimeException) {
        throw (RuntimeException) e;
      }
    }
    // A null callback skips logging, but the evaluated value is still returned.
    if (logFunction != null) {
      logFunction.evaluateAndLogMetric(stopwatch.measureMillis(), prometheusLabels);
    }
    return evaluation;
  }

  private <T> Value<T> evalInner(EvalPath evalPath, AppianScriptContext context, Tree evaluationBody) throws ScriptException {
    return evaluationBody.eval(evalPath, context);
  }

  @FunctionalInterface
  public interface PrometheusLogFunction<N, T> {
    void evaluateAndLogMetric(N durationMillis, T labels);
  }
}
