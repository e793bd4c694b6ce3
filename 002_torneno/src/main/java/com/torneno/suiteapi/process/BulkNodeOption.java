package com.torneno.suiteapi.process;

import com.torneno.suiteapi.common.Preview;

/**
 * Describes the options that are supported by activities that run across
 * multiple items in bulk.
 */
@Preview
public enum BulkNodeOption {
  /**
   * Options an activity running over many items in bulk may declare; the names state the behaviour
   * and no ordinal meaning is shown.
   */
  MNI_STARTS_FROM_BEGINNING,
  ACTIVE_RECURRENCE_NODES_SKIPPED,
  GATEWAY_NODES_SKIPPED
}
