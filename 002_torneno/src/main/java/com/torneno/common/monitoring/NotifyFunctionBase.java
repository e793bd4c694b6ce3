/*
 * Base for expression functions that report endpoint data to an EvaluationStatusService. It holds
 * the service and passes it through each constructor used for copies. It rejects evaluation with
 * pre-evaluated parameters. It gives subclasses updateEvaluationStatusService, which looks up the
 * status id for the current context and records the data.
 */
package com.torneno.common.monitoring;

import com.torneno.core.evaluationstatus.EvaluationStatusService;
import com.torneno.core.evaluationstatus.SailEndpointData;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.exceptions.ParseTreeException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.tree.Args;
import com.torneno.core.expr.tree.SpecialFunction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class NotifyFunctionBase extends SpecialFunction {

  private static final Logger LOG = LoggerFactory.getLogger(NotifyFunctionBase.class);
  /**
   * Set by every constructor. Copies do not take it from the source object, so each copy path must
   * pass it in, and it may be null.
   */
  private final EvaluationStatusService evaluationStatusService;
 
  public NotifyFunctionBase(
    EvalPath lexicalEvalPath,
    AppianScriptContext lexicalContext,
    TokenText source,
    Id id,
    Args args,
    EvaluationStatusService evaluationStatusService) {
    super(lexicalEvalPath, lexicalContext, source, id, args);
    this.evaluationStatusService = evaluationStatusService;
  }

  public NotifyFunctionBase(NotifyFunctionBase copy, Type castType, EvaluationStatusService evaluationStatusService) {
    super(copy, castType);
    this.evaluationStatusService = evaluationStatusService;
  }

  protected NotifyFunctionBase(NotifyFunctionBase copy, Tree[] body, EvaluationStatusService evaluationStatusService) {
    super(copy, body);
    this.evaluationStatusService = evaluationStatusService;
  }
 
  @Override
  public final Value eval(EvalPath evalPath, AppianScriptContext context, Value[] body) {
    // Parameters must stay unevaluated, so pre-evaluated ones are rejected.
    throw new ParseTreeException("Cannot evaluate the " + getName() + " function with pre-evaluated parameters");
  }

  protected EvaluationStatusService getEvaluationStatusService(){
    return this.evaluationStatusService;
  }

  protected void updateEvaluationStatusService(AppianScriptContext context, SailEndpointData sailEndpointData){
    // A service missing from construction leads only to a logged error; the update is skipped and
    // evaluation continues.
    if (evaluationStatusService == null) {
        LOG.error(this.getName() + " called without required dependency evaluationStatusService set. Is the bootstrap evaluation environment being used to evaluate interfaces?");
    } else {
        // The status id is looked up by the context's id, and a null result skips the update.
        String esId = evaluationStatusService.getEsIdByContextId(context.getId());
        if (esId != null){
          evaluationStatusService.update(esId, sailEndpointData);
        }
    }
  }

}
