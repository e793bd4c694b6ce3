/*
 * Pairs a rule repository with a version-chain provider; the constructor stores both references as
 * given, without null checks.
 */
package com.torneno.core.expr.evolution;

import com.torneno.core.expr.rule.RuleRepository;

/**
 * The evolution metadata (later versions) of the rules.
 */
public class RuleEvolutionMetadataProvider {
  private final RuleRepository ruleRepository;
  /**
   * Can be the shared DEFAULT_RULES_VERSION_CHAINS, whose map is empty.
   */
  private final VersionChainsProvider versionChainsProvider;

  public RuleEvolutionMetadataProvider(RuleRepository ruleRepository, VersionChainsProvider versionChainsProvider) {
    this.ruleRepository = ruleRepository;
    this.versionChainsProvider = versionChainsProvider;
  }
}
