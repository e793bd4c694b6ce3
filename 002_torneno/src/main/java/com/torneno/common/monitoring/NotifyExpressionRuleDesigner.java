/*
 * Implements the SYS-domain function notifyExpressionRuleDesigner, which marks the current
 * evaluation as coming from the expression rule designer and returns its one argument. A
 * SpecialFactory built around an EvaluationStatusService creates both prototype and parsed
 * instances. Every instance derived through withChildren, withCastType or defer0 is built with the
 * same service, so the status update keeps working after the tree is rewritten.
 */
package com.torneno.common.monitoring;

import com.torneno.core.evaluationstatus.EvaluationStatusService;
import com.torneno.core.evaluationstatus.SailEndpointData;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.tree.Args;
import com.torneno.core.expr.tree.SpecialFactory;
import com.torneno.core.expr.tree.SpecialFunction;

public class NotifyExpressionRuleDesigner extends NotifyDesignerFunctionBase {
  public static final String FN_NAME = "notifyExpressionRuleDesigner";
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

  /**
   * Carries only the endpoint type, and a new instance is made for each evaluation.
   */
  private static final class ExpressionRuleDesignerSailEndpointData implements SailEndpointData {
    @Override
    public SailEndpointData.EndpointType getEndpointType() {
      return SailEndpointData.EndpointType.EXPRESSION_RULE_DESIGNER;
    }
  }


  /**
   * The returned factory captures the service, so each instance it creates, prototype or parsed,
   * gets that same service.
   */
  public static SpecialFactory getSpecialFactory(EvaluationStatusService evaluationStatusService) {
    return new SpecialFactory() {
      @Override
      public SpecialFunction newInstance() {
        return new NotifyExpressionRuleDesigner(evaluationStatusService);
      }

      @Override
      public SpecialFunction newInstance(TokenText source, Id id, Args args) {
        return new NotifyExpressionRuleDesigner(source, id, args, evaluationStatusService);
      }
    };
  }

  /**
   * Constructor for getting a prototype instance.
   */
  public NotifyExpressionRuleDesigner(EvaluationStatusService evaluationStatusService) {
    this(new TokenText(FN_NAME), FN_ID, Args.newInstance(FN_NAME), evaluationStatusService);
  }

  /**
   * Constructor for use when parsing.
   */
  public NotifyExpressionRuleDesigner(TokenText source, Id id, Args args, EvaluationStatusService evaluationStatusService) {
    // Parsed instances have no lexical path or context yet; defer0 supplies them later.
    this(null, null, source, id, args, evaluationStatusService);
  }

  private NotifyExpressionRuleDesigner(
      EvalPath lexicalEvalPath,
      AppianScriptContext lexicalContext,
      TokenText source,
      Id id,
      Args args,
      EvaluationStatusService evaluationStatusService) {
    super(lexicalEvalPath, lexicalContext, source, id, args, evaluationStatusService);
  }

  protected NotifyExpressionRuleDesigner(NotifyExpressionRuleDesigner copy, Type castType, EvaluationStatusService evaluationStatusService) {
    super(copy, castType, evaluationStatusService);
  }

  protected NotifyExpressionRuleDesigner(NotifyExpressionRuleDesigner copy, Tree[] body, EvaluationStatusService evaluationStatusService) {
    super(copy, body, evaluationStatusService);
  }

  @Override
  public NotifyExpressionRuleDesigner withChildren(Tree[] body) {
    // The copy constructor is given the service explicitly because the base class does not copy it
    // from the source object.
    return new NotifyExpressionRuleDesigner(this, body, getEvaluationStatusService());
  }

  @Override
  public NotifyExpressionRuleDesigner withCastType(Type castType) {
    // Returning this when the cast type matches avoids a copy; otherwise the new copy keeps the
    // current service.
    if (sameCastType(castType)) {
      return this;
    }
    return new NotifyExpressionRuleDesigner(this, castType, getEvaluationStatusService());
  }

  @Override
  protected NotifyExpressionRuleDesigner defer0(EvalPath lexicalEvalPath, AppianScriptContext lexicalContext) {
    // Rebuilds from source, id and args with the given lexical path and context, keeping the same
    // service.
    return new NotifyExpressionRuleDesigner(lexicalEvalPath, lexicalContext, source, id, args, getEvaluationStatusService());
  }

  @Override
  protected SailEndpointData createSailEndpointData() {
    return new ExpressionRuleDesignerSailEndpointData();
  }

}
