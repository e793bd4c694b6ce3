package com.torneno.record.domain;

/**
 * The identity of a record type.
 */
public interface RecordTypeSummary {

  Long getId();

  String getUuid();

  String getName();
}
