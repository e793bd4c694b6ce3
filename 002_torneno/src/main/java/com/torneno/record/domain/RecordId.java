package com.torneno.record.domain;

/**
 * A record: the record type it belongs to and its identifier within that type.
 *
 * @param <T> the view of the record type that is kept
 */
public class RecordId<T extends RecordTypeSummary> {

  /**
   * Kept in whatever view the caller chose. The identifier is meaningful only within this type.
   */
  private final T recordType;
  private final String identifier;

  public RecordId(T recordType, String identifier) {
    this.recordType = recordType;
    this.identifier = identifier;
  }

  public T getRecordType() {
    return recordType;
  }

  public String getIdentifier() {
    return identifier;
  }

  @Override
  public String toString() {
    return "RecordId [recordType=" + recordType + ", identifier=" + identifier + "]";
  }
}
