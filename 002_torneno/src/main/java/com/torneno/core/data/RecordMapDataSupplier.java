package com.torneno.core.data;

import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.record.service.RecordTypeFacade;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Supplies the field data of record types while values are formatted or converted: each record
 * type is read from the facade once per supplier.
 */
public class RecordMapDataSupplier {
  private final RecordTypeFacade recordTypeFacade;
  /**
   * A plain HashMap without locking, so a supplier must not be used from more than one thread at
   * once.
   */
  private final Map<String, Map<String, RecordMapKeyData>> keyDataByRecordType = new HashMap<>();

  public RecordMapDataSupplier(RecordTypeFacade recordTypeFacade) {
    this.recordTypeFacade = recordTypeFacade;
  }

  /**
   * @param recordTypeUuid the uuid of a record type
   * @return the data of its fields, keyed by their storage keys
   * @throws ObjectNotFoundException if there is no record type with that uuid
   */
  public Map<String, RecordMapKeyData> getKeysToRecordMapKeyData(String recordTypeUuid) throws ObjectNotFoundException {
    Map<String, RecordMapKeyData> keyData = keyDataByRecordType.get(recordTypeUuid);
    // A failed lookup throws before anything is stored, so the next call asks the facade again.
    if (keyData == null) {
      keyData = Arrays.stream(recordTypeFacade.getRecordMapKeyDataAsAdmin(recordTypeUuid))
          .collect(Collectors.toMap(RecordMapKeyData::getStorageKey, Function.identity()));
      keyDataByRecordType.put(recordTypeUuid, keyData);
    }
    return keyData;
  }
}
