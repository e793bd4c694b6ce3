package com.torneno.core.expr.evolution;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The version chains of functions and rules: for a name, the names of its later versions in order.
 */
public final class VersionChainsProvider {

  /** The version chains of the built-in functions; none are known to this installation. */
  public static final VersionChainsProvider DEFAULT_FUNCTIONS_VERSION_CHAINS =
      new VersionChainsProvider(Collections.<String, List<String>>emptyMap());

  /** The version chains of the system rules; none are known to this installation. */
  public static final VersionChainsProvider DEFAULT_RULES_VERSION_CHAINS =
      new VersionChainsProvider(Collections.<String, List<String>>emptyMap());

  /**
   * For a name, the names of its later versions, in order.
   */
  private final Map<String, List<String>> chains;

  /**
   * Private, so the two empty defaults are the only instances; the map is kept, not copied.
   */
  private VersionChainsProvider(Map<String, List<String>> chains) {
    this.chains = chains;
  }
}
