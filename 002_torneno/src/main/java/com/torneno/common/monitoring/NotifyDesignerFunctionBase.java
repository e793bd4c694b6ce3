/*
 * Turns a designer notification into a one-argument expression function. When evaluated, it
 * records which designer endpoint is in use on the evaluation status service, then evaluates its
 * single argument and returns that value unchanged. Subclasses supply only the endpoint data,
 * through createSailEndpointData.
 */
package com.torneno.common.monitoring;

import com.torneno.core.evaluationstatus.EvaluationStatusService;
import com.torneno.core.evaluationstatus.SailEndpointData;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.exceptions.ParameterCountException;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.tree.Args;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class NotifyDesignerFunctionBase extends NotifyFunctionBase {

  private static final Logger LOG = LoggerFactory.getLogger(NotifyDesignerFunctionBase.class);

  public NotifyDesignerFunctionBase(
    EvalPath lexicalEvalPath,
    AppianScriptContext lexicalContext,
    TokenText source,
    Id id,
    Args args,
    EvaluationStatusService evaluationStatusService
  ) {
    super(lexicalEvalPath, lexicalContext, source, id, args, evaluationStatusService);
  }

  public NotifyDesignerFunctionBase(
    NotifyDesignerFunctionBase copy,
    Type castType,
    EvaluationStatusService evaluationStatusService
  ) {
    super(copy, castType, evaluationStatusService);
  }

  protected NotifyDesignerFunctionBase(
    NotifyDesignerFunctionBase copy,
    Tree[] body,
    EvaluationStatusService evaluationStatusService
  ) {
    super(copy, body, evaluationStatusService);
  }

  @Override
  public final Value eval0(EvalPath evalPath, AppianScriptContext context, Tree[] body) throws ScriptException {
    // Bounds 1 and 1 require exactly one argument before any status is recorded, so body[0] below
    // exists.
    ParameterCountException.checkBackwardsCompatible(body, 1, 1);
    SailEndpointData sailEndpointData = createSailEndpointData();
    // The status update happens before the argument is evaluated, so it is recorded even if that
    // evaluation throws.
    updateEvaluationStatusService(context, sailEndpointData);
    return body[0].eval(evalPath, context);
  }

  /**
   * Called once per evaluation, and its result is handed straight to
   * updateEvaluationStatusService.
   */
  protected abstract SailEndpointData createSailEndpointData();

}
