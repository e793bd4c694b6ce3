package com.torneno.type.model;

import com.torneno.suiteapi.common.Provider;

/**
 * Provides an instance of {@link DatatypeModelRepository}.
 */
public interface DatatypeModelRepositoryProvider extends Provider<DatatypeModelRepository> {

  /**
   * Returns an instance of {@link DatatypeModelRepository}.
   * 
   * @return an instance of {@link DatatypeModelRepository}
   */
  @Override
  DatatypeModelRepository get();
}
