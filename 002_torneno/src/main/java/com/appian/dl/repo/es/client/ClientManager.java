package com.appian.dl.repo.es.client;

import java.io.Closeable;

/**
 * Owns the client of the search server: closing the manager closes the client.
 */
public interface ClientManager extends ClientProvider, Closeable {
}
