/*
 * Gives static access to five collaborators, from the type service to the local object type
 * mapping, held together by one process-wide instance. That instance is either installed with
 * setInstance or created on first use from the supplier given to setProvider, so one of the two
 * must happen before any static accessor is called. Every static accessor reads the same instance
 * through get.
 */
package com.torneno.type;

import com.torneno.suiteapi.common.LocalObjectTypeMapping;
import com.torneno.suiteapi.type.TypeService;

import java.util.function.Supplier;

public class TypeServiceAccessor {
  private static TypeServiceAccessor instance;
  private static Supplier<TypeServiceAccessor> provider;

  private final TypeService typeService;
  private final ExtendedDataTypeProvider extendedDataTypeProvider;
  private final DatatypeUtilsAccessor datatypeUtilsAccessor;
  private final SecurityConfigurationAccessor securityConfigurationAccessor;
  private final LocalObjectTypeMapping localObjectTypeMapping;
  
  public TypeServiceAccessor(TypeService typeService, ExtendedDataTypeProvider extendedDataTypeProvider, DatatypeUtilsAccessor datatypeUtilsAccessor,
      SecurityConfigurationAccessor securityConfigurationAccessor, LocalObjectTypeMapping localObjectTypeMapping) {
    this.typeService = typeService;
    this.extendedDataTypeProvider = extendedDataTypeProvider;
    this.datatypeUtilsAccessor = datatypeUtilsAccessor;
    this.securityConfigurationAccessor = securityConfigurationAccessor;
    this.localObjectTypeMapping = localObjectTypeMapping;
  }

  /**
   * The provider is asked only once; after that the cached instance is returned, and a later
   * setProvider has no effect until setInstance(null) clears the cache.
   */
  private static TypeServiceAccessor get() {
    if (instance == null) {
      instance = provider.get();
    }
    return instance;
  }
  
  /**
   * Replaces the cached instance at once, so every later static accessor call reads from the new
   * one.
   */
  public static void setInstance(TypeServiceAccessor instance) {
    TypeServiceAccessor.instance = instance;
  }

  public static void setProvider(Supplier<TypeServiceAccessor> provider) {
    TypeServiceAccessor.provider = provider;
  }

  public static TypeService typeService() {
    return get().typeService;
  }
  
  public static ExtendedDataTypeProvider extendedDataTypeProvider() {
    return get().extendedDataTypeProvider;
  }

  public static DatatypeUtilsAccessor datatypeUtilsAccessor() {
    return get().datatypeUtilsAccessor;
  }

  public static SecurityConfigurationAccessor securityConfigurationAccessor() {
    return get().securityConfigurationAccessor;
  }

  public static LocalObjectTypeMapping localObjectTypeMapping() {
    return get().localObjectTypeMapping;
  }
}
