/*
 * Pairs the evolution metadata provider for functions with the provider for rules, both fixed at
 * construction; an environment builder takes the pair through setEvolutionMetadataProviders.
 */
package com.torneno.core.expr.portable.environment;

import com.torneno.core.expr.evolution.FunctionEvolutionMetadataProvider;
import com.torneno.core.expr.evolution.RuleEvolutionMetadataProvider;

/**
 * The evolution metadata providers of an evaluation environment, for functions and for rules.
 */
public class EvolutionMetadataProviders {
  private final FunctionEvolutionMetadataProvider functionEvolutionMetadataProvider;
  private final RuleEvolutionMetadataProvider ruleEvolutionMetadataProvider;

  /**
   * Both arguments are stored as given, with no null check.
   */
  public EvolutionMetadataProviders(FunctionEvolutionMetadataProvider functionEvolutionMetadataProvider,
      RuleEvolutionMetadataProvider ruleEvolutionMetadataProvider) {
    this.functionEvolutionMetadataProvider = functionEvolutionMetadataProvider;
    this.ruleEvolutionMetadataProvider = ruleEvolutionMetadataProvider;
  }
}
