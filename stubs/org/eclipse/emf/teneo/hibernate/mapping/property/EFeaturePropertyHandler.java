/*
 * Stands in for EMF Teneo's EStructuralFeature property handlers (Teneo is not served by any
 * Maven registry): Hibernate reads and writes the properties of persisted EObjects through their
 * features.
 */
package org.eclipse.emf.teneo.hibernate.mapping.property;

import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.teneo.hibernate.mapping.EObjectState;
import org.hibernate.PropertyNotFoundException;
import org.hibernate.collection.PersistentCollection;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.property.Getter;
import org.hibernate.property.PropertyAccessor;
import org.hibernate.property.Setter;

/**
 * Accesses the property of an EObject that has the name of one of its features. A single-valued
 * feature is its value (an unset unsettable feature is null). A many-valued feature is an EList
 * of the object, which Hibernate can't hold itself: Hibernate is given its own collection, which
 * is kept in the object's {@link EObjectState} and made to hold the items of the EList whenever
 * Hibernate reads it; the EList is filled from Hibernate's collection when Hibernate sets it or
 * finishes loading it.
 */
public class EFeaturePropertyHandler implements PropertyAccessor {

  @Override
  public Getter getGetter(Class theClass, String propertyName) {
    return new FeatureAccess(propertyName);
  }

  @Override
  public Setter getSetter(Class theClass, String propertyName) {
    return new FeatureAccess(propertyName);
  }

  /**
   * Fills the EList of a many-valued feature with the items of a Hibernate collection that has
   * just been loaded, if that collection is still the one the object's state holds.
   */
  public static void collectionLoaded(EObject owner, String featureName, PersistentCollection collection) {
    if (EObjectState.of(owner).getCollection(featureName) == collection) {
      copy((Collection<?>) collection, list(owner, feature(owner, featureName)));
    }
  }

  private static EStructuralFeature feature(EObject eObject, String name) {
    EStructuralFeature feature = eObject.eClass().getEStructuralFeature(name);
    if (feature == null) {
      throw new PropertyNotFoundException("The class " + eObject.eClass().getName() + " has no feature " + name);
    }
    return feature;
  }

  @SuppressWarnings("unchecked")
  private static EList<Object> list(EObject eObject, EStructuralFeature feature) {
    return (EList<Object>) eObject.eGet(feature);
  }

  /**
   * Makes the target hold the items of the source, in their order, unless it does already.
   */
  private static void copy(Collection<?> source, List<Object> target) {
    if (!sameItems(source, target)) {
      target.clear();
      target.addAll(source);
    }
  }

  private static boolean sameItems(Collection<?> a, Collection<?> b) {
    if (a.size() != b.size()) {
      return false;
    }
    Iterator<?> i = a.iterator();
    Iterator<?> j = b.iterator();
    while (i.hasNext()) {
      Object x = i.next();
      Object y = j.next();
      if (x != y && (x == null || !x.equals(y))) {
        return false;
      }
    }
    return true;
  }

  private static final class FeatureAccess implements Getter, Setter {
    private static final long serialVersionUID = 1L;

    private final String featureName;

    FeatureAccess(String featureName) {
      this.featureName = featureName;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object get(Object owner) {
      EObject eObject = (EObject) owner;
      EStructuralFeature feature = feature(eObject, featureName);
      if (feature.isMany()) {
        EList<Object> list = list(eObject, feature);
        PersistentCollection collection = EObjectState.of(eObject).getCollection(featureName);
        if (collection == null) {
          return list;
        }
        if (collection.wasInitialized() && !collection.isWrapper(list)) {
          copy(list, (List<Object>) collection);
        }
        return collection;
      }
      if (feature.isUnsettable() && !eObject.eIsSet(feature)) {
        return null;
      }
      return eObject.eGet(feature);
    }

    @Override
    public Object getForInsert(Object owner, Map mergeMap, SessionImplementor session) {
      return get(owner);
    }

    @Override
    public void set(Object target, Object value, SessionFactoryImplementor factory) {
      EObject eObject = (EObject) target;
      EStructuralFeature feature = feature(eObject, featureName);
      if (feature.isMany()) {
        EList<Object> list = list(eObject, feature);
        if (value instanceof PersistentCollection) {
          PersistentCollection collection = (PersistentCollection) value;
          EObjectState.of(eObject).setCollection(featureName, collection);
          // A collection that is still loading fills the EList when it is loaded
          if (collection.wasInitialized() && !collection.isWrapper(list)) {
            copy((Collection<?>) collection, list);
          }
        } else if (value == null) {
          list.clear();
        } else if (value != list) {
          copy((Collection<?>) value, list);
        }
      } else if (value == null) {
        if (eObject.eIsSet(feature)) {
          eObject.eUnset(feature);
        }
      } else {
        eObject.eSet(feature, value);
      }
    }

    @Override
    public Member getMember() {
      return null;
    }

    @Override
    public Class getReturnType() {
      return Object.class;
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
}
