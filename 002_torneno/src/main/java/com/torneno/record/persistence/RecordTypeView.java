package com.torneno.record.persistence;

/**
 * How much of a record type definition a lookup reads.
 */
public enum RecordTypeView {
  /**
   * The record type's identity: id, uuid and name.
   */
  Summary
}
