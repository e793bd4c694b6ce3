/*
 * Stands in for EMF Teneo's SerializableDynamicEObjectImpl (Teneo is not served by any Maven
 * registry): a dynamic EObject that can be written with Java serialization.
 */
package org.eclipse.emf.teneo.hibernate.mapping;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.teneo.PackageRegistryProvider;

/**
 * A dynamic EObject that serializes its EClass by namespace and name, and the values of its set
 * features by feature name. The EClass is found again, on reading, in the package registry of
 * the reading thread.
 */
public class SerializableDynamicEObjectImpl extends DynamicEObjectImpl implements Serializable {
  private static final long serialVersionUID = 1L;

  public SerializableDynamicEObjectImpl() {
  }

  public SerializableDynamicEObjectImpl(EClass eClass) {
    super(eClass);
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    EClass eClass = eClass();
    out.writeObject(eClass.getEPackage().getNsURI());
    out.writeObject(eClass.getName());
    List<Object[]> values = new ArrayList<>();
    for (EStructuralFeature feature : eClass.getEAllStructuralFeatures()) {
      if (!feature.isTransient() && eIsSet(feature)) {
        Object value = eGet(feature);
        values.add(new Object[] {feature.getName(), value instanceof Collection ? new ArrayList<Object>((Collection<?>) value) : value});
      }
    }
    out.writeObject(values);
  }

  @SuppressWarnings("unchecked")
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    String nsUri = (String) in.readObject();
    String name = (String) in.readObject();
    EPackage ePackage = PackageRegistryProvider.getInstance().getPackageRegistry().getEPackage(nsUri);
    EClassifier classifier = ePackage == null ? null : ePackage.getEClassifier(name);
    if (!(classifier instanceof EClass)) {
      throw new IOException("The EClass {" + nsUri + "}" + name + " is not known");
    }
    eSetClass((EClass) classifier);
    for (Object[] value : (List<Object[]>) in.readObject()) {
      eSet(eClass().getEStructuralFeature((String) value[0]), value[1]);
    }
  }
}
