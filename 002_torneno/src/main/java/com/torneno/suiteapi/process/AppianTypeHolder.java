package com.torneno.suiteapi.process;

import java.io.Serializable;

/**
 * Marks objects that need type information filled in from a type cache.
 */
public interface AppianTypeHolder extends Serializable {
  /**
   * Implementations of this method should fill in the appianType property for this objects that need to know it
   * 
   * @param appianTypes
   */
  public void fillInAppianTypes(AppianTypeCache appianTypes);
}
