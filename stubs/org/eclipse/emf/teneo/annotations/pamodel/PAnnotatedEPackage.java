/*
 * Stands in for EMF Teneo's PAnnotatedEPackage (Teneo is not served by any Maven registry).
 */
package org.eclipse.emf.teneo.annotations.pamodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;

/**
 * An EPackage of the annotated model, with its classes.
 */
public class PAnnotatedEPackage extends PAnnotatedElement {
  private final EPackage ePackage;
  private final List<PAnnotatedEClass> paEClasses = new ArrayList<>();

  PAnnotatedEPackage(PAnnotatedModel paModel, EPackage ePackage, String[] annotationSources) {
    super(ePackage, annotationSources);
    this.ePackage = ePackage;
    for (EClassifier classifier : ePackage.getEClassifiers()) {
      if (classifier instanceof EClass) {
        paEClasses.add(new PAnnotatedEClass(paModel, (EClass) classifier, annotationSources));
      }
    }
  }

  public EPackage getModelEPackage() {
    return ePackage;
  }

  public List<PAnnotatedEClass> getPaEClasses() {
    return Collections.unmodifiableList(paEClasses);
  }
}
