package com.torneno.core.data;

/**
 * Makes the storage values of literals that refer to design objects, such as record types.
 */
public class LiteralStorageTypeFactory {

  /**
   * @param uuid the uuid of the record type
   * @return the stored form of a reference to that record type
   */
  public RecordTypeReference createRecordTypeReference(String uuid) {
    // A new object on each call; references with the same uuid are equal.
    return new RecordTypeReference(uuid);
  }
}
