package com.torneno.suiteapi.process.upgrade;

import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

/**
 * Exception thrown in the case of errors during attempts to upgrade resources such as processes.
 *
 */
@Preview
public class UpgradeException extends AppianException
{
  /**
   * Both arrays start empty, not null, and the setters refuse null, so callers can iterate the
   * getters without a null check.
   */
  private ProcessUpgrade[] completedUpgrades = new ProcessUpgrade[0];
  private Long[] processIdsCausingFailure = new Long[0];

  public UpgradeException(final ErrorCode errorCode, final Throwable cause)
  {
    // The cast picks the varargs constructor with a null argument array, rather than an array
    // holding one null.
    this(errorCode, cause, (Object[])null);
  }

  public UpgradeException(final ErrorCode errorCode, final Object ... errorCodeArgs)
  {
    this(errorCode, null, errorCodeArgs);
  }

  public UpgradeException(final ErrorCode errorCode, final Throwable cause, final Object ... errorCodeArgs)
  {
    super(errorCode, cause, errorCodeArgs);
  }

  /**
   * Sets the upgrades that were completed before the failure.
   *
   * @param updates the completed upgrades; may be empty but not null
   */
  public void setCompletedUpgrades(final ProcessUpgrade[] updates)
  {
    if (updates == null)
    {
      throw new NullPointerException("Completed upgrades cannot be null, but can be empty");
    }
    // The caller's array is stored as given, not copied, so later changes to it show through the
    // getter.
    this.completedUpgrades = updates;
  }

  /**
   * @return the upgrades that were completed before the failure.
   */
  public ProcessUpgrade[] getCompletedUpgrades()
  {
    return completedUpgrades;
  }

  /**
   * Sets process identifiers causing failure.
   *
   * @param processIds the processes causing failure; may be empty but not null
   */
  public void setProcessIdsCausingFailure(final Long[] processIds)
  {
    if (processIds == null)
    {
      throw new NullPointerException("Process ids causing failure cannot be null, but can be empty");
    }
    this.processIdsCausingFailure = processIds;
  }

  /**
   * @return the process ids causing failure
   */
  public Long[] getProcessIdsCausingFailure()
  {
    return processIdsCausingFailure;
  }

}
