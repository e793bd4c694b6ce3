/*
 * Static helpers for EMF metadata: turning package registries into arrays, collections, maps and
 * back; counting and listing classifiers; finding, creating and removing document-root classes;
 * clearing cached extended metadata; and writing registries or objects to XML. Most registry
 * methods walk the nsURI keys and resolve each one through getEPackage. One shared XSDEcoreBuilder
 * subclass instance serves the built-in XML Schema data type lookups. The XML writers serialize
 * copies, so the caller's packages and objects are never moved into the temporary resource.
 */
package com.torneno.common.emf;

import com.appian.core.collections.Iterables2;
import com.torneno.type.model.AppianExtendedMetaData;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EPackageRegistryImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.BasicExtendedMetaData;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.ExtendedMetaData;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.EcoreResourceFactoryImpl;
import org.eclipse.emf.ecore.xml.namespace.XMLNamespacePackage;
import org.eclipse.emf.ecore.xml.type.XMLTypePackage;
import org.eclipse.xsd.XSDPackage;
import org.eclipse.xsd.ecore.XSDEcoreBuilder;

public final class EmfUtils
{
  /**
   * Maps the namespace URI of each built-in Ecore, XML type, XML namespace and XSD model package
   * to its singleton instance; callers cannot modify the map.
   */
  public static final Map<String, EPackage> STANDARD_PACKAGES;
  static
  {
    Map<String, EPackage> m = new HashMap<String, EPackage>();
    m.put("http://www.eclipse.org/emf/2002/Ecore", EcorePackage.eINSTANCE);
    m.put("http://www.eclipse.org/emf/2003/XMLType", XMLTypePackage.eINSTANCE);
    m.put("http://www.w3.org/XML/1998/namespace", XMLNamespacePackage.eINSTANCE);
    m.put("http://www.eclipse.org/xsd/2002/XSD", XSDPackage.eINSTANCE);
    STANDARD_PACKAGES = Collections.unmodifiableMap(m); // Immutable map.
  }

  /**
   * Passes only EClass classifiers, so data types and enums fail it; eClasses applies it before
   * casting.
   */
  public static final Predicate<EClassifier> isEClass = new Predicate<EClassifier>()
  {
    public boolean apply(EClassifier c)
    {
      return c instanceof EClass;
    }
  };

  private EmfUtils() {}; // Disable instantiation

  public static EPackage[] toEPackageArray(EPackage.Registry reg)
  {
    // The zero-length array lets toArray allocate a correctly sized array of the right element
    // type.
    return toEPackageCollection(reg).toArray(new EPackage[0]);
  }

  public static Collection<EPackage> toEPackageCollection(EPackage.Registry reg)
  {
    List<EPackage> epackageList = new ArrayList<EPackage>();
    // Each key is resolved through getEPackage, so a registry that holds descriptors yields
    // resolved packages.
    for (String nsUri : reg.keySet())
    {
      epackageList.add(reg.getEPackage(nsUri));
    }
    return epackageList;
  }

  public static Map<String, EPackage> toEPackageMap(EPackage.Registry reg)
  {
    Map<String, EPackage> epackageMap = new HashMap<String, EPackage>();
    for (String nsUri : reg.keySet())
    {
      epackageMap.put(nsUri, reg.getEPackage(nsUri));
    }
    return epackageMap;
  }

  public static Map<String, EPackage> toEPackageMap(Collection<EPackage> packages)
  {
    Map<String, EPackage> epackageMap = new HashMap<String, EPackage>();
    // Packages that share an nsURI overwrite each other, and the last one in iteration order wins.
    for (EPackage pkg : packages)
    {
      epackageMap.put(pkg.getNsURI(), pkg);
    }
    return epackageMap;
  }

  public static EPackage.Registry toEPackageRegistry(Collection<EPackage> packages)
  {
    EPackage.Registry reg = new EPackageRegistryImpl();
    // As with the map, a later package with the same nsURI replaces the earlier one.
    for (EPackage pkg : packages)
    {
      reg.put(pkg.getNsURI(), pkg);
    }
    return reg;
  }

  /**
   * Sums classifier counts over all packages and subtracts at most one per package that has a
   * document root; e.g. packages with 5 and 3 classifiers, the first holding a document root, give
   * 8 with countDocumentRoot true and 7 with false.
   */
  public static int getNumEClassifiers(EPackage.Registry reg, boolean countDocumentRoot)
  {
    int numEClassifiers = 0;
    for (String nsUri : reg.keySet())
    {
      EPackage pkg = reg.getEPackage(nsUri);
      numEClassifiers += pkg.getEClassifiers().size();
      if (!countDocumentRoot && hasDocumentRootEClass(pkg))
      {
        numEClassifiers--;
      }
    }
    return numEClassifiers;
  }

  public static Set<String> getEClassifierNames(EPackage pkg)
  {
    // Classifiers with equal names collapse into one entry.
    Set<String> names = new HashSet<String>();
    for (EClassifier cls : pkg.getEClassifiers())
    {
      names.add(cls.getName());
    }
    return names;
  }

