package com.torneno.rdbms.config;

import com.torneno.common.persistence.SpringDao;
import com.torneno.rdbms.common.DataSourceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The primary database as the data configuration names it, with the DAOs of it that are Spring
 * beans.
 */
public class PrimaryDataSourceConfig {

  private final DataSourceManager primaryDataSourceManager;
  private final List<SpringDao> springDaos;

  public PrimaryDataSourceConfig(DataConfiguration dataConfiguration, Collection<SpringDao> springDaos) {
    // Asking for the manager here makes it, if it was not made yet.
    this.primaryDataSourceManager = dataConfiguration.getPrimaryDataSourceManager();
    // A copy, so later changes to the given collection do not reach this config.
    this.springDaos = new ArrayList<SpringDao>(springDaos);
  }
}
