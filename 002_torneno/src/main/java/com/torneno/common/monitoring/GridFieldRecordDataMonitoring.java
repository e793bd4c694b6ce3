/*
 * Defines the expression function registered as gridField_recordData_latency in the system domain.
 * It runs a record-data grid body while reporting through the record grid field Prometheus metric
 * and a tracing span. Its factory creates instances, and eval0 hands the unevaluated argument
 * trees to the shared routine in GridFieldRecordDataMonitoringFunction. The copy and defer methods
 * rebuild instances while keeping the source, id and arguments.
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
import com.torneno.monitoring.prometheus.RecordGridFieldPrometheusMetrics;

public class GridFieldRecordDataMonitoring extends GridFieldRecordDataMonitoringFunction {
  public static final String FN_NAME = "gridField_recordData_latency";
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);
  /**
   * Name given to the tracing span opened around each evaluation.
   */
  private static final String TRACING_OPERATION_NAME = "a!gridField_v1_recordData";

  /**
   * Used only by the factory's no-argument newInstance, with an empty argument list under the
   * function's own name and no lexical path or context.
   */
  private GridFieldRecordDataMonitoring() {
    super(null, null, new TokenText(FN_NAME), FN_ID, Args.newInstance(FN_NAME));
  }

  protected GridFieldRecordDataMonitoring(TokenText source, Id id, Args args) {
    super(null, null, source, id, args);
  }

  private GridFieldRecordDataMonitoring(EvalPath lexicalEvalPath, AppianScriptContext lexicalContext, TokenText source, Id id, Args args) {
    super(lexicalEvalPath, lexicalContext, source, id, args);
  }

  private GridFieldRecordDataMonitoring(SpecialFunction copy, Type castType) {
    super(copy, castType);
  }

  /**
   * Copy constructor used by withChildren to swap in a new child tree array.
   */
  private GridFieldRecordDataMonitoring(GridFieldRecordDataMonitoring copy, Tree[] body) {
    super(copy, body);
  }

  @Override
  public GridFieldRecordDataMonitoring withChildren(Tree[] body) {
    return new GridFieldRecordDataMonitoring(this, body);
  }

  public static SpecialFactory getSpecialFactory() {
    return new SpecialFactory() {
      public SpecialFunction newInstance() {
        return new GridFieldRecordDataMonitoring();
      }

      public SpecialFunction newInstance(TokenText source, Id id, Args args) {
        return new GridFieldRecordDataMonitoring(source, id, args);
      }
    };
  }

  @Override
  protected <T> Value<T> eval0(EvalPath evalPath, AppianScriptContext context, Tree[] body) throws ScriptException {
    // The metric logger is passed as a method reference so the base class can call it with a Long
    // value and the label array it builds.
    return evaluateAndLogRecordGridFieldMetric(evalPath, context, body, RecordGridFieldPrometheusMetrics::logRecordGridFieldEvalTime, TRACING_OPERATION_NAME);
  }

  @Override
  public Tree withCastType(Type castType) {
    // Returning the same instance when the cast type is unchanged avoids allocating a copy.
    if (sameCastType(castType)) {
      return this;
    }
    return new GridFieldRecordDataMonitoring(this, castType);
  }

  @Override
  protected Value eval(EvalPath evalPath, AppianScriptContext context, Value[] body) throws ScriptException {
    // Evaluation goes through eval0 on argument trees, so the path that receives already evaluated
    // values always throws.
    throw new FunctionException("Cannot evaluate gridField_recordData_latency with pre-evaluated parameters");
  }

  @Override
  protected Tree defer0(EvalPath lexicalEvalPath, AppianScriptContext lexicalContext) {
    // Captures the lexical path and context for a deferred evaluation while keeping the original
    // source, id and arguments.
    return new GridFieldRecordDataMonitoring(lexicalEvalPath, lexicalContext, source, id, args);
  }
}
