/*
 * Stands in for EMF Teneo's EntityNameStrategy (Teneo is not served by any Maven registry).
 */
package org.eclipse.emf.teneo.mapping.strategy;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.teneo.annotations.pamodel.PAnnotatedModel;
import org.eclipse.emf.teneo.extension.ExtensionManager;
import org.eclipse.emf.teneo.extension.ExtensionManagerAware;

/**
 * Names the Hibernate entity of each EClass, and finds the EClass of an entity name.
 */
public interface EntityNameStrategy extends ExtensionManagerAware {
  /** The EClass of EObject itself, which is no class of the model. */
  EClass EOBJECT_ECLASS = EcorePackage.eINSTANCE.getEObject();

  String toEntityName(EClass eClass);

  /**
   * @return the EClass of the model with the entity name, or null
   */
  EClass toEClass(String entityName);

  void setPaModel(PAnnotatedModel paModel);

  @Override
  void setExtensionManager(ExtensionManager extensionManager);
}
