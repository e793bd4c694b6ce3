package com.torneno.suiteapi.process.history.options;

import com.torneno.suiteapi.common.Preview;

import java.sql.Timestamp;
import java.util.Locale;

@Preview
public abstract class AuditHistoryOptions {

    public abstract Locale getLocale();

    public abstract Timestamp getMinimum();

    public abstract Timestamp getMaximum();

    /**
     * @return  the maximum number of entities to process in a single transaction, cannot be less than 5
     */
    public abstract int getMaximumTransientBatchSize();

    /**
     * @return the desired max byte size of a json response, cannot be less than 256
     */
    public abstract long getMaxJsonByteSize();

    /**
     * Floor enforced by both builders' setMaximumTransientBatchSize; smaller values throw
     * IllegalArgumentException.
     */
    public static final int MINIMUM_SIZE_FOR_MAXIMUM_TRANSIENT_BATCH_SIZE = 5;
    public static final int DEFAULT_SIZE_FOR_MAXIMUM_TRANSIENT_BATCH_SIZE = 100;
    /**
     * Floor enforced by both builders' setMaxJsonByteSize; 255 or less throws.
     */
    public static final int MINIMUM_SIZE_FOR_MAX_JSON_BYTE_SIZE = 256;
    /**
     * Long.MAX_VALUE as the default means no practical byte limit unless a builder sets one.
     */
    public static final long DEFAULT_SIZE_FOR_MAX_JSON_BYTE_SIZE = Long.MAX_VALUE;

}
