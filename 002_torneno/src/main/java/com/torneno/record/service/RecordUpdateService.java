package com.torneno.record.service;

/**
 * Updates the records of synced record types. Nothing in the code calls it yet, so it declares no
 * operations.
 */
public interface RecordUpdateService {
}
