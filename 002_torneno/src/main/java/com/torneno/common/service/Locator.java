/*
 * Finds services by registry name and builds them through reflection, typed by the interface each
 * Locator instance was created for. The named getters and the per-engine getters all reach the
 * four-argument getService. That method reads the ServiceInfo, has instantiateService call a
 * factory method or constructor with the registered parameters, fills properties, and hands a
 * ServiceContext to context-sensitive services. Lookups made without an explicit context use the
 * administrator context. Per-engine getters build one service per engine id, from 0 up to the
 * count the connection manager reports for that engine name.
 */
package com.torneno.common.service;

import com.appian.komodo.api.ShardedProcessObjectType;
import com.appian.komodo.config.EngineName;
import com.torneno.common.persistence.changes.ChangeLogService;
import com.torneno.naming.MultipleLocator;
import com.torneno.process.background.EngineWorkService;
import com.torneno.services.ContextSensitiveService;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceInfo;
import com.torneno.services.ServiceManager;
import com.torneno.services.exceptions.ServiceException;
import com.torneno.suiteapi.common.ServiceLocator;

import java.beans.IntrospectionException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Set;

import org.apache.commons.lang.ArrayUtils;

/**
 * TODO Checked exceptions!
 *
 */
public final class Locator<T>
{
  /**
   * The interface class name, passed down as interfaceName so that a getKougarService factory
   * receives the type the caller asked for.
   */
  private String serviceName;
  /**
   * Raw class kept only so newService can create arrays whose runtime component type matches T.
   */
  private Class serviceClass;

  /**
   * Private, so the static instances below are the only locators; they are reached through
   * Services.
   */
  private Locator(final Class serviceClass)
  {
    this.serviceName = serviceClass.getName();
    this.serviceClass = serviceClass;
  }

  /**
   * Package-private constants that Services republishes as its public fields.
   */
  final static Locator<SDLService> SDL = new Locator<SDLService>(SDLService.class);

  final static Locator<DMLService> DML = new Locator<DMLService>(DMLService.class);
  final static Locator<ChangeLogService> CHANGE_LOG = new Locator<ChangeLogService>(ChangeLogService.class);
  final static Locator<EngineWorkService> ENGINE_WORK = new Locator<>(EngineWorkService.class);
  final static Locator<EnginePrometheusService> ENGINE_PROMETHEUS = new Locator<>(EnginePrometheusService.class);


  /**
   * Every lookup that does not take a context from the caller goes through here.
   */
  private ServiceContext getServiceContext() {
    return ServiceLocator.getAdministratorServiceContext();
  }

  /**
   * Each named getter passes a fixed registry name to getService(String), so it uses the
   * administrator context and this locator's interface name.
   */
  public T getPersonalization() throws Exception  {
    return getService("personalization-user-service-TEST");
  }

  public T getCollaboration() throws Exception  {
    return getService("collab-user");
  }

  public T getCollaborationStatistics() throws Exception  {
    return getService("collaboration-statistics-service");
  }

  public T getPortal() throws Exception  {
    return getService("administration-console-service");
  }

  public T getChannels() throws Exception  {
    return getService("leadermessage-service");
  }

  public T getForums() throws Exception  {
    return getService("forums-convenience-service");
  }

  public T getProcessDesign() throws Exception {
    return getService("process-design-service-kougar");
  }

  public T getNotification() throws Exception {
    return getService("notification-service-k");
  }

  public T getNotificationEmail() throws Exception {
    return getService("notification-email-service");
  }

  public T getMetadata() throws Exception  {
    return getService("metadata-service");
  }

  /**
   * The engine count comes from the connection manager, and indexes 0 to count-1 are used as
   * engine ids. For example, three analytics engines give an array with the services whose names
   * end in -0, -1 and -2; zero engines give an empty array.
   */
  public T[] getProcessAnalytics() throws Exception {
    int numberOfAnalytics = ServiceLocator.getPrimary().getConnectionManager().getEngineIdsByEngineName(EngineName.ANALYTICS).size();
    T[] service = newService(numberOfAnalytics);
    for (int i = 0; i < numberOfAnalytics; i++) {
      service[i] = getProcessAnalytics(i);
    }
    return service;
  }

