/*
 * Converts each result row map of a projection query into a record-map typed value. It reuses the
 * superclass's projection fields and its per-field value conversion, and places the converted
 * values into rows from a builder bound to the record type UUID in the query context.
 */
package com.torneno.type.external.teneoimpl;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.query.Query;
import com.torneno.core.data.recordmap.RecordMapFactory;
import com.torneno.record.data.bridge.DataSubsetDataBuilder;
import com.torneno.record.data.bridge.RecordMapDataSubsetDataBuilder;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.external.QueryOptions;

import java.util.Map;

public class RecordMapProjectionTeneoQueryResultConverter extends ProjectionTeneoQueryResultConverter {
  /**
   * Looked up from the application context when each instance is created.
   */
  private final RecordMapFactory recordMapFactory = ApplicationContextHolder.getBean(RecordMapFactory.class);
  private String recordTypeUuid;
  private DataSubsetDataBuilder dataSubsetDataBuilder;

  public RecordMapProjectionTeneoQueryResultConverter(TeneoQueryContext context, String idPropertyAppianName, QueryOptions options,
      Query<TypedValue> query) throws AppianException {

    super(context, idPropertyAppianName, options, query);
    recordTypeUuid = context.recordTypeUuid;
    // Built after the superclass constructor, with the record type UUID taken from the context.
    dataSubsetDataBuilder = new RecordMapDataSubsetDataBuilder(recordTypeUuid, recordMapFactory);
  }

  @Override
  public TypedValue toTypedValue(Map<String, Object> map) {

    DataSubsetDataBuilder.RowBuilder rowBuilder = dataSubsetDataBuilder.rowBuilder();

    // Projections are read in their own order, and the result key is used both to read the row map
    // and to name the output entry. A key missing from the map yields null, which is still passed
    // to the field conversion.
    for (ProjectionField field : projections) {

      // Only visible columns go into the row
      if (field.getColumn().isVisible()) {

        String key = field.getResultKey();
        Object o = map.get(key);

        TypedValue value = toTypedValue(field, o);
        rowBuilder.put(key, value);
      }
    }

    return rowBuilder.build();
  }
}
