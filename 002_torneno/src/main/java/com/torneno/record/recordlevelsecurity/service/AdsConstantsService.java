package com.torneno.record.recordlevelsecurity.service;

/**
 * Keeps the constants that record-level security rules use on the data server. Nothing in the code
 * calls it yet, so it declares no operations.
 */
public interface AdsConstantsService {
}
