/*
 * Holds a factory class together with its feature map in final fields, with no logic beyond
 * returning the two values given to the constructor.
 */
package com.torneno.common.xml;

import java.util.Map;

final class FactoryData<T> {
  private final Class<T> factoryClass;
  private final Map<?, ?> featureMap;

  public FactoryData(Class<T> factoryClass,
                     Map<?, ?> featureMap) {
    this.featureMap = featureMap;
    this.factoryClass = factoryClass;
  }

  public Class<T> getFactoryClass() {
    return factoryClass;
  }

  public Map<?, ?> getFeatureMap() {
    return featureMap;
  }
}
