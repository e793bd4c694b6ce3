/*
 * Stands in for EMF Teneo's PAnnotatedEStructuralFeature (Teneo is not served by any Maven
 * registry).
 */
package org.eclipse.emf.teneo.annotations.pamodel;

import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.teneo.annotations.pannotation.Column;
import org.eclipse.emf.teneo.annotations.parser.ComplexNode;

/**
 * A feature of an annotated class, with the column that its {@code @Column} annotation gives.
 */
public class PAnnotatedEStructuralFeature extends PAnnotatedElement {
  private final PAnnotatedEClass paEClass;
  private final EStructuralFeature feature;
  private final Column column;

  PAnnotatedEStructuralFeature(PAnnotatedEClass paEClass, EStructuralFeature feature, String[] annotationSources) {
    super(feature, annotationSources);
    this.paEClass = paEClass;
    this.feature = feature;
    ComplexNode columnAnnotation = getAnnotation("Column");
    this.column = columnAnnotation == null ? null : Column.of(columnAnnotation);
  }

  public PAnnotatedEClass getPaEClass() {
    return paEClass;
  }

  public EStructuralFeature getModelEStructuralFeature() {
    return feature;
  }

  /**
   * @return the column of the feature's {@code @Column} annotation, or null if it has none
   */
  public Column getColumn() {
    return column;
  }
}
