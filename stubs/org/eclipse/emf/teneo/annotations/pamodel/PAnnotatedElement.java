/*
 * Stands in for EMF Teneo's annotated model element (Teneo is not served by any Maven registry).
 */
package org.eclipse.emf.teneo.annotations.pamodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.teneo.annotations.parser.AnnotationParser;
import org.eclipse.emf.teneo.annotations.parser.ComplexNode;
import org.eclipse.emf.teneo.annotations.parser.NamedParserNode;

/**
 * An element of the model with the JPA annotations that its EAnnotations hold as text, under the
 * details "appinfo" or "value" of the annotation sources of the data store.
 */
public abstract class PAnnotatedElement {
  private final List<ComplexNode> annotations;

  PAnnotatedElement(EModelElement element, String[] annotationSources) {
    List<ComplexNode> parsed = new ArrayList<>();
    for (String source : annotationSources) {
      EAnnotation eAnnotation = element.getEAnnotation(source);
      if (eAnnotation == null) {
        continue;
      }
      for (String key : new String[] {"appinfo", "value"}) {
        String text = eAnnotation.getDetails().get(key);
        if (text != null && !text.trim().isEmpty()) {
          for (NamedParserNode node : new AnnotationParser().parse(null, text)) {
            parsed.add((ComplexNode) node);
          }
        }
      }
    }
    this.annotations = Collections.unmodifiableList(parsed);
  }

  public List<ComplexNode> getAnnotations() {
    return annotations;
  }

  /**
   * @return the last annotation of the name, or null
   */
  public ComplexNode getAnnotation(String name) {
    ComplexNode found = null;
    for (ComplexNode annotation : annotations) {
      if (name.equals(annotation.getName())) {
        found = annotation;
      }
    }
    return found;
  }
}
