/*
 * Pairs a built-in function repository with a version-chain provider; the constructor stores both
 * references as given, with no null checks.
 */
package com.torneno.core.expr.evolution;

import com.torneno.core.expr.tree.GenericFunctionRepository;

/**
 * The evolution metadata (later versions) of the built-in functions.
 */
public class BuiltInFunctionEvolutionMetadataProvider {
  private final GenericFunctionRepository functionRepository;
  /**
   * Can be the shared DEFAULT_FUNCTIONS_VERSION_CHAINS, which holds an empty map.
   */
  private final VersionChainsProvider versionChainsProvider;

  public BuiltInFunctionEvolutionMetadataProvider(GenericFunctionRepository functionRepository,
      VersionChainsProvider versionChainsProvider) {
    this.functionRepository = functionRepository;
    this.versionChainsProvider = versionChainsProvider;
  }
}
