/*
 * Stands in for the engine servers (content, personalization, portal, process design and
 * execution, ...) that the program reaches through its engine client. It is not the engines: it
 * keeps in memory what the calls give it and answers later calls from that, for the functions that
 * the program's jobs call. The service configuration (service-manager.xml) names it as the
 * program's engines.
 */
package com.torneno.kougar.standin;

import com.appian.komodo.api.EngineCredentials;
import com.appian.komodo.api.EngineRequest;
import com.appian.komodo.api.EngineResponse;
import com.appian.komodo.api.TransactionId;
import com.appian.komodo.client.EngineChannel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The engines in this process: each engine is an object whose public methods are the engine's
 * functions, found by the function name and the number of arguments. Each engine counts its
 * updates as its transactions.
 */
public class InMemoryEngines implements EngineChannel {
  private static final double NANOS_PER_DAY = 86400d * 1000 * 1000 * 1000;

  /**
   * The engines of all the engine channels made in this process: the engines keep one state
   * however often the service configuration is read.
   */
  private static final Map<String, Object> ENGINES = new ConcurrentHashMap<>();
  private static final Map<String, AtomicLong> TRANSACTIONS = new ConcurrentHashMap<>();
  private static final ThreadLocal<EngineCredentials> CALLER = new ThreadLocal<>();

  static {
    ENGINES.put("personalization", new PersonalizationEngine());
    ENGINES.put("portal", new PortalEngine());
  }

  /**
   * @return the username that the call being answered is made for, or null
   */
  static String caller() {
    EngineCredentials credentials = CALLER.get();
    return credentials == null ? null : credentials.getIdentity();
  }

  @Override
  public EngineResponse call(EngineRequest request) {
    long start = System.nanoTime();
    String engineName = request.getEngineTopologyName();
    AtomicLong transactions = TRANSACTIONS.computeIfAbsent(engineName, k -> new AtomicLong());
    if (request.getTransactionId().getId() > transactions.get()) {
      return new EngineResponse(EngineResponse.StatusCode.TOO_FAR_BEHIND, null, null, false, TransactionId.from(transactions.get()),
          days(start));
    }
    Object engine = ENGINES.get(engineName);
    Method function = engine == null ? null : find(engine.getClass(), request.getFunctionName(), request.getArguments().length);
    if (function == null) {
      return new EngineResponse(EngineResponse.StatusCode.ERROR, null,
          new UnsupportedOperationException("The engine stand-in does not serve " + engineName + "." + request.getFunctionName()),
          false, TransactionId.from(transactions.get()), days(start));
    }
    CALLER.set(request.getCredentials());
    try {
      Object value = function.invoke(engine, request.getArguments());
      boolean updated = request.getUpdateFlag();
      long txn = updated ? transactions.incrementAndGet() : transactions.get();
      return new EngineResponse(EngineResponse.StatusCode.OK, value, null, updated, TransactionId.from(txn), days(start));
    } catch (InvocationTargetException e) {
      return new EngineResponse(EngineResponse.StatusCode.ERROR, null, e.getCause(), false, TransactionId.from(transactions.get()),
          days(start));
    } catch (IllegalAccessException | IllegalArgumentException e) {
      return new EngineResponse(EngineResponse.StatusCode.ERROR, null, e, false, TransactionId.from(transactions.get()), days(start));
    } finally {
      CALLER.remove();
    }
  }

  private static Method find(Class<?> engineClass, String name, int arity) {
    for (Method m : engineClass.getMethods()) {
      if (m.getName().equals(name) && m.getParameterCount() == arity && !Modifier.isStatic(m.getModifiers())
          && m.getDeclaringClass() != Object.class) {
        return m;
      }
    }
    return null;
  }

  private static double days(long startNanos) {
    return (System.nanoTime() - startNanos) / NANOS_PER_DAY;
  }
}
