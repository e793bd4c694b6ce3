/*
 * Contract for reading the annotations of a class and of one of its members, where the access type
 * selects whether the member is looked up as a field or through an accessor.
 */
package com.torneno.type.config.pojo;

import java.lang.annotation.Annotation;

import javax.persistence.AccessType;

public interface AnnotationReader
{
  public Iterable<Annotation> getTypeAnnotations();
  public Iterable<Annotation> getMemberAnnotations(String memberName, AccessType accessType);
  public <T extends Annotation> T getMemberAnnotation(String memberName,
                                                      AccessType accessType,
                                                      Class<? extends T> annotationType);
}
