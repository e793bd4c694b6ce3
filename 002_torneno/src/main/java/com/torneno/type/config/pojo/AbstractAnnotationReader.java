/*
 * Implements the single-annotation lookup of the reader contract on top of the member annotation
 * listing that subclasses supply, and leaves both listing methods abstract. A lookup scans the
 * annotations of the named member under the given access type and keeps those whose annotation
 * type matches exactly.
 */
package com.torneno.type.config.pojo;

import com.appian.core.collections.Iterables2;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.lang.annotation.Annotation;

import javax.persistence.AccessType;

public abstract class AbstractAnnotationReader implements AnnotationReader
{
  public abstract Iterable<Annotation> getTypeAnnotations();
  public abstract Iterable<Annotation> getMemberAnnotations(String memberName, AccessType accessType);

  @SuppressWarnings("unchecked")
  public <T extends Annotation> T getMemberAnnotation(String memberName,
                                                      AccessType accessType,
                                                      Class<? extends T> annotationType)
  {
    Preconditions.checkNotNull(memberName);
    Preconditions.checkNotNull(accessType);
    Preconditions.checkNotNull(annotationType);

    // The unchecked cast holds because any match has exactly annotationType, which extends T.
    // Subtypes are not matched, because the predicate compares with equals.
    return (T)Iterables2.firstOrNull(
            Iterables.filter(getMemberAnnotations(memberName, accessType),
                   isAnnotationTypeEqualTo(annotationType)));
  }

  private Predicate<Annotation> isAnnotationTypeEqualTo(final Class<? extends Annotation> annotationType)
  {
    return new Predicate <Annotation>() {
      public boolean apply(Annotation a)
      {
        return annotationType.equals(a.annotationType());
      }
    };
  }

}
