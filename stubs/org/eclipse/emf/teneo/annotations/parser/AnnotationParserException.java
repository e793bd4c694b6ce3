/*
 * Stands in for EMF Teneo's AnnotationParserException (Teneo is not served by any Maven registry).
 */
package org.eclipse.emf.teneo.annotations.parser;

/**
 * The JPA annotation text can't be parsed.
 */
public class AnnotationParserException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public AnnotationParserException(String message) {
    super(message);
  }
}
