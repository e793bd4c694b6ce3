/*
 * Stands in for EMF Teneo's identifier property handler (Teneo is not served by any Maven
 * registry): the identifier of an EObject whose class has no id feature, kept beside the object.
 */
package org.eclipse.emf.teneo.hibernate.mapping.property;

import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.teneo.hibernate.mapping.EObjectState;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.property.Getter;
import org.hibernate.property.PropertyAccessor;
import org.hibernate.property.Setter;

/**
 * Reads and writes the default identifier of a persisted EObject, which is kept in the object's
 * {@link EObjectState}.
 */
public class SyntheticIdPropertyHandler implements PropertyAccessor, Getter, Setter {
  private static final long serialVersionUID = 1L;

  @Override
  public Getter getGetter(Class theClass, String propertyName) {
    return this;
  }

  @Override
  public Setter getSetter(Class theClass, String propertyName) {
    return this;
  }

  @Override
  public Object get(Object owner) {
    return EObjectState.of((EObject) owner).getSyntheticId();
  }

  @Override
  public Object getForInsert(Object owner, Map mergeMap, SessionImplementor session) {
    return get(owner);
  }

  @Override
  public void set(Object target, Object value, SessionFactoryImplementor factory) {
    EObjectState.of((EObject) target).setSyntheticId(value);
  }

  @Override
  public Member getMember() {
    return null;
  }

  @Override
  public Class getReturnType() {
    return Long.class;
  }

  @Override
  public String getMethodName() {
    return null;
  }

  @Override
  public Method getMethod() {
    return null;
  }
}
