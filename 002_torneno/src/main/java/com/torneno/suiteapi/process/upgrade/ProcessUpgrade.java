package com.torneno.suiteapi.process.upgrade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Defines an object containing a process id and result of an upgrade.
 *
 */
public class ProcessUpgrade implements Comparable<ProcessUpgrade>
{
  private Long processId;
  private boolean isProcessInactive;
  private Outcome outcome;

  public ProcessUpgrade()
  {
    super();
  }

  /**
   * @param pid The process ID
   * @param outcome The result of the upgrade
   */
  public ProcessUpgrade(final Long pid, final Outcome outcome)
  {
    super();
    processId = pid;
    this.outcome = outcome;
  }

  /**
   * Sets the process identifier.
   *
   * @param pid The process identifier
   */
  public void setProcessId(final Long pid)
  {
    processId = pid;
  }

  /**
   * Returns the process identifier.
   *
   * @return The process Id
   */
  public Long getProcessId()
  {
    return processId;
  }

  /**
   * Sets the isProcessInactive flag.
   *
   * @param isInactive isProcessInactive flag
   */
  public void setProcessInactive(final boolean isInactive)
  {
    isProcessInactive = isInactive;
  }

  /**
   * Returns the isProcessInactive flag.
   *
   * @return The isProcessInactive flag
   */
  public boolean isProcessInactive()
  {
    return isProcessInactive;
  }

  /**
   * Sets the outcome.
   *
   * @param result The result of a process upgrade in the form of an Outcome
   */
  public void setOutcome(final Outcome result)
  {
    this.outcome = result;
  }

  /**
   * Returns the outcome.
   *
   * @return The result of a process upgrade in the form of an Outcome
   */
  public Outcome getOutcome()
  {
    return outcome;
  }

  /**
   * Utility method for returning an array of Outcome objects that corresponds
   * to an array of ProcessUpgrade objects. Indices on both arrays
   * refer to the same entity.
   *
   * @param pum An array of ProcessUpgrade objects
   * @return An array of corresponding Outcome objects to the ProcessUpgrade
   * array.
   */
  public static Outcome[] getOutcomes(final ProcessUpgrade[] pum)
  {
    // The result has the same length and order as the input, so outcomes[k] belongs to pum[k]; a
    // null element throws.
    final Outcome[] outcomes = new Outcome[pum.length];
    int i = 0;
    for (final ProcessUpgrade u: pum)
    {
      outcomes[i++] = u.getOutcome();
    }
    return outcomes;
  }

  /**
   * Utility method for returning an array of Long objects that corresponds
   * to an array of ProcessUpgrade objects. Indices on both arrays
   * refer to the same entity.
   *
   * @param pum An array of ProcessUpgrade objects
   * @return An array of corresponding Long objects to the ProcessUpgrade
   * array.
   */
  public static Long[] getProcessIds(final ProcessUpgrade[] pum)
  {
    final Long[] pids = new Long[pum.length];
    int i = 0;
    for (final ProcessUpgrade u: pum)
    {
      pids[i++] = u.getProcessId();
    }
    return pids;
  }

  /**
   * Utility method for returning the process ids of the process upgrades that
   * resulted in one of the given outcomes.
   *
   * @param pum An array of ProcessUpgrade objects.
   * @param outcomes The results to match against.
   * @return The process IDs of the processes that received one of the
   * specified outcomes in the ProcessUpgrade objects.
   */
  public static Long[] getProcessIdsWithOutcome(final ProcessUpgrade[] pum, final Outcome ... outcomes)
  {
    // The outcomes go into a set so each upgrade is checked in constant time; duplicates in the
    // argument list have no effect, and no outcomes at all gives an empty result.
    final Set<Outcome> outcomesSet = new HashSet<Outcome>();
    Collections.addAll(outcomesSet, outcomes);
    final List<Long> pids = new ArrayList<Long>();
    for (final ProcessUpgrade u: pum)
    {
      if (outcomesSet.contains(u.getOutcome()))
      {
        pids.add(u.getProcessId());
      }
    }
    // Matching ids keep the order of the input array.
    return pids.toArray(new Long[pids.size()]);
  }

  @Override
  public int compareTo(final ProcessUpgrade o)
  {
    // Ordering is by process id alone; a null id on either side throws a NullPointerException, and
    // the outcome and inactive flag play no part.
    return processId.compareTo(o.processId);
  }

  @Override
  public boolean equals(final Object o)
  {
    if (this == o)
    {
      return true;
    }
    if (!(o instanceof ProcessUpgrade))
    {
      return false;
    }
    final ProcessUpgrade other = (ProcessUpgrade) o;
    // Equality uses only the process id, matching compareTo, so two upgrades of one process with
    // different outcomes count as equal and collapse in a set.
    return processId.equals(other.processId);
  }

  @Override
  public int hashCode()
  {
    // The hash is the id truncated to int; ids that differ only above the low 32 bits collide,
    // which is allowed because equal ids always give equal hashes.
    return processId.intValue();
  }

  /**
   * An enum of possible outcomes of a process upgrade attempt.
   *
   * SUCCESS - The process was successfully updated.
   * INVALID_PROCESS - The process was invalid.
   * INSUFFICIENT_PRIVILEGES - The user didn't have necessary privileges.
   * INVALID_STATE - The state of the process prevented upgrade.
   * PROCESS_LOCKED - The process was locked.
   * SAME_MODEL - The process was already sourced from the specified process model.
   * INCOMPATIBLE_PVS - The process variables are incompatible with the target process model.
   * MODEL_TOO_OLD - The source model of the process is too old.
   */
  public enum Outcome
  {
    SUCCESS("Success"),
    SAME_MODEL("Upgrade Not Required"),
    INVALID_PROCESS("Invalid Process"),
    INSUFFICIENT_PRIVILEGES("Insufficient Privileges"),
    INVALID_STATE("Invalid State"),
    PROCESS_LOCKED("Process Locked"),
    INCOMPATIBLE_PVS("Incompatible Process Variables"),
    MODEL_TOO_OLD("Source Model Too Old");

    private final String text;

    Outcome(final String t)
    {
      this.text = t;
    }

    public boolean isSuccessfulUpgrade()
    {
      // SAME_MODEL counts as success because the process already runs on the target model, so
      // nothing needed to change.
      return (this == SUCCESS) || (this == SAME_MODEL);
    }

    public String getText()
    {
      return text;
    }
  }
}
