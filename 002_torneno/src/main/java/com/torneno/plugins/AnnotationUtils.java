package com.torneno.plugins;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Finds annotations on the classes of the product and of its plugins: on a method, on a class
 * (also on its interfaces and superclasses, and through annotations that carry it), and on the
 * fields and methods of a class.
 */
public final class AnnotationUtils {

  private AnnotationUtils() {
  }

  /** @return the annotation of the method (directly or through an annotation that carries it), or null */
  public static <A extends Annotation> A getAnnotation(Method method, Class<A> annotationType) {
    return org.springframework.core.annotation.AnnotationUtils.getAnnotation(method, annotationType);
  }

  /** @return the annotation of the class, its interfaces or its superclasses, or null */
  public static <A extends Annotation> A findAnnotation(Class<?> clazz, Class<A> annotationType) {
    return org.springframework.core.annotation.AnnotationUtils.findAnnotation(clazz, annotationType);
  }

  /**
   * @return the first field, else the first method, of the class or of its superclasses (the class
   *         first) that carries the annotation; null when none does
   */
  public static AnnotatedElement findAnnotatedFieldOrMethod(Class<?> clazz, Class<? extends Annotation> annotationType) {
    // The walk goes from the class up to, but not including, Object. Within each class, all fields
    // are checked before any method.
    for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
      // Declared fields and methods come in no guaranteed order, so when several carry the
      // annotation, which one is "first" is not defined.
      for (Field f : c.getDeclaredFields()) {
        // Only annotations placed directly on the member count; annotations that carry it are not
        // followed, and interfaces are not searched.
        if (f.isAnnotationPresent(annotationType)) {
          return f;
        }
      }
      for (Method m : c.getDeclaredMethods()) {
        if (m.isAnnotationPresent(annotationType)) {
          return m;
        }
      }
    }
    return null;
  }
}
