/*
 * Stands in for EMF Teneo's HbHelper (Teneo is not served by any Maven registry): the data stores
 * of this process, by their names.
 */
package org.eclipse.emf.teneo.hibernate;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registers the data stores while they are in use, so that the mapped entities find theirs.
 */
public class HbHelper {
  public static final HbHelper INSTANCE = new HbHelper();

  private final Map<String, HbSessionDataStore> dataStores = new ConcurrentHashMap<>();

  void registerDataStore(HbSessionDataStore dataStore) {
    dataStores.put(dataStore.getName(), dataStore);
  }

  public void deRegisterDataStore(HbSessionDataStore dataStore) {
    dataStores.remove(dataStore.getName(), dataStore);
  }

  /**
   * @return the registered data store of the name, or null
   */
  public HbSessionDataStore getDataStore(String name) {
    return dataStores.get(name);
  }
}
