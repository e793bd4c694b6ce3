/*
 * Implements EPackage.Registry as a HashMap from nsURI to either an EPackage or an
 * EPackage.Descriptor. put checks the type of each non-null value, and putAll routes every entry
 * through put. getEPackage and getEFactory resolve descriptors at lookup time.
 */
package com.torneno.common.emf;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.ecore.EFactory;
import org.eclipse.emf.ecore.EPackage;

public class HashMapEPackageRegistry extends HashMap<String, Object> implements EPackage.Registry
{
  public HashMapEPackageRegistry() {
    super();
  }

  /**
   * A later package with the same nsURI replaces an earlier one.
   */
  public HashMapEPackageRegistry(Collection<EPackage> ePackages) {
    this();
    for (EPackage ePackage : ePackages) {
      put(ePackage.getNsURI(), ePackage);
    }
  }

  @Override
  public EPackage getEPackage(String nsURI)
  {
    Object value = get(nsURI);
    // The descriptor is resolved on every call and is never replaced by the resolved package.
    if (value instanceof EPackage.Descriptor)
    {
      EPackage.Descriptor ePackageDescriptor = (EPackage.Descriptor)value;
      return ePackageDescriptor.getEPackage();
    }
    return (EPackage)value;
  }

  public EFactory getEFactory(String nsURI)
  {
    Object value = get(nsURI);
    if (value instanceof EPackage.Descriptor)
    {
      EPackage.Descriptor ePackageDescriptor = (EPackage.Descriptor)value;
      return ePackageDescriptor.getEFactory();
    }
    // An unknown nsURI gives a null value, and null is returned.
    EPackage ePackage = (EPackage)value;
    return ePackage == null ? null : ePackage.getEFactoryInstance();
  }

  @Override
  public Object put(String key, Object value)
  {
    // Null values are stored without a check and later read back like a missing key.
    if (value == null)
    {
      return super.put(key, value);
    }

    Class<?> valueClass = value.getClass();
    if (EPackage.class.isAssignableFrom(valueClass) || EPackage.Descriptor.class.isAssignableFrom(valueClass))
    {
      return super.put(key, value);
    }
    // For example, storing a String value throws here.
    throw new IllegalArgumentException("Invalid value class. key=" + key + ", value=" + value);
  }

  @Override
  public void putAll(Map<? extends String, ? extends Object> m)
  {
    // Each entry passes the put check, so an invalid entry throws after the entries before it have
    // already been stored.
    for (Map.Entry<? extends String, ? extends Object> entry : m.entrySet())
    {
      put(entry.getKey(), entry.getValue());
    }
  }
}
