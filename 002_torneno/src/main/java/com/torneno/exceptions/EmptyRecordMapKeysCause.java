package com.torneno.exceptions;

/**
 * Marks an exception whose occurrence means that a record's map keys come back empty rather than
 * failing the caller.
 */
public interface EmptyRecordMapKeysCause {
}
