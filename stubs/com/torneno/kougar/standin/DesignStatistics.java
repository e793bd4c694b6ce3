/*
 * Stands in for the statistics functions of the process design engine server about its process
 * models (how often each is a user's favorite). Part of the engine stand-in, see InMemoryEngines.
 */
package com.torneno.kougar.standin;

/**
 * ExtendedProcessDesignService's counts over the process models. The design stand-in keeps no
 * user's favorites of process models (nothing marks one), so each model has been favorited by no
 * user.
 */
public class DesignStatistics {

  /**
   * @return for each model, in the order given, the number of users who marked it a favorite
   */
  public int[] getProcessModelFavoritedCounts(Long[] processModelIds) {
    return new int[processModelIds.length];
  }
}
