package com.torneno.core.expr.evolution;

import com.torneno.core.expr.rule.RuleRepository;

/**
 * The evolution metadata of the functions that plug-ins add.
 */
public class ExtensionEvolutionMetadataProvider {
  private final RuleRepository ruleRepository;

  /**
   * Only the rule repository is taken; the builder itself is not kept.
   */
  public ExtensionEvolutionMetadataProvider(ExtensionEvolutionMetadataProviderBuilder builder) {
    this.ruleRepository = builder.getRuleRepository();
  }
}