  /**
   * Uses the primary ServiceLocator's service manager, whereas getService(ServiceContext, String,
   * String) uses ServiceLocator.getServiceManager().
   */
  public T getProcessAnalytics(int engine) throws Exception {
    ServiceManager serviceManager = ServiceLocator.getPrimary().getServiceManager();
    return (T) getService(serviceManager, getServiceContext(), "process-analytics-service-"+engine, serviceName);
  }

  @SuppressWarnings("unchecked")
  private T[] newService(final int count) {
    // Array.newInstance creates a real array of serviceClass, so the unchecked cast to T[] holds
    // at runtime.
    return (T[]) Array.newInstance(serviceClass, count);
  }

  public T[] getProcessExecution() throws Exception {
    int numberOfExecution = ServiceLocator.getPrimary().getConnectionManager().getEngineIdsByEngineName(EngineName.EXECUTION).size();
    T[] service = newService(numberOfExecution);
    for (int i = 0; i < numberOfExecution; i++) {
      service[i] = getProcessExecution(i);
    }
    return service;
  }

  public T getProcessExecution(int engine) throws Exception {
    ServiceManager serviceManager = ServiceLocator.getPrimary().getServiceManager();
    return  (T) getService(serviceManager, getServiceContext(), "process-engine-execution-service-"+engine, serviceName);
  }

  /**
   * The result follows the set's iteration order, so its indexes are positions in that order, not
   * engine ids.
   */
  public T[] getProcessExecution(Set<Integer> engines) throws Exception {
      T[] service = newService(engines.size());
      int count = 0;
      for(int engine:engines){
        service[count] = getProcessExecution(engine);
        count++;
      }
      return service;
  }

  /**
   * MultipleLocator maps the object's type and id to the engine id whose service is returned.
   */
  public T getProcessExecutionFromObjectId(ShardedProcessObjectType objectType, Long objectId) throws Exception {
    return getProcessExecution(MultipleLocator.getServerId(objectType, objectId));
  }


  public T getProcessAnalyticsFromObjectId(ShardedProcessObjectType objectType, Long objectId) throws Exception {
    return getProcessAnalytics(MultipleLocator.getServerId(objectType, objectId));
  }

  /**
   * Ten fixed services come first, then every execution engine, then every analytics engine. For
   * example, two execution engines and one analytics engine give thirteen entries.
   */
  public T[] getTestServices() throws Exception {

    T[] service = newService(10);
    int index = 0;
    service[index++] = getChannels();
    service[index++] = getCollaboration();
    service[index++] = getCollaborationStatistics();
    service[index++] = getForums();
    service[index++] = getMetadata();
    service[index++] = getNotification();
    service[index++] = getNotificationEmail();
    service[index++] = getPersonalization();
    service[index++] = getPortal();
    service[index++] = getProcessDesign();

    // addAll returns a new, longer array, so the result has to be reassigned each time.
    service = (T[]) ArrayUtils.addAll(service, getProcessExecution());
    service = (T[]) ArrayUtils.addAll(service, getProcessAnalytics());
    return service;

  }

  /**
   * A missing context is reported only when the built service is context-sensitive; other services
   * are returned without one.
   */
  protected T getService(ServiceManager serviceManager,
                         ServiceContext serviceContext, String name, String interfaceName)
      throws IllegalAccessException, IntrospectionException,
      InstantiationException, NoSuchMethodException, InvocationTargetException,
      ClassNotFoundException {


    ServiceInfo serviceInfo = serviceManager.getServiceInfo(name);
    T service = instantiateService(serviceInfo, interfaceName);

    // The context is set after construction and property population, so a service cannot depend on
    // it inside its constructor.
    if (service instanceof ContextSensitiveService) {
      if (serviceContext == null) {
        throw new ServiceException("Service <" + name
            + "> requires a ServiceContext because it implements ContextSensitiveService");
      }
      ((ContextSensitiveService) service).setServiceContext(serviceContext);
    }
    return service;
  }

