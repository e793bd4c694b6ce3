/*
 * Stands in for the collection handling of EMF Teneo (Teneo is not served by any Maven registry).
 */
package org.eclipse.emf.teneo.hibernate.mapping;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.teneo.hibernate.mapping.property.EFeaturePropertyHandler;
import org.hibernate.HibernateException;
import org.hibernate.collection.PersistentCollection;
import org.hibernate.event.InitializeCollectionEvent;
import org.hibernate.event.def.DefaultInitializeCollectionEventListener;

/**
 * Loads a collection as Hibernate does, then fills the EList of the feature it belongs to.
 */
public class CollectionLoadListener extends DefaultInitializeCollectionEventListener {
  private static final long serialVersionUID = 1L;

  @Override
  public void onInitializeCollection(InitializeCollectionEvent event) throws HibernateException {
    super.onInitializeCollection(event);
    PersistentCollection collection = event.getCollection();
    Object owner = collection.getOwner();
    String role = collection.getRole();
    if (owner instanceof EObject && role != null) {
      EFeaturePropertyHandler.collectionLoaded((EObject) owner, role.substring(role.lastIndexOf('.') + 1), collection);
    }
  }
}
