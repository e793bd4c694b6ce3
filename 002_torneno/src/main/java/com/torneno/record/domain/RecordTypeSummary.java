package com.torneno.record.domain;

import com.torneno.type.refs.Ref;

/**
 * The identity of a record type.
 */
public interface RecordTypeSummary {

  Long getId();

  /**
   * RecordTypeFacadeImpl finds a record type by comparing this value exactly, case included.
   */
  String getUuid();

  String getName();

  /**
   * @return the object that the records of this type come from (a process model, a task, a data
   *   store entity...), or null
   */
  Ref<?, ?> getSource();

  /**
   * Sets the form in which URLs name this record type.
   */
  void setOpaqueId(String opaqueId);
}
