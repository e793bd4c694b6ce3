package com.torneno.kougar.services;

import com.torneno.services.ContextSensitiveSingletonService;

/**
 * A service written in Java that does part of its work itself and hands the rest to the engine's
 * client for the same interface, given to it with {@link #setKougarService}.
 *
 * @param <T> the service interface
 */
public interface HybridServiceJavaComponent<T> extends ContextSensitiveSingletonService {

  void setKougarService(T kougarService);
}
