/*
 * Stands in for EMF Teneo's HbannotationPackage (Teneo is not served by any Maven registry): the
 * EPackage of Teneo's Hibernate-specific annotations, registered when it is first used.
 */
package org.eclipse.emf.teneo.hibernate.hbannotation;

import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;

/**
 * The package of the Hibernate annotations.
 */
public interface HbannotationPackage extends EPackage {
  String eNAME = "hbannotation";
  String eNS_URI = "http://www.eclipse.org/emf/teneo/2006/HbAnnotation";
  String eNS_PREFIX = "hbannotation";

  HbannotationPackage eINSTANCE = Init.init();

  /**
   * Makes and registers the package.
   */
  final class Init {
    private Init() {
    }

    static HbannotationPackage init() {
      EPackage registered = EPackage.Registry.INSTANCE.getEPackage(eNS_URI);
      if (registered instanceof HbannotationPackage) {
        return (HbannotationPackage) registered;
      }
      HbannotationPackageImpl p = new HbannotationPackageImpl();
      p.setName(eNAME);
      p.setNsURI(eNS_URI);
      p.setNsPrefix(eNS_PREFIX);
      p.setEFactoryInstance(EcoreFactory.eINSTANCE.createEFactory());
      EPackage.Registry.INSTANCE.put(eNS_URI, p);
      return p;
    }
  }

  /**
   * The package object.
   */
  class HbannotationPackageImpl extends org.eclipse.emf.ecore.impl.EPackageImpl implements HbannotationPackage {
  }
}
