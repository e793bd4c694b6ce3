package com.torneno.core.expr;

import com.torneno.core.expr.evolution.FunctionEvolutionMetadataProvider;
import com.torneno.core.expr.evolution.RuleEvolutionMetadataProvider;
import com.torneno.core.expr.monitoring.ExpressionTransformationMetricsObserver;
import com.torneno.core.expr.portable.MinimalLiteralObjectReferenceFactory;
import com.torneno.core.expr.rule.RuleRepository;
import com.torneno.core.expr.tree.GenericFunctionRepository;
import com.torneno.core.util.TemporalWrapper;
import com.torneno.expr.server.ServerTypeTransformer;

import java.util.Set;

/**
 * Moves the text of an expression between the form in which it is stored and the form in which
 * designers read it.
 *
 * <p>Stand-in: the expression engine of this installation keeps expressions as they are written,
 * so both forms are the same text and the transformations give back what they are given (a null
 * expression stays null). The strict transformer is used for decisions, the safe one for other
 * rules; here they behave alike.
 */
public class ExpressionTransformer {

  /**
   * Further rewritings that may be asked for when an expression is stored.
   */
  public enum Transform {
  }

  /**
   * The retrieved form of a stored expression.
   */
  public String toRetrievedForm(String expression, TypeTransformation typeTransformation) {
    // The result is the very string given, null included, whatever the type transformation.
    return expression;
  }

  /**
   * The stored form of an expression. The names that could not be resolved are added to
   * {@code unresolved}, when it is given.
   */
  public String toStoredForm(String expression, Set<String> unresolved, TypeTransformation typeTransformation,
      Transform... transforms) {
    // The same string comes back, and unresolved is left as the caller passed it. A null set or an
    // empty transforms array is accepted.
    return expression;
  }

  /**
   * The stored form of a lexed expression, as {@link #toStoredForm} gives it.
   */
  public Lex toStoredLexForm(Lex lex, Set<String> unresolved, TypeTransformation typeTransformation) {
    // Gives back the same Lex instance, so its tokens stay those of the text as it was lexed.
    return lex;
  }

  /**
   * The transformer for decisions, holding the services that transforming reads.
   */
  public static class StrictExpressionTransformer extends ExpressionTransformer {
    private final ServerTypeTransformer typeTransformer;
    private final RuleRepository ruleRepository;
    private final GenericFunctionRepository functionRepository;
    private final RuleEvolutionMetadataProvider ruleEvolutionMetadataProvider;
    private final FunctionEvolutionMetadataProvider functionEvolutionMetadataProvider;
    private final MinimalLiteralObjectReferenceFactory literalObjectReferenceFactory;
    private final TemporalWrapper temporalWrapper;
    private final ExpressionTransformationMetricsObserver metricsObserver;

    /**
     * The constructor only stores its arguments and calls none of them, so the services may be
     * built in any order.
     */
    public StrictExpressionTransformer(ServerTypeTransformer typeTransformer, RuleRepository ruleRepository,
        GenericFunctionRepository functionRepository, RuleEvolutionMetadataProvider ruleEvolutionMetadataProvider,
        FunctionEvolutionMetadataProvider functionEvolutionMetadataProvider,
        MinimalLiteralObjectReferenceFactory literalObjectReferenceFactory, TemporalWrapper temporalWrapper,
        ExpressionTransformationMetricsObserver metricsObserver) {
      this.typeTransformer = typeTransformer;
      this.ruleRepository = ruleRepository;
      this.functionRepository = functionRepository;
      this.ruleEvolutionMetadataProvider = ruleEvolutionMetadataProvider;
      this.functionEvolutionMetadataProvider = functionEvolutionMetadataProvider;
      this.literalObjectReferenceFactory = literalObjectReferenceFactory;
      this.temporalWrapper = temporalWrapper;
      this.metricsObserver = metricsObserver;
    }
  }
}
