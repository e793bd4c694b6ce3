/*
 * Stands in for EMF Teneo's PAnnotatedEClass (Teneo is not served by any Maven registry).
 */
package org.eclipse.emf.teneo.annotations.pamodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * An EClass of the annotated model, with its features, inherited ones included.
 */
public class PAnnotatedEClass extends PAnnotatedElement {
  private final PAnnotatedModel paModel;
  private final EClass eClass;
  private final List<PAnnotatedEStructuralFeature> paEStructuralFeatures = new ArrayList<>();

  PAnnotatedEClass(PAnnotatedModel paModel, EClass eClass, String[] annotationSources) {
    super(eClass, annotationSources);
    this.paModel = paModel;
    this.eClass = eClass;
    for (EStructuralFeature feature : eClass.getEAllStructuralFeatures()) {
      paEStructuralFeatures.add(new PAnnotatedEStructuralFeature(this, feature, annotationSources));
    }
  }

  public PAnnotatedModel getPaModel() {
    return paModel;
  }

  public EClass getModelEClass() {
    return eClass;
  }

  public List<PAnnotatedEStructuralFeature> getPaEStructuralFeatures() {
    return Collections.unmodifiableList(paEStructuralFeatures);
  }
}
