/*
 * Stands in for the entity naming of persisted EObjects in EMF Teneo (Teneo is not served by any
 * Maven registry).
 */
package org.eclipse.emf.teneo.hibernate.mapping;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.teneo.hibernate.HbHelper;
import org.eclipse.emf.teneo.hibernate.HbSessionDataStore;
import org.hibernate.EmptyInterceptor;

/**
 * Tells Hibernate the entity of an EObject: the entity of its EClass in the data store.
 */
public class EntityNameInterceptor extends EmptyInterceptor {
  private static final long serialVersionUID = 1L;

  private final String storeId;

  public EntityNameInterceptor(String storeId) {
    this.storeId = storeId;
  }

  @Override
  public String getEntityName(Object object) {
    if (!(object instanceof EObject)) {
      return null;
    }
    HbSessionDataStore store = HbHelper.INSTANCE.getDataStore(storeId);
    return store == null ? null : store.getEntityName(((EObject) object).eClass());
  }
}
