/*
 * Stands in for EMF Teneo's EModelResolver (Teneo is not served by any Maven registry): which data
 * store owns the EPackages it maps.
 */
package org.eclipse.emf.teneo.ecore;

import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.emf.ecore.EPackage;

/**
 * Records the owner of each mapped EPackage; the last data store to map a package owns it.
 */
public class EModelResolver {
  private static final EModelResolver INSTANCE = new EModelResolver();

  private final Map<EPackage, Object> owners = new WeakHashMap<>();

  public static EModelResolver instance() {
    return INSTANCE;
  }

  public synchronized void registerOwnerShip(Object owner, EPackage[] ePackages) {
    if (ePackages == null) {
      return;
    }
    for (EPackage ePackage : ePackages) {
      owners.put(ePackage, owner);
    }
  }

  /**
   * @return the data store that last mapped the package, or null
   */
  public synchronized Object getOwner(EPackage ePackage) {
    return owners.get(ePackage);
  }
}
