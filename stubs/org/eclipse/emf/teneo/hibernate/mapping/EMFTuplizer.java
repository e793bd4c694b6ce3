/*
 * Stands in for EMF Teneo's EMF tuplizer (Teneo is not served by any Maven registry): Hibernate
 * makes and recognizes the persisted EObjects of an entity through it.
 */
package org.eclipse.emf.teneo.hibernate.mapping;

import java.io.Serializable;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.teneo.hibernate.HbHelper;
import org.eclipse.emf.teneo.hibernate.HbSessionDataStore;
import org.eclipse.emf.teneo.hibernate.mapper.MappingGenerator;
import org.hibernate.HibernateException;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.tuple.Instantiator;
import org.hibernate.tuple.entity.EntityMetamodel;
import org.hibernate.tuple.entity.PojoEntityTuplizer;

/**
 * The tuplizer of an entity mapped from an EClass: it makes new EObjects of the EClass, and
 * counts an object as an instance when its EClass is the entity's EClass or a subclass.
 */
public class EMFTuplizer extends PojoEntityTuplizer {

  public EMFTuplizer(EntityMetamodel entityMetamodel, PersistentClass mappedEntity) {
    super(entityMetamodel, mappedEntity);
  }

  @Override
  protected Instantiator buildInstantiator(PersistentClass persistentClass) {
    String storeId = persistentClass.getMetaAttribute(MappingGenerator.META_STORE).getValue();
    HbSessionDataStore store = HbHelper.INSTANCE.getDataStore(storeId);
    if (store == null) {
      throw new HibernateException("The data store " + storeId + " of the entity " + persistentClass.getEntityName() + " is not registered");
    }
    EClass eClass = store.getEClass(persistentClass.getEntityName());
    if (eClass == null) {
      throw new HibernateException("The data store " + storeId + " maps no EClass to the entity " + persistentClass.getEntityName());
    }
    return new EObjectInstantiator(eClass);
  }

  @Override
  public String determineConcreteSubclassEntityName(Object entityInstance, SessionFactoryImplementor factory) {
    return getEntityName();
  }

  private static final class EObjectInstantiator implements Instantiator {
    private static final long serialVersionUID = 1L;

    private final EClass eClass;

    EObjectInstantiator(EClass eClass) {
      this.eClass = eClass;
    }

    @Override
    public Object instantiate(Serializable id) {
      return instantiate();
    }

    @Override
    public Object instantiate() {
      return EcoreUtil.create(eClass);
    }

    @Override
    public boolean isInstance(Object object) {
      return object instanceof EObject && eClass.isSuperTypeOf(((EObject) object).eClass());
    }
  }
}
