/*
 * Stands in for EMF Teneo's PackageRegistryProvider (Teneo is not served by any Maven registry):
 * the EPackage registry in which the mapping and the persisted objects resolve their EClasses, set
 * per thread by the callers around each mapping or schema operation.
 */
package org.eclipse.emf.teneo;

import org.eclipse.emf.ecore.EPackage;

/**
 * Gives the package registry of the current thread, or the global registry when the thread has
 * none.
 */
public class PackageRegistryProvider {
  private static final PackageRegistryProvider INSTANCE = new PackageRegistryProvider();

  private final ThreadLocal<EPackage.Registry> threadPackageRegistry = new ThreadLocal<>();

  public static PackageRegistryProvider getInstance() {
    return INSTANCE;
  }

  /**
   * Sets the registry of the current thread; null clears it.
   */
  public void setThreadPackageRegistry(EPackage.Registry packageRegistry) {
    if (packageRegistry == null) {
      threadPackageRegistry.remove();
    } else {
      threadPackageRegistry.set(packageRegistry);
    }
  }

  public EPackage.Registry getPackageRegistry() {
    EPackage.Registry registry = threadPackageRegistry.get();
    return registry != null ? registry : EPackage.Registry.INSTANCE;
  }
}
