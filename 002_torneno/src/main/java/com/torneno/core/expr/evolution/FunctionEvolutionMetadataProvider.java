package com.torneno.core.expr.evolution;

/**
 * The evolution metadata of all functions: the built-in ones and those of plug-ins.
 */
public class FunctionEvolutionMetadataProvider {
  private final BuiltInFunctionEvolutionMetadataProvider builtInProvider;
  private final ExtensionEvolutionMetadataProvider extensionProvider;

  /**
   * Both sources are kept as given, with no null check.
   */
  public FunctionEvolutionMetadataProvider(BuiltInFunctionEvolutionMetadataProvider builtInProvider,
      ExtensionEvolutionMetadataProvider extensionProvider) {
    this.builtInProvider = builtInProvider;
    this.extensionProvider = extensionProvider;
  }
}
