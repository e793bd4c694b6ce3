package com.torneno.common.config;

import com.torneno.common.persistence.GenericDao;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The DAOs of the primary database that have been handed out to Spring beans, by their interface.
 * {@link AppianPersistenceDaoProvider} registers each DAO that it hands out.
 */
public class SpringDaoProvider {

  /**
   * A concurrent map because DAOs may be registered from several threads. Package-private for the
   * classes of this package.
   */
  final Map<Class<?>, GenericDao<?, ?>> daos = new ConcurrentHashMap<Class<?>, GenericDao<?, ?>>();
}
