/*
 * Builds one row per result map, keyed by each visible projection field's result key, with each
 * value converted by the parent converter for that field. Columns that are not visible are left
 * out of the row.
 */
package com.torneno.type.external.teneoimpl;

import com.torneno.common.query.Query;
import com.torneno.record.data.bridge.DataSubsetDataBuilder;
import com.torneno.record.data.bridge.MapDataSubsetDataBuilder;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.external.QueryOptions;

import java.util.Map;

public class MapProjectionTeneoQueryResultConverter extends ProjectionTeneoQueryResultConverter {

  /**
   * Shared by every row; each call starts a new row builder from it.
   */
  private DataSubsetDataBuilder dataSubsetDataBuilder = new MapDataSubsetDataBuilder();

  public MapProjectionTeneoQueryResultConverter(TeneoQueryContext context, String idPropertyAppianName, QueryOptions options, Query<TypedValue> query)
      throws AppianException {
    super(context, idPropertyAppianName, options, query);
  }

  @Override
  public TypedValue toTypedValue(Map<String, Object> map) {
    DataSubsetDataBuilder.RowBuilder rowBuilder = dataSubsetDataBuilder.rowBuilder();
    for (ProjectionField field : projections) {
      if (field.getColumn().isVisible()) {
        String key = field.getResultKey();
        // A key missing from the map gives null, which is still passed to the field conversion.
        Object o = map.get(key);
        TypedValue value = toTypedValue(field, o);
        rowBuilder.put(key, value);
      }
    }
    return rowBuilder.build();
  }


}
