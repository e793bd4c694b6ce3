package com.torneno.kougar.services;

import com.appian.komodo.api.EngineCredentials;
import com.appian.komodo.api.EngineRequest;
import com.appian.komodo.api.EngineResponse;
import com.appian.komodo.api.exceptions.KougarException;
import com.appian.komodo.config.EngineId;
import com.appian.komodo.config.EngineName;
import com.torneno.kougar.driver.ConnectionManager;
import com.torneno.kougar.driver.KougarConnection;
import com.torneno.kougar.mapper.returns.ReturnPreparer;
import com.torneno.services.ContextSensitiveService;
import com.torneno.services.KougarServiceContext;
import com.torneno.services.ServiceContext;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.util.ClassLoaderUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Makes the engine clients of the services: a proxy for a service interface that sends each call
 * of the interface to the service's engine, as a request for the function of the method's name
 * with the method's arguments, and returns the engine's answer as the method's return type (or
 * throws the engine's exception).
 * The service configuration names {@link #getService} as the factory of the engine services.
 */
public final class KougarServiceFactory {
  private static final Logger LOG = Logger.getLogger(KougarServiceFactory.class);

  /**
   * Told the timings of every call; see {@link MonitoringCallback#initialize}.
   */
  public static final MonitoringCallback MONITORING_CALLBACK = new MonitoringCallback();

  /**
   * The suffix of the interface constant that tells whether a method updates the engine.
   */
  private static final String UPDATES_SUFFIX = "$UPDATES";

  /**
   * An engine name with a shard number after it, e.g. "process-execution0".
   */
  private static final Pattern SHARDED_ENGINE = Pattern.compile("(.*?)(\\d+)");

  /**
   * The engines' time scale: days since 1 January 2000 GMT.
   */
  private static final long ENGINE_EPOCH_MILLIS = 946684800000L;
  /**
   * Also used to turn the engine's duration in days into microseconds.
   */
  private static final double MILLIS_PER_DAY = 86400000d;

  /**
   * Read once into a local in getService so the null check and the use see the same manager;
   * clients made earlier keep their connection.
   */
  private static volatile ConnectionManager connectionManager;

  private KougarServiceFactory() {
  }

  /**
   * Sets the connections that the engine clients made from now on send their calls through.
   */
  public static void setConnectionManager(ConnectionManager manager) {
    connectionManager = manager;
  }

  /**
   * @param engine the engine's topology name, followed for a shard of a sharded engine by the shard
   *        number (e.g. "content", "process-execution0")
   * @param interfaceName the service interface
   * @param sendCredentials whether the caller's full credentials go with each call
   * @param sendGroupMembership whether the caller's group memberships go with each call
   * @return the engine client for the interface
   */
  public static Object getService(String engine, String interfaceName, boolean sendCredentials, boolean sendGroupMembership)
      throws ClassNotFoundException {
    Class<?> serviceInterface = ClassLoaderUtils.loadClassFromClasspath(interfaceName);
    ConnectionManager manager = connectionManager;
    if (manager == null) {
      throw new IllegalStateException("The engine connections are not set up");
    }
    EngineId engineId = toEngineId(engine);
    KougarConnection connection = manager.getConnection(engineId);
    if (connection == null) {
      throw new IllegalArgumentException("No connection to the engine " + engine);
    }
    // Every engine client is given the context it is acquired with, whose credentials go with
    // its calls, also where its interface does not ask for it (the services the Java side uses).
    Class<?>[] interfaces = ContextSensitiveService.class.isAssignableFrom(serviceInterface)
        ? new Class<?>[] {serviceInterface} : new Class<?>[] {serviceInterface, ContextSensitiveService.class};
    // Proxy rejects an interface listed twice, so ContextSensitiveService is added only when
    // missing; both interfaces must be visible from the service interface's class loader.
    return Proxy.newProxyInstance(serviceInterface.getClassLoader(), interfaces,
        new EngineInvocationHandler(serviceInterface, new ServiceConnection(connection, sendCredentials, sendGroupMembership)));
  }

  /**
   * @param componentClassName the service written in Java that hands the rest of its work to the
   *        engine client of the interface
   * @return the Java service, given the engine client for the interface
   * @see #getService(String, String, boolean, boolean)
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  public static Object getHybridService(String engine, String interfaceName, String componentClassName, boolean sendCredentials,
      boolean sendGroupMembership) throws ClassNotFoundException, ReflectiveOperationException {
    // The component class needs an accessible no-argument constructor and must implement
    // HybridServiceJavaComponent, else the cast throws ClassCastException.
    HybridServiceJavaComponent component = (HybridServiceJavaComponent) ClassLoaderUtils.loadClassFromClasspath(componentClassName)
        .getDeclaredConstructor().newInstance();
    component.setKougarService(getService(engine, interfaceName, sendCredentials, sendGroupMembership));
    return component;
  }

  static EngineId toEngineId(String engine) {
    Matcher m = SHARDED_ENGINE.matcher(engine);
    if (m.matches()) {
      // Integer.valueOf throws NumberFormatException for a digit run beyond int range.
      return EngineId.fromParts(EngineName.parse(m.group(1)), Optional.of(Integer.valueOf(m.group(2))));
    }
    return EngineId.fromParts(EngineName.parse(engine), Optional.<Integer>empty());
  }

  static double toEngineTimestamp(long millis) {
    // Example: ENGINE_EPOCH_MILLIS + 129600000 gives 1.5 days; times before the engine epoch give
    // negative values.
    return (millis - ENGINE_EPOCH_MILLIS) / MILLIS_PER_DAY;
  }

  /**
   * Passes the timings of each engine call to the consumer it is initialized with.
   */
  public static final class MonitoringCallback {
    private volatile Consumer<EngineRequestTelemetry> consumer;

    private MonitoringCallback() {
    }

    /**
     * Replaces any earlier consumer; null turns monitoring off.
     */
    public void initialize(Consumer<EngineRequestTelemetry> telemetryConsumer) {
      this.consumer = telemetryConsumer;
    }

    void accept(EngineRequestTelemetry telemetry) {
      // Read once so a concurrent initialize cannot change the consumer between the check and the
      // call. The consumer runs on the calling thread, so its time adds to the call.
      Consumer<EngineRequestTelemetry> c = consumer;
      if (c == null) {
        return;
      }
      try {
        c.accept(telemetry);
      } catch (RuntimeException e) {
        // monitoring never fails the call it monitors
        LOG.warn("Engine call monitoring failed", e);
      }
    }
  }

  /**
   * The engine client of one service: keeps the context it is given and sends every other call to
   * the engine.
   */
  private static final class EngineInvocationHandler implements InvocationHandler {
    private final Class<?> serviceInterface;
    private final ServiceConnection serviceConnection;
    private volatile ServiceContext serviceContext;
    private volatile ServiceContextProvider serviceContextProvider;

    EngineInvocationHandler(Class<?> serviceInterface, ServiceConnection serviceConnection) {
      this.serviceInterface = serviceInterface;
      this.serviceConnection = serviceConnection;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
      String name = method.getName();
      int arity = args == null ? 0 : args.length;
      // Object methods stay local: identity equality and hash code, and a toString naming the
      // interface and the engine.
      if (method.getDeclaringClass() == Object.class) {
        switch (name) {
        case "equals":
          return proxy == args[0];
        case "hashCode":
          return System.identityHashCode(proxy);
        default:
          return serviceInterface.getName() + "@" + serviceConnection.getEngineId();
        }
      }
      // Context methods are matched by name and argument count only, so an interface method of the
      // same shape never reaches the engine.
      if ("setServiceContext".equals(name) && arity == 1) {
        serviceContext = (ServiceContext) args[0];
        return null;
      }
      if ("configureContextSensitiveSingletonService".equals(name) && arity == 2) {
        // Only the provider is kept; the second argument is ignored.
        serviceContextProvider = (ServiceContextProvider) args[0];
        return null;
      }
      if ("release".equals(name) && arity == 0) {
        // release has nothing to free here and is not sent to the engine.
        return null;
      }
      // No-argument calls send an empty array rather than null; the request gets its own copy of
      // the arguments.
      return callEngine(method, args == null ? new Object[0] : args.clone());
    }

    private ServiceContext getServiceContext() {
      ServiceContext sc = serviceContext;
      // A context set directly wins over the provider, which is asked anew on every call; with
      // neither, the call goes without credentials.
      if (sc == null && serviceContextProvider != null) {
        sc = serviceContextProvider.get();
      }
      return sc;
    }

    private Object callEngine(Method method, Object[] args) throws Throwable {
      // Wall-clock time for the engine timestamp and the telemetry start; nanoTime for durations,
      // as clock changes do not move it.
      long startMillis = System.currentTimeMillis();
      long start = System.nanoTime();
      ServiceContext sc = getServiceContext();
      // Only a KougarServiceContext yields credentials; any other context sends none.
      EngineCredentials credentials = sc instanceof KougarServiceContext
          ? ((KougarServiceContext) sc).getEngineCredentials(serviceConnection) : null;
      long credentialsDone = System.nanoTime();
      EngineId engineId = serviceConnection.getEngineId();
      EngineRequest request = EngineRequest.builder()
          .setEngineTopologyName(engineId.getEngineName().getTopologyName())
          .setShard(engineId.getShard().orElse(null))
          .setFunctionName(method.getName())
          .setArguments(args)
          .setCredentials(credentials)
          .setUpdateFlag(isUpdate(method))
          .setTimestampDouble(toEngineTimestamp(startMillis))
          .clientRequest();
      long prepared = System.nanoTime();
      EngineResponse response = null;
      Throwable error = null;
      // Runtime failures of the call are caught so that their timings are still reported before
      // they are rethrown.
      try {
        response = serviceConnection.getConnection().call(request);
        // TOO_FAR_BEHIND gets its own message; any other non-OK status turns the engine's error
        // into what the method may throw.
        if (response.getStatusCode().intValue() == EngineResponse.StatusCode.TOO_FAR_BEHIND.getCode()) {
          error = new KougarException("The engine " + engineId + " is too far behind to answer " + method.getName());
        } else if (response.getStatusCode().intValue() != EngineResponse.StatusCode.OK.getCode()) {
          error = toThrown(method, response.getError());
        }
      } catch (RuntimeException e) {
        error = e;
      }
      long end = System.nanoTime();
      // The engine reports its duration in days. Example: 0.000001 days is 86.4 ms, i.e. 86400
      // microseconds. Zero when the call threw.
      long kMicros = response == null ? 0 : (long) (response.getDuration() * MILLIS_PER_DAY * 1000);
      // Reported before any error is thrown, so failed calls are counted too; on error the
      // conversion kind is null.
      MONITORING_CALLBACK.accept(new EngineRequestTelemetry(engineId, method.getName(), TimeUnit.MILLISECONDS.toMicros(startMillis),
          TimeUnit.NANOSECONDS.toMicros(credentialsDone - start), TimeUnit.NANOSECONDS.toMicros(prepared - credentialsDone),
          kMicros, TimeUnit.NANOSECONDS.toMicros(end - start), error == null ? EngineRequestTelemetry.ResultConversion.JAVA : null,
          0, error == null ? "OK" : "ERROR", error));
      if (error != null) {
        throw error;
      }
      // an answer in the engine's own form (a dictionary, a list) is turned into the method's
      // return type by the return converters
      Object value = response.getValue();
      // isInstance is always false for a primitive return type, so boxed answers to such methods
      // also go through the converters.
      return value == null || method.getReturnType().isInstance(value) ? value : ReturnPreparer.prepareReturn(method.getReturnType(), value);
    }

    /**
     * @return whether the interface marks the method as one that updates the engine (its
     *         "name$UPDATES" constant); a method without the constant is taken as a read
     */
    private boolean isUpdate(Method method) {
      try {
        // getField finds only public fields, including those of superinterfaces; the constant must
        // be static, since it is read with a null instance.
        Field f = method.getDeclaringClass().getField(method.getName() + UPDATES_SUFFIX);
        return f.getBoolean(null);
      } catch (NoSuchFieldException | IllegalAccessException e) {
        return false;
      }
    }

    /**
     * @return the engine's exception as the caller gets it: as it is when the method may throw it,
     *         else wrapped in a KougarException
     */
    private static Throwable toThrown(Method method, Throwable engineError) {
      // With no error from the engine, the caller still gets a KougarException naming the
      // function.
      if (engineError == null) {
        return new KougarException("The engine failed to answer " + method.getName());
      }
      // Unchecked throwables pass as they are; a checked one the method does not declare would
      // reach the caller as UndeclaredThrowableException, so it is wrapped instead.
      if (engineError instanceof RuntimeException || engineError instanceof Error) {
        return engineError;
      }
      for (Class<?> declared : method.getExceptionTypes()) {
        if (declared.isInstance(engineError)) {
          return engineError;
        }
      }
      return new KougarException("The engine failed to answer " + method.getName() + ": " + engineError, engineError);
    }
  }
}