  public static EClassifier getEClassifierByXmlName(AppianExtendedMetaData extMd, String typeNs, String xmlTypeName)
  {
    // The lookup goes through the extended metadata by an XML QName built from the namespace and
    // type name, not by Ecore classifier name.
    return extMd.getTypeByOriginalXmlQName(new QName(typeNs, xmlTypeName));
  }

  public static EClassifier getEClassifierByXmlName(EPackage.Registry reg, String typeNs, String xmlTypeName)
  {
    // A new extended-metadata object is built on every call; callers doing many lookups can build
    // one and use the other overload.
    AppianExtendedMetaData extMd = new AppianExtendedMetaData(reg);
    return getEClassifierByXmlName(extMd, typeNs, xmlTypeName);
  }

  /**
   * This method sets the selected EStructuralFeature of an EObject instance. The goal is to set a feature of an
   * EObject instance by the feature's name rather than by an EStructuralFeature object.
   *
   * @param eobj
   * @param featureName
   * @param value
   */
  public static void eSet(EObject eobj, String featureName, Object value)
  {
    // The name is resolved against the object's EClass, which includes inherited features.
    EStructuralFeature feature = eobj.eClass().getEStructuralFeature(featureName);
    eobj.eSet(feature, value);
  }

  public static void clearEPackageExtendedMetaDataCache(EPackage pkg)
  {
    // Only packages implementing the holder interface carry a cached metadata object; all others
    // are left unchanged. Clearing it makes the next metadata access recompute from the current
    // classifiers, which removeDocumentRootEClasses relies on.
    if (!(pkg instanceof BasicExtendedMetaData.EPackageExtendedMetaData.Holder))
    {
      return;
    }
    BasicExtendedMetaData.EPackageExtendedMetaData.Holder pkgExtMdHolder = (BasicExtendedMetaData.EPackageExtendedMetaData.Holder)pkg;
    pkgExtMdHolder.setExtendedMetaData(null);
  }

  public static void clearExtendedMetaDataCache(EClassifier cls)
  {
    // Same pattern as the package version, applied to a single classifier's cached metadata.
    if (!(cls instanceof BasicExtendedMetaData.EClassifierExtendedMetaData.Holder))
    {
      return;
    }
    BasicExtendedMetaData.EClassifierExtendedMetaData.Holder clsExtMdHolder = (BasicExtendedMetaData.EClassifierExtendedMetaData.Holder)cls;
    clsExtMdHolder.setExtendedMetaData(null);
  }

  /**
   * Create an EClass that is a XMLTypeDocumentRoot sub-type, add it to the given
   * EPackage and mark it as a document root. A new EClass is always created.
   * @param targetEPackage The EPackage in which to create a new XMLTypeDocumentRoot sub-type.
   * @return EClass to use for targetEPackage's XMLTypeDocumentRoot.
   */
  public static EClass createDocumentRoot(EPackage targetEPackage)
  {
    EClass documentRootEClass = EcoreFactory.eINSTANCE.createEClass();
    documentRootEClass.getESuperTypes().add(XMLTypePackage.eINSTANCE.getXMLTypeDocumentRoot());
    documentRootEClass.setName("DocumentRoot");
    targetEPackage.getEClassifiers().add(documentRootEClass);
    // The mark is stored as an annotation on the class itself, so the fresh metadata instance can
    // be discarded and ExtendedMetaData.INSTANCE still sees the class as a document root.
    ExtendedMetaData extMd = new BasicExtendedMetaData();
    extMd.setDocumentRoot(documentRootEClass);
    return documentRootEClass;
  }

  public static void removeDocumentRoot(Set<EClassifier> eClassifiers)
  {
    // Removing through the iterator avoids a ConcurrentModificationException while the set is
    // being walked.
    for (Iterator iter = eClassifiers.iterator(); iter.hasNext();)
    {
      EClassifier eClassifier = (EClassifier)iter.next();
      if (isDocumentRoot(eClassifier))
      {
        iter.remove();
      }
    }
  }

  public static boolean isDocumentRoot(EClassifier cls)
  {
    // Classifiers that are not EClasses are never document roots.
    return cls instanceof EClass && ExtendedMetaData.INSTANCE.isDocumentRoot((EClass)cls);
  }

  public static EClass getDocumentRootEClass(EPackage pkg)
  {
    // Returns null when the package has no document root.
    return ExtendedMetaData.INSTANCE.getDocumentRoot(pkg);
  }

  public static boolean hasDocumentRootEClass(EPackage pkg)
  {
    return getDocumentRootEClass(pkg) != null;
  }

