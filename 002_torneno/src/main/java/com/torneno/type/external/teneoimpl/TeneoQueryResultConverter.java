package com.torneno.type.external.teneoimpl;

import com.torneno.common.MemoryTracker;
import com.torneno.common.TooManyBytesException;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.paging.DataSubset;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.data.ecore.TypedValueEcoreConverter;
import com.torneno.type.external.QueryOptions;
import com.google.common.collect.Lists;

import java.util.List;

import org.hibernate.Session;

/**
 * The Class TeneoQueryResultConverter class, an abstract one, handles the generic process of converting
 * query results of a raw data maps into a list of TypedValues. The actual converter which is
 * an implementation of this class will be handling the specific processing.
 *
 * @param <T> the type of the query result
 */

abstract class TeneoQueryResultConverter<T> {

    // Error message for invalid xml character
    private static final String INVALID_XML_MSG = "An invalid XML character";

    protected final TeneoQueryContext context;
    protected final String idPropertyAppianName;
    protected final int memoryCap;
    protected final TypedValueEcoreConverter tvEmfConverter;
    protected final MemoryTracker tracker;
    protected final TypeService typeService;

    /**
     * Instantiates a new teneo query result converter.
     *
     * @param context           the query context
     * @param idPropertyAppianName The appian name of the id property
     * @param options           the query options
     */
    public TeneoQueryResultConverter(TeneoQueryContext context, String idPropertyAppianName, QueryOptions options) {
        this.context = context;
        this.idPropertyAppianName = idPropertyAppianName;
        memoryCap = options.getMemoryCap();
        this.tvEmfConverter = context.dataStore.getTypedValueEmfConverter();

        // A cap of zero or less turns memory tracking off entirely; no TooManyBytesException can
        // then be raised on cap grounds.
        this.tracker = memoryCap > 0 ? new MemoryTracker(memoryCap) : null;
        this.typeService = context.dataStore.getTypeService();
    }

    /**
     * Convert the prepared query rows into TypedValue list.
     * @param session the hibernate session
     *
     * @param rawData the prepared query rows
     * @return list of TypedValue instances
     * @throws AppianException
     *             Appian Exception
     */
    public List<TypedValue> toTypedValues(Session session, final List<T> rawData) throws AppianException {
        List<TypedValue> results = Lists.newArrayListWithCapacity(rawData.size());
        // Counts rows fully converted, so error messages report how many rows succeeded before the
        // failure.
        int count = 0;
        try {
            for (T rawValue: rawData) {
                TypedValue tvValue = toTypedValue(rawValue);
                results.add(tvValue);

                if (tracker != null) {
                    TeneoQueryExecutor.log("result #", results.size(), " -- memory remaining: ", tracker.getBytesRemaining());
                }
                count ++;
            }
        } catch (TooManyBytesException e) {
            throw new AppianException(ErrorCode.QUERY_RULE_OUTPUT_TOO_BIG, context.queryName, context.hbEntityName, memoryCap, count);
        } catch (RuntimeException e) {
            // Invalid XML characters in the data are told apart by message prefix so the user sees
            // the offending value instead of a generic conversion error.
            if (e.getMessage() != null && e.getMessage().startsWith(INVALID_XML_MSG)) {
                throw new AppianException(ErrorCode.QUERY_RULE_INVALID_XML, e, context.queryName, context.hbEntityName, e.getMessage());
            } else {
                // Every other runtime failure during conversion is reported with the number of
                // rows converted before it.
                throw new AppianException(ErrorCode.QUERY_RULE_OUTPUT_CONVERT_FAILED, e, context.queryName, context.hbEntityName, count);
            }
        }
        return results;
    }

    /**
     * Converts the raw result of the query into a TypedValue
     *
     * @param rawValue
     *            the raw result of the query
     * @return a TypedValue encoding the query result.
     */
    protected abstract TypedValue toTypedValue(T rawValue);

    /**
     * Return the entity identifiers if they are needed
     *
     * @param rawResults the raw result of the query
     * @param tvData the data loaded and translated from the raw result
     *
     * @return list of TypedValue as entity identifiers
     *
     */
    public abstract List<TypedValue> getEntityIdentifiers(final DataSubset<T, Object> rawResults, final List<TypedValue> tvData);

    /**
     * Return the entity identifier of the object if it is requested to be included
     *
     * @param object the object corresponds to entities
     * @param tvValue the TypedValue corresponds to entities, the object will be used if the value is null
     *
     * @return TypedValue as entity identifiers
     *
     */
    protected abstract TypedValue getEntityIdentifier(Object object, TypedValue tvValue);

    /**
     * @return true if query returns identifiers; false otherwise.
     */
    protected abstract boolean hasIdentifiers();

    /**
     * @return true if query must return visible identifiers; false otherwise.
     */
    protected abstract boolean hasVisibleIdentifiers();

    /**
     * Evict the results on the session.
     *
     * @param session the hibernate session
     * @param rawData the raw query results
     */
    protected abstract void evictResults(Session session, final List<T> rawData);

}
