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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

/**
 * The engines in this process: each engine is a list of objects whose public methods are the
 * engine's functions, found by the function name and the arguments. Each engine counts its updates
 * as its transactions.
 */
public class InMemoryEngines implements EngineChannel {
  private static final Logger LOG = Logger.getLogger(InMemoryEngines.class);

  private static final double NANOS_PER_DAY = 86400d * 1000 * 1000 * 1000;

  /**
   * The objects of each engine, by the engine's topology name. The work queue comes first on the
   * engines that have one.
   */
  private static final String[][] ENGINE_CLASSES = {
    {"personalization", "WorkQueue", "PersonalizationEngine", "GroupEngine", "EngineSettings", "ObjectSynchronization"},
    {"portal", "PortalEngine", "PortalPages", "EngineSettings", "ObjectSynchronization"},
    {"content", "WorkQueue", "ContentEngine", "ContentStatistics", "TemporaryDocuments", "Applications", "EngineSettings", "ObjectSynchronization"},
    {"collaboration", "CollaborationEngine", "DownloadStatistics", "EngineSettings"},
    {"process-design", "WorkQueue", "TypeEngine", "TypeDeactivations", "TypeStatistics", "TypeImports", "ProcessDesignEngine", "DesignStatistics", "EngineSettings", "TimeZones", "ObjectSynchronization"},
    {"process-execution", "WorkQueue", "ProcessExecutionEngine", "ProcessTasks", "ExecutionStatistics", "EngineSettings", "ShardTimeZones", "ObjectSynchronization"},
    {"process-analytics", "ProcessAnalyticsEngine", "EngineSettings", "ShardTimeZones", "ObjectSynchronization"},
    {"notifications", "WorkQueue", "EngineSettings", "ObjectSynchronization"},
    {"notifications-email", "WorkQueue", "EngineSettings", "ObjectSynchronization"},
    {"forums", "EngineSettings", "TimeZones", "ObjectSynchronization"},
    {"channels", "EngineSettings", "ObjectSynchronization"},
  };

  /**
   * The engines of all the engine channels made in this process: the engines keep one state
   * however often the service configuration is read.
   */
  private static final Map<String, List<Object>> ENGINES = new ConcurrentHashMap<>();
  private static final Map<String, AtomicLong> TRANSACTIONS = new ConcurrentHashMap<>();
  private static final ThreadLocal<EngineCredentials> CALLER = new ThreadLocal<>();

  static {
    for (String[] engine : ENGINE_CLASSES) {
      List<Object> objects = new ArrayList<>();
      for (int i = 1; i < engine.length; i++) {
        String className = InMemoryEngines.class.getPackage().getName() + "." + engine[i];
        try {
          objects.add(Class.forName(className).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException | LinkageError e) {
          LOG.warn("The engine stand-in " + engine[0] + " has no " + engine[i] + ": " + e);
        }
      }
      ENGINES.put(engine[0], Collections.unmodifiableList(objects));
    }
  }

  /**
   * @return the username that the call being answered is made for, or null
   */
  static String caller() {
    EngineCredentials credentials = CALLER.get();
    return credentials == null ? null : credentials.getIdentity();
  }

  /**
   * @return the object of the engine that is of the class, or null
   */
  static <T> T engine(String engineName, Class<T> c) {
    List<Object> objects = ENGINES.get(engineName);
    if (objects != null) {
      for (Object o : objects) {
        if (c.isInstance(o)) {
          return c.cast(o);
        }
      }
    }
    return null;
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
    Object[] args = request.getArguments();
    Object engine = null;
    Method function = null;
    for (Object o : ENGINES.getOrDefault(engineName, Collections.emptyList())) {
      function = find(o.getClass(), request.getFunctionName(), args);
      if (function != null) {
        engine = o;
        break;
      }
    }
    if (function == null) {
      return new EngineResponse(EngineResponse.StatusCode.ERROR, null,
          new UnsupportedOperationException("The engine stand-in does not serve " + engineName + "." + request.getFunctionName()),
          false, TransactionId.from(transactions.get()), days(start));
    }
    CALLER.set(request.getCredentials());
    try {
      Object value = function.invoke(engine, args);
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

  /**
   * @return the function of the name that takes the arguments, or null
   */
  private static Method find(Class<?> engineClass, String name, Object[] args) {
    for (Method m : engineClass.getMethods()) {
      if (m.getName().equals(name) && m.getParameterCount() == args.length && !Modifier.isStatic(m.getModifiers())
          && m.getDeclaringClass() != Object.class && accepts(m.getParameterTypes(), args)) {
        return m;
      }
    }
    return null;
  }

  private static boolean accepts(Class<?>[] types, Object[] args) {
    for (int i = 0; i < types.length; i++) {
      if (args[i] == null) {
        if (types[i].isPrimitive()) {
          return false;
        }
      } else if (!wrap(types[i]).isInstance(args[i])) {
        return false;
      }
    }
    return true;
  }

  private static Class<?> wrap(Class<?> c) {
    if (!c.isPrimitive()) {
      return c;
    }
    if (c == int.class) {
      return Integer.class;
    }
    if (c == long.class) {
      return Long.class;
    }
    if (c == boolean.class) {
      return Boolean.class;
    }
    if (c == double.class) {
      return Double.class;
    }
    if (c == float.class) {
      return Float.class;
    }
    if (c == short.class) {
      return Short.class;
    }
    if (c == byte.class) {
      return Byte.class;
    }
    return Character.class;
  }

  private static double days(long startNanos) {
    return (System.nanoTime() - startNanos) / NANOS_PER_DAY;
  }
}
