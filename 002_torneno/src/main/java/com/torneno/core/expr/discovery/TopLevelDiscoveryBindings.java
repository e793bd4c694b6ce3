package com.torneno.core.expr.discovery;

import com.torneno.core.expr.IdChain;

import java.util.Collections;
import java.util.Set;

/**
 * What discovery found in the expressions at the top level: the chains of identifiers that start
 * from one of the defined identifiers.
 */
public class TopLevelDiscoveryBindings {
  private final Set<IdChain> idChains;

  TopLevelDiscoveryBindings(Set<IdChain> idChains) {
    // A view, not a copy: the set passed in must not change afterwards.
    this.idChains = Collections.unmodifiableSet(idChains);
  }

  /**
   * @return the chains, each once, in the order they were first found
   */
  public Set<IdChain> getIdChains() {
    // Callers can't change the chains through this set.
    return idChains;
  }
}
