/*
 * Stands in for EMF Teneo's EntityResolvingNameStrategy (Teneo is not served by any Maven
 * registry).
 */
package org.eclipse.emf.teneo.mapping.strategy.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.teneo.annotations.pamodel.PAnnotatedEClass;
import org.eclipse.emf.teneo.annotations.pamodel.PAnnotatedEPackage;
import org.eclipse.emf.teneo.annotations.pamodel.PAnnotatedModel;
import org.eclipse.emf.teneo.extension.ExtensionManager;
import org.eclipse.emf.teneo.mapping.strategy.EntityNameStrategy;

/**
 * Names each entity by its EClass, and finds an EClass by looking its entity name up among the
 * classes of the model.
 */
public class EntityResolvingNameStrategy implements EntityNameStrategy {
  private PAnnotatedModel paModel;
  private ExtensionManager extensionManager;

  @Override
  public String toEntityName(EClass eClass) {
    return eClass == EOBJECT_ECLASS ? "EObject" : eClass.getName();
  }

  @Override
  public EClass toEClass(String entityName) {
    if ("EObject".equals(entityName)) {
      return EOBJECT_ECLASS;
    }
    if (paModel == null) {
      return null;
    }
    // The registered strategy names the entities, which may differ from this one
    EntityNameStrategy names = extensionManager == null ? this : extensionManager.getExtension(EntityNameStrategy.class);
    for (PAnnotatedEPackage paEPackage : paModel.getPaEPackages()) {
      for (PAnnotatedEClass paEClass : paEPackage.getPaEClasses()) {
        EClass eClass = paEClass.getModelEClass();
        if (entityName.equals(names.toEntityName(eClass))) {
          return eClass;
        }
      }
    }
    return null;
  }

  @Override
  public void setPaModel(PAnnotatedModel paModel) {
    this.paModel = paModel;
  }

  @Override
  public void setExtensionManager(ExtensionManager extensionManager) {
    this.extensionManager = extensionManager;
  }
}
