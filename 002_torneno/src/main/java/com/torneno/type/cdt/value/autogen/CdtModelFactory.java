/*
 * Supplies the QName-to-builder table behind CdtModelFactoryBase.create, where each builder wraps
 * an IsValue in the CDT class registered for that QName. The base class's static initializer calls
 * init, and the map is copied into the shared immutable cache.
 */
package com.torneno.type.cdt.value.autogen;

import com.torneno.type.IsValue;
import com.torneno.type.cdt.value.AbstractCdt;
import com.torneno.type.cdt.value.CdtBuilder;

import java.util.HashMap;

import javax.xml.namespace.QName;

/**
 * Model factory used to create CDT objects, registering a builder for each generated CDT by its QName.
 */
public class CdtModelFactory extends CdtModelFactoryBase {

  private static final HashMap<QName, CdtBuilder> initializeQNameCache() 
  {
    // Capacity 3 holds the three entries below without a resize.
    final HashMap<QName, CdtBuilder> cacheMap = new HashMap<>(3);
    cacheMap.put(Label.QNAME, new LabelBuilder());
    cacheMap.put(ParseModel.QNAME, new ParseModelBuilder());
    cacheMap.put(ParseModelTokens.QNAME, new ParseModelTokensBuilder());
    return cacheMap;
  }
  
  
  private final static class LabelBuilder implements CdtBuilder {

    @Override
    public AbstractCdt buildCdt(IsValue isValue) {
      return new Label(isValue);
    }
  }
  
  private final static class ParseModelBuilder implements CdtBuilder {

    @Override
    public AbstractCdt buildCdt(IsValue isValue) {
      return new ParseModel(isValue);
    }
  }
  
  private final static class ParseModelTokensBuilder implements CdtBuilder {

    @Override
    public AbstractCdt buildCdt(IsValue isValue) {
      return new ParseModelTokens(isValue);
    }
  }
  
  /**
   * Each call replaces the shared cache with a fresh immutable copy of a newly built map.
   */
  public static void init() {
    initializeCdtsByQName(initializeQNameCache());
  }
}
