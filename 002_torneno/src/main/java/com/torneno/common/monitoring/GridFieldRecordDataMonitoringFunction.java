/*
 * Shared evaluation for grid-field record-data monitoring functions. It checks the three keyword
 * arguments, evaluates the record-list flag and record type UUID eagerly, and opens a tracing span
 * tagged with both. It then passes the third argument, the log function and a single label naming
 * the grid field type to the inherited evaluateAndLogMetric.
 */
package com.torneno.common.monitoring;

import com.torneno.core.data.ContextReference;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.exceptions.FunctionException;
import com.torneno.core.expr.exceptions.ParameterCountException;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.tree.Args;
import com.torneno.core.expr.tree.SpecialFunction;
import com.torneno.tracing.CloseableSpan;
import com.torneno.tracing.SafeTracer;
import com.torneno.tracing.allow.AllowedStringTags;

public abstract class GridFieldRecordDataMonitoringFunction extends MonitoringFunctionBase {

  enum GridFieldType {
    RECORDS_POWERED_GRID,
    RECORD_LIST
  }

  /**
   * The order here fixes the positions read after reordering: 0 is the flag, 1 the record type
   * UUID, 2 the body tree.
   */
  private static final String[] KEYWORDS = new String[] { "isRecordList", "recordTypeUuid", "evaluationBody" };
  private static final String GRID_FIELD_TYPE_TAG_KEY = "gridFieldType";

  protected GridFieldRecordDataMonitoringFunction(EvalPath lexicalEvalPath, AppianScriptContext lexicalContext,
                                                   TokenText source, Id id, Args args) {
    super(lexicalEvalPath, lexicalContext, source, id, args);
  }

  protected GridFieldRecordDataMonitoringFunction(SpecialFunction copy, Type castType) {
    super(copy, castType);
  }

  protected GridFieldRecordDataMonitoringFunction(GridFieldRecordDataMonitoringFunction copy, Tree[] body) {
    super(copy, body);
  }

  @Override
  public String[] getKeywords() {
    // Returns a copy so callers cannot change the shared array, whereas getExpectedKeywords below
    // hands out the array itself.
    return KEYWORDS.clone();
  }

  protected <T> Value<T> evaluateAndLogRecordGridFieldMetric(EvalPath evalPath, AppianScriptContext context, Tree[] body, PrometheusLogFunction<Long, String[]> logFunction,
                                                            String operationName) throws ScriptException {
    ParameterCountException.check(body, KEYWORDS.length, KEYWORDS.length);

    body = reorderKeywords(body);
    // Checked again on the reordered array, since the positional reads below assume exactly three
    // entries.
    if (body.length != 3) {
      throw new FunctionException("This function must take 3 parameters.");
    }

    // Only the flag and the UUID are evaluated here; the body tree is handed on unevaluated, and
    // only inside the span.
    boolean isRecordList = resolveValue(body[0], evalPath, context).booleanValue();
    GridFieldType gridFieldType = isRecordList ? GridFieldType.RECORD_LIST : GridFieldType.RECORDS_POWERED_GRID;

    String recordTypeUuid = (String) Type.STRING.castStorage(resolveValue(body[1], evalPath, context), context);
    // For example, a true flag gives RECORD_LIST and the labels array {"RECORD_LIST"}, while false
    // gives RECORDS_POWERED_GRID.
    String[] prometheusLabels = new String[]{gridFieldType.name()};

    SafeTracer tracer = context.getExpressionEnvironment().getTracer();

    // The try-with-resources block closes the span once the body call returns or throws, so the
    // tags set below belong to this span.
    try (CloseableSpan span = tracer.createCloseableSpan(operationName)) {
      tracer.setTag(AllowedStringTags.recordTypeUuid, recordTypeUuid);
      tracer.setTag(GRID_FIELD_TYPE_TAG_KEY, gridFieldType);
      return evaluateAndLogMetric(evalPath, context, body[2], logFunction, prometheusLabels);
    }
  }

  private Value resolveValue(Tree param, EvalPath evalPath, AppianScriptContext context) throws ScriptException {
    // Evaluates the argument, and if the result wraps a ContextReference, replaces it with the
    // dereferenced value; only one level is unwrapped.
    Value value = param.eval(evalPath, context).getRuntimeValue();
    if (value.getValue() instanceof ContextReference) {
      value = ((ContextReference) value.getValue()).dereference();
    }
    return value;
  }

  @Override
  protected String[] getExpectedKeywords() {
    return KEYWORDS;
  }
}