  /**
   * Lets a caller supply its own context instead of the administrator one, while still using this
   * locator's interface name.
   */
  public T getService(ServiceContext serviceContext, String name)
      throws IllegalAccessException, IntrospectionException, InstantiationException, NoSuchMethodException,
      InvocationTargetException, ClassNotFoundException
  {
    return getService(serviceContext, name, serviceName);
  }

  public T getService(String name) throws IllegalAccessException,
      IntrospectionException, InstantiationException, NoSuchMethodException,
      InvocationTargetException, ClassNotFoundException {
    return getService(getServiceContext(), name, serviceName);
  }

  protected T getService(ServiceContext serviceContext, String name, String interfaceName)
      throws IllegalAccessException,
      InvocationTargetException, IntrospectionException,
      InstantiationException, NoSuchMethodException,
      ClassNotFoundException {
    ServiceManager serviceManager = ServiceLocator.getServiceManager();
    return getService(serviceManager, serviceContext, name, interfaceName);
  }



  /**
   * Builds the object, then applies registry properties; the caller then adds the context.
   */
  private T instantiateService(ServiceInfo serviceInfo, String interfaceName) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException, InstantiationException, IntrospectionException {

    // Get parameters - this is how properties are injected into the
    // service. Properties are defined in service registry entries.
    Object[] params = null;
    Object[] defaultParameters = serviceInfo.getFunctionParameters();

    // If none specified, this will use the no-argument constructor
    if (defaultParameters == null) {
      params = null;
    } else {
      // need to dup the provided parameters
      params = new Object[defaultParameters.length];
      // Element-by-element copy, so the interface-name writes below change only this local array.
      for (int i = 0; i < defaultParameters.length; i++)
        params[i] = defaultParameters[i];
    }

    // For getKougarService, inject the interface name matching the service
    // the caller asked for: into the third parameter, or the second if
    // there are only two.
    if (params != null) {
      String factoryMethod = serviceInfo.getConfig()
          .getFactoryMethodName();
      // Only factory-built services named getKougarService get the injection. For example,
      // parameters [a, b] become [a, iface], [a, b, c] become [a, b, iface], and one or zero
      // parameters are left unchanged.
      if ("getKougarService".equals(factoryMethod)) {
        if (params.length >= 3) {
          params[2] = interfaceName;
        } else if (params.length >= 2) {
          params[1] = interfaceName;
        }
      }

    }


    Object service = null;
    Class factoryClass = null;
    factoryClass = serviceInfo.getFactoryClass();
    if (factoryClass != null) {
      Method factoryMethod = serviceInfo.getFactoryMethod();
      // A static factory is invoked with a null target, so the factory class is never
      // instantiated.
      if (Modifier.isStatic(factoryMethod.getModifiers())) {
        // no need to instantiate the factory
        service = factoryMethod.invoke(null, params);
      } else {
        try {
          // An instance factory needs a factory class that can be built with a no-argument
          // constructor; a fresh instance is made on every lookup.
          Object instance = factoryClass.newInstance();
          service = factoryMethod.invoke(instance, params);
        } catch (InstantiationException e) {
          // Rethrown with the factory class in the message, so the failing registry entry can be
          // identified.
          throw new InstantiationException("Could not instantiate factory class " + factoryClass);
        }
      }
    } else {
      // When no factory class is registered, the constructor from the ServiceInfo is used; null
      // params select the no-argument form.
      Constructor constructor = serviceInfo.getConstructor();
      service = constructor.newInstance(params);
    }
    // Properties are applied after construction whichever of the three creation paths was taken.
    serviceInfo.populateProperties(service);
    return (T) service;
  }

}
