/*
 * Stands in for the per-object state that EMF Teneo keeps for persisted EObjects (Teneo is not
 * served by any Maven registry).
 */
package org.eclipse.emf.teneo.hibernate.mapping;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EObject;
import org.hibernate.collection.PersistentCollection;

/**
 * What Hibernate knows of a persisted EObject beyond its features: the identifier of a class
 * that has no id feature, and the Hibernate collections of its many-valued features. It is an
 * adapter of the object.
 */
public final class EObjectState extends AdapterImpl {
  private Object syntheticId;
  private final Map<String, PersistentCollection> collections = new HashMap<>();

  /**
   * @return the state of the object, made when first asked for
   */
  public static EObjectState of(EObject eObject) {
    for (Adapter adapter : eObject.eAdapters()) {
      if (adapter instanceof EObjectState) {
        return (EObjectState) adapter;
      }
    }
    EObjectState state = new EObjectState();
    eObject.eAdapters().add(state);
    return state;
  }

  @Override
  public boolean isAdapterForType(Object type) {
    return type == EObjectState.class;
  }

  public synchronized Object getSyntheticId() {
    return syntheticId;
  }

  public synchronized void setSyntheticId(Object syntheticId) {
    this.syntheticId = syntheticId;
  }

  public synchronized PersistentCollection getCollection(String featureName) {
    return collections.get(featureName);
  }

  public synchronized void setCollection(String featureName, PersistentCollection collection) {
    collections.put(featureName, collection);
  }
}
