package com.torneno.services;

import java.util.ArrayList;
import java.util.List;

/**
 * One service of the service configuration: its name, implementation class (or factory class and
 * method), interface, arguments and properties. A name ending in "*" stands for a set of sharded
 * services (see ServiceManager).
 */
public class ServiceConfiguration implements Cloneable {

  private final String name;
  private final String className;
  private final String interfaceName;
  private final String factoryName;
  private final String factoryMethodName;
  private final boolean singleton;
  /**
   * Not final, because clone gives the copy a list of its own.
   */
  private List<ServiceParameter> parameters;
  private final List<ServiceProperty> properties;

  public ServiceConfiguration(String name, String className, String interfaceName, String factoryName,
      String factoryMethodName, boolean singleton, List<ServiceParameter> parameters, List<ServiceProperty> properties) {
    this.name = name;
    this.className = className;
    this.interfaceName = interfaceName;
    this.factoryName = factoryName;
    this.factoryMethodName = factoryMethodName;
    this.singleton = singleton;
    // Both lists are kept as given, not copied. A null parameter list stays null in clones.
    this.parameters = parameters;
    this.properties = properties;
  }

  public String getName() {
    return name;
  }

  public String getClassName() {
    return className;
  }

  public String getInterfaceName() {
    return interfaceName;
  }

  public String getFactoryName() {
    return factoryName;
  }

  public String getFactoryMethodName() {
    return factoryMethodName;
  }

  /**
   * Whether one instance of the service is made and shared.
   */
  public boolean getSingleton() {
    return singleton;
  }

  public List<ServiceParameter> getParameters() {
    return parameters;
  }

  public List<ServiceProperty> getProperties() {
    return properties;
  }

  /**
   * A copy whose parameters can be changed without changing this configuration's.
   */
  @Override
  public ServiceConfiguration clone() throws CloneNotSupportedException {
    // super.clone copies the fields as they are, so the properties stay shared; that holds because
    // ServiceProperty cannot be changed.
    ServiceConfiguration copy = (ServiceConfiguration) super.clone();
    if (parameters != null) {
      // New parameters, because setValue on a shared parameter would change both configurations.
      copy.parameters = new ArrayList<>();
      for (ServiceParameter p : parameters) {
        copy.parameters.add(p.clone());
      }
    }
    return copy;
  }

  @Override
  public String toString() {
    return "ServiceConfiguration[" + name + ", class=" + className + ", interface=" + interfaceName
        + ", factory=" + factoryName + "." + factoryMethodName + ", singleton=" + singleton + ", parameters=" + parameters + "]";
  }
}
