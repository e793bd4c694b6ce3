/*
 * Stands in for EMF Teneo's ExtensionManagerAware (Teneo is not served by any Maven registry).
 */
package org.eclipse.emf.teneo.extension;

/**
 * An extension that is given the manager that made it, to reach the other extensions.
 */
public interface ExtensionManagerAware {
  void setExtensionManager(ExtensionManager extensionManager);
}
