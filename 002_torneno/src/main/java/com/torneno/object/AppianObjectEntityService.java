package com.torneno.object;

import com.torneno.common.persistence.PropertiesSubset;
import com.torneno.suiteapi.common.paging.PagingInfo;

import java.util.List;
import java.util.Set;

/**
 * A service of design objects kept as entities in the primary database, which gives the columns
 * of its objects by the objects' UUIDs.
 */
public interface AppianObjectEntityService {

  /**
   * @param fields the names of the columns to give
   * @return a page of the objects' columns
   */
  PropertiesSubset getColumnsByUuid(Set<String> objectUuids, PagingInfo paging, List<String> fields);
}
