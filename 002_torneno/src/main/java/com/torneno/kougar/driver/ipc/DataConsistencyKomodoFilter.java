package com.torneno.kougar.driver.ipc;

import com.appian.komodo.api.EngineRequest;
import com.appian.komodo.api.EngineResponse;
import com.appian.komodo.api.TransactionId;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Lets this server read its own writes: it remembers the last transaction that an update made in
 * each engine (and shard), and stamps each later read of that engine with it, unless the read
 * already asks for a later one.
 */
public class DataConsistencyKomodoFilter implements KomodoFilter {

  private final ConcurrentMap<String, TransactionId> lastUpdates = new ConcurrentHashMap<>();

  private static String key(EngineRequest request) {
    // Shard 1 of an engine is keyed "<topology name>-1", apart from the key of an unsharded
    // engine.
    return request.getShard() == null ? request.getEngineTopologyName() : request.getEngineTopologyName() + "-" + request.getShard();
  }

  @Override
  public EngineRequest request(EngineRequest engineRequest) {
    if (engineRequest.getUpdateFlag()) {
      return engineRequest;
    }
    TransactionId last = lastUpdates.get(key(engineRequest));
    // A read already at or after the remembered transaction keeps its own.
    if (last == null || last.compareTo(engineRequest.getTransactionId()) <= 0) {
      return engineRequest;
    }
    return engineRequest.toBuilder().setTransactionId(last).clientRequest();
  }

  @Override
  public EngineResponse response(EngineRequest engineRequest, EngineResponse engineResponse, String hostname, int port) {
    if (engineResponse.getUpdated()) {
      // merge keeps the later of the two, so a late response to an older update never moves the
      // mark back.
      lastUpdates.merge(key(engineRequest), engineResponse.getTransactionId(), (a, b) -> a.compareTo(b) >= 0 ? a : b);
    }
    return engineResponse;
  }
}
