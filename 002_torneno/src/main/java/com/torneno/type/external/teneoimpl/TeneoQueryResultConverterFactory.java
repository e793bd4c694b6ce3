package com.torneno.type.external.teneoimpl;

import com.torneno.common.query.Query;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.external.QueryOptions;

/**
 * The Class TeneoQueryResultConverterFactory determining which converter object should be used.
 * There are 4 different query styles:
 *    a. retrieving whole records
 *    b. projecting record fields
 *    c. projections that support field references
 *    d. grouping query
 */
public interface TeneoQueryResultConverterFactory {
    public static class TeneoQueryResultConverterFactoryImpl implements TeneoQueryResultConverterFactory {

        private TeneoQueryResultConverterFactoryImpl() { }
        public static TeneoQueryResultConverter createResultConverter(
                final TeneoQueryContext context, final String idPropertyAppianName,
                final boolean isProjection, final QueryOptions options, final Query<TypedValue> query) throws AppianException {
            // Projection queries pick a converter by field-reference support and grouping;
            // everything else returns whole entities.
            if (isProjection) {
                //All options b, c, d
                // If the projection allows for field references to be returned
                if (query.supportsFieldReferences()) {
                    // The option d
                    if (query.isGrouping()) {
                        // Grouping is checked only when field references are supported; a grouping
                        // query without them uses the plain projection converter.
                        return new MapProjectionTeneoQueryResultConverter(context, idPropertyAppianName, options, query);
                    } else {
                        //The option c
                        return new RecordMapProjectionTeneoQueryResultConverter(context, idPropertyAppianName, options, query);
                    }
                } else {
                    //The option b
                    return new ProjectionTeneoQueryResultConverter(context, idPropertyAppianName,
                        options, query);
                }
            //The option a
            } else {
                return new EntityTeneoQueryResultConverter(context, idPropertyAppianName, options);
            }
        }
    }
}
