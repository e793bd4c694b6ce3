package com.torneno.services;

/**
 * A service that holds a connection and is handed back to its pool when the caller is done.
 */
public interface ReleasableService {
}
