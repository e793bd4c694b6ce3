/*
 * Collects the services of an evaluation environment through setters that each return the builder,
 * so that calls can be chained, and then hands itself to the environment's constructor in build.
 * The package-private getters let that constructor read the collected values. Setters may be
 * called in any order and may be repeated, with the last call winning, and any value that is never
 * set stays null.
 */
package com.torneno.core.expr.portable.environment;

import com.torneno.core.cache.PortableAppianCacheFactory;
import com.torneno.core.expr.ExpressionTransformer;
import com.torneno.core.expr.PortableFunctionEvaluator;
import com.torneno.core.expr.monitoring.ExpressionsMonitor;
import com.torneno.core.expr.portable.Thunk;
import com.torneno.core.expr.rule.RuleRepository;

/**
 * Collects the services of an {@link EvaluationEnvironment}.
 */
public class EvaluationEnvironmentBuilder {
  private PortableAppianCacheFactory appianCacheFactory;
  private RuleRepository ruleRepository;
  private EvaluatorFeatureTogglesProvider evaluatorFeatureTogglesProvider;
  private ExpressionTransformer strictExpressionTransformer;
  private PortableFunctionEvaluator portableFunctionEvaluator;
  private Thunk thunk;
  private EvolutionMetadataProviders evolutionMetadataProviders;
  private ExpressionsMonitor expressionsMonitor;

  public EvaluationEnvironmentBuilder setAppianCacheFactory(PortableAppianCacheFactory appianCacheFactory) {
    this.appianCacheFactory = appianCacheFactory;
    return this;
  }

  public EvaluationEnvironmentBuilder setRuleRepository(RuleRepository ruleRepository) {
    this.ruleRepository = ruleRepository;
    return this;
  }

  public EvaluationEnvironmentBuilder setEvaluatorFeatureTogglesProvider(
      EvaluatorFeatureTogglesProvider evaluatorFeatureTogglesProvider) {
    this.evaluatorFeatureTogglesProvider = evaluatorFeatureTogglesProvider;
    return this;
  }

  public EvaluationEnvironmentBuilder setStrictExpressionTransformer(ExpressionTransformer strictExpressionTransformer) {
    this.strictExpressionTransformer = strictExpressionTransformer;
    return this;
  }

  public EvaluationEnvironmentBuilder setPortableFunctionEvaluator(PortableFunctionEvaluator portableFunctionEvaluator) {
    this.portableFunctionEvaluator = portableFunctionEvaluator;
    return this;
  }

  public EvaluationEnvironmentBuilder setThunk(Thunk thunk) {
    this.thunk = thunk;
    return this;
  }

  public EvaluationEnvironmentBuilder setEvolutionMetadataProviders(EvolutionMetadataProviders evolutionMetadataProviders) {
    this.evolutionMetadataProviders = evolutionMetadataProviders;
    return this;
  }

  public EvaluationEnvironmentBuilder setExpressionsMonitor(ExpressionsMonitor expressionsMonitor) {
    this.expressionsMonitor = expressionsMonitor;
    return this;
  }

  /**
   * Null when setThunk was never called; the environment's constructor then makes a Thunk of its
   * own.
   */
  Thunk getThunk() {
    return thunk;
  }

  /**
   * Null when unset; the environment's constructor then makes a new ExpressionTransformer in its
   * place.
   */
  ExpressionTransformer getStrictExpressionTransformer() {
    return strictExpressionTransformer;
  }

  /**
   * Passed through as is, so an environment built without it holds null and returns null from its
   * getter.
   */
  PortableAppianCacheFactory getAppianCacheFactory() {
    return appianCacheFactory;
  }

  /**
   * Passed through as is; there is no default, so an environment built without it has no rule
   * repository.
   */
  RuleRepository getRuleRepository() {
    return ruleRepository;
  }

  EvaluatorFeatureTogglesProvider getEvaluatorFeatureTogglesProvider() {
    return evaluatorFeatureTogglesProvider;
  }

  /**
   * Each call makes a new environment from the values current at that moment, so the builder can
   * be changed and built again. Making the result the server's environment is a separate step,
   * through setBootstrapEvaluationEnvironment.
   */
  public EvaluationEnvironment build() {
    return new EvaluationEnvironment(this);
  }
}