  public static void removeDocumentRootEClasses(EPackage.Registry reg)
  {
    // Removing classifiers leaves the registry's key set unchanged, so iterating it while editing
    // packages is fine.
    for (String nsUri : reg.keySet())
    {
      EPackage pkg = reg.getEPackage(nsUri);
      EClass documentRoot = getDocumentRootEClass(pkg);
      if (documentRoot != null)
      {
        pkg.getEClassifiers().remove(documentRoot);
        // Drops the package's cached metadata, which could otherwise still report the removed
        // document root.
        clearEPackageExtendedMetaDataCache(pkg);
      }
    }
  }

  public static String toEcoreXml(EPackage.Registry reg) throws IOException
  {
    Collection<EPackage> packages = toEPackageCollection(reg);
    packages = EcoreUtil.copyAll(packages); // Copies are added to the resource so the originals stay where they are.
    EcoreResourceFactoryImpl rf = new EcoreResourceFactoryImpl();
    ResourceSet rs = new ResourceSetImpl();
    // The "*" key maps every file extension to the Ecore factory, so the extension-less URI below
    // still gets an Ecore resource.
    rs.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", rf);
    // References from the copied packages to other packages resolve through the caller's registry.
    rs.setPackageRegistry(reg);
    // The URI only names the resource; saving goes to the byte stream, not to a file.
    Resource r = rs.createResource(URI.createURI("thisResource"));
    r.getContents().addAll(packages);
    String encoding = "UTF-8";
    Map<Object, Object> resourceOpts = new HashMap<Object, Object>();
    resourceOpts.put(XMLResource.OPTION_ENCODING, encoding);
    // Discard dangling references instead of failing the save.
    resourceOpts.put(XMLResource.OPTION_PROCESS_DANGLING_HREF, XMLResource.OPTION_PROCESS_DANGLING_HREF_DISCARD);
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    r.save(os, resourceOpts);
    // The bytes are decoded with the same encoding the save wrote them in.
    String ecoreXml = os.toString(encoding);
    return ecoreXml;
  }

  public static String toStringSafe(EPackage.Registry reg)
  {
    String str;
    try
    {
      str = toEcoreXml(reg);
    }
    catch (Exception e)
    {
      // Any failure, runtime ones included, falls back to the registry's own toString.
      str = reg.toString();
    }
    return str;
  }

  public static EObject fromXml(String xml, EPackage.Registry referenceRegistry) throws IOException
  {
    EObjectXmlMarshaller m = new EObjectXmlMarshaller(referenceRegistry);
    return m.unmarshal(xml);
  }

  public static String toXml(EObject o, EPackage.Registry referenceRegistry) throws IOException
  {
    // Marshal a detached copy
    o = EcoreUtil.copy(o);
    EObjectXmlMarshaller m = new EObjectXmlMarshaller(referenceRegistry);
    return m.marshal(o);
  }

  public static void eSetIfNotEqual(EObject eObject, EStructuralFeature feature, Object value)
  {
    // Compares by reference, not equals: two distinct but equal String values still trigger eSet.
    if (eObject.eGet(feature) != value)
    {
      eObject.eSet(feature, value);
    }
  }

  public static String getTypeNameLogString(EClassifier eType, boolean isList)
  {
    String name = ExtendedMetaData.INSTANCE.getName(eType);
    // For example, a type named Person with isList true gives "List of Person".
    return isList ? "List of " + name : name;
  }

  public static Iterable<EClass> eClasses(EPackage[] typesPackages)
  {
    if (null == typesPackages)
    {
      // Null yields an empty iterable; an empty array also yields nothing.
      return ImmutableList.of();
    }

    Function<EClassifier, EClass> getEClass = new Function<EClassifier, EClass>()
    {
      public EClass apply(EClassifier c)
      {
        // The cast depends on the isEClass filter having run first.
        return (EClass)c;
      }
    };

    Function<EPackage, Iterable<EClass>> selector = new Function<EPackage, Iterable<EClass>>()
    {
      public Iterable<EClass> apply(EPackage p)
      {
        return Iterables2.select(Iterables.filter(p.getEClassifiers(), isEClass), getEClass);
      }
    };

    // Concatenates each package's EClasses in the order the packages appear in the array.
    return Iterables2.selectMany(Arrays.asList(typesPackages), selector);
  }

  private static class EDataTypeResolver extends XSDEcoreBuilder
  {
    public EDataTypeResolver() {
      super();
    }

    public EDataType getBuiltInEDataType(String localPart)
    {
      // Asks the builder for a built-in classifier by local name only, with a null namespace, and
      // casts the result to EDataType.
      return (EDataType)super.getBuiltInEClassifier(null, localPart);
    }
  }

  /**
   * A single builder instance is shared by every call to getBuiltInEDataType.
   */
  private static EDataTypeResolver eDataTypeResolver = new EDataTypeResolver();

  public static EDataType getBuiltInEDataType(String localPart)
  {
    return eDataTypeResolver.getBuiltInEDataType(localPart);
  }

  public static boolean isFeatureMapEntry(EClassifier eClassifier)
  {
    // An identity check against Ecore's feature-map entry data type.
    return eClassifier == EcorePackage.eINSTANCE.getEFeatureMapEntry();
  }
}
