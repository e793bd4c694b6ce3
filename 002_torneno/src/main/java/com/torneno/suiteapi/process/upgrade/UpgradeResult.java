/*
 * Holds the per-process results of an upgrade batch and returns them either as an array or as a
 * map keyed by process id. Each constructor stores the results and then, if debug logging is on,
 * logs one line per entry describing its outcome.
 */
package com.torneno.suiteapi.process.upgrade;

import com.torneno.suiteapi.common.Preview;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Simple container for Upgrade Results
 *
 */
@Preview
public class UpgradeResult
{
  private static final Logger LOG = Logger.getLogger(UpgradeResult.class);

  /**
   * Array correlated to process upgrades by index.
   */
  private final ProcessUpgrade[] results;

  /**
   * Keeps the caller's array itself, so later changes to it show through getResults.
   */
  public UpgradeResult(final ProcessUpgrade[] results)
  {
    this.results = results;
    logResults();
  }

  public UpgradeResult(final Collection<ProcessUpgrade> upgrades)
  {
    // Copies the collection into an array in iteration order; an empty collection gives an empty
    // array.
    results = upgrades.toArray(new ProcessUpgrade[upgrades.size()]);
    logResults();
  }

  /**
   * Gets the list of Process Upgrade Results.
   *
   * @return array of process upgrades
   */
  public ProcessUpgrade[] getResults()
  {
    return results;
  }

  /**
   * Get a map of process upgrades by process Id.
   *
   * @return map of process upgrades
   */
  public Map<Long, ProcessUpgrade> getResultsByProcessId()
  {
    // Entries that share a process id collapse into one, and put keeps the later one: for results
    // [A, B] that both have id 7, the map sends 7 to B.
    final Map<Long, ProcessUpgrade> r = new HashMap<Long, ProcessUpgrade>();
    for (final ProcessUpgrade u: results)
    {
      r.put(u.getProcessId(), u);
    }
    return r;
  }

  private void logResults()
  {
    // Checking the level once skips the whole loop and its string building when debug is off.
    if (!LOG.isDebugEnabled())
    {
      return;
    }
    for (final ProcessUpgrade upgrade: results)
    {
      final Long pid = upgrade.getProcessId();
      switch (upgrade.getOutcome())
      {
      case SUCCESS:
        LOG.debug("Process " + pid + " updated");
        break;
      case INVALID_PROCESS:
        LOG.debug("Process " + pid + " invalid");
        break;
      case INSUFFICIENT_PRIVILEGES:
        LOG.debug("Process " + pid + " insufficient privileges");
        break;
      case INVALID_STATE:
        LOG.debug("Process " + pid + " invalid state");
        break;
      case PROCESS_LOCKED:
        LOG.debug("Process " + pid + " locked");
        break;
      case SAME_MODEL:
        LOG.debug("Process " + pid + " same version");
        break;
      case INCOMPATIBLE_PVS:
        LOG.debug("Process " + pid + " incompatible pvs");
        break;
      // MODEL_TOO_OLD lands here because it is the only outcome without its own case.
      default:
        LOG.debug("Process " + pid + " unexpected result code: " + upgrade.getOutcome());
        break;
      }
    }
  }
}
