package com.torneno.core.expr.evolution;

import com.torneno.core.expr.rule.RuleRepository;

/**
 * Collects what an {@link ExtensionEvolutionMetadataProvider} reads: the rule repository.
 */
public class ExtensionEvolutionMetadataProviderBuilder {
  private final RuleRepository ruleRepository;

  public ExtensionEvolutionMetadataProviderBuilder(RuleRepository ruleRepository) {
    this.ruleRepository = ruleRepository;
  }

  /**
   * Package-private, so only classes of this package read the repository back.
   */
  RuleRepository getRuleRepository() {
    return ruleRepository;
  }
}
