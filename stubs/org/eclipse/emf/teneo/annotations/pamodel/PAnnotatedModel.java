/*
 * Stands in for EMF Teneo's PAnnotatedModel (Teneo is not served by any Maven registry): the
 * EPackages of a data store with the JPA annotations of their classes and features.
 */
package org.eclipse.emf.teneo.annotations.pamodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

/**
 * The annotated model of the EPackages that a data store maps.
 */
public class PAnnotatedModel {
  private final List<PAnnotatedEPackage> paEPackages = new ArrayList<>();
  private final Map<EClass, PAnnotatedEClass> paEClasses = new LinkedHashMap<>();

  /**
   * @param annotationSources the sources of the EAnnotations that hold JPA annotations as text
   */
  public PAnnotatedModel(EPackage[] ePackages, String[] annotationSources) {
    for (EPackage ePackage : ePackages) {
      PAnnotatedEPackage paEPackage = new PAnnotatedEPackage(this, ePackage, annotationSources);
      paEPackages.add(paEPackage);
      for (PAnnotatedEClass paEClass : paEPackage.getPaEClasses()) {
        paEClasses.put(paEClass.getModelEClass(), paEClass);
      }
    }
  }

  public List<PAnnotatedEPackage> getPaEPackages() {
    return Collections.unmodifiableList(paEPackages);
  }

  /**
   * @return the annotated class of an EClass of the model, or null
   */
  public PAnnotatedEClass getPAnnotated(EClass eClass) {
    return paEClasses.get(eClass);
  }
}
