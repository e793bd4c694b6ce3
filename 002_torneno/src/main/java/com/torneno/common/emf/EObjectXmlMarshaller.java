/*
 * Serializes EMF objects to XML strings and parses XML back into EObjects, resolving packages
 * through the registry given to the constructor. Each call builds a fresh ResourceSet that maps
 * every resource to a custom XML resource. Its helper turns plain dynamic objects created while
 * parsing into SerializableDynamicEObjectImpl instances. One option map, built in the constructor,
 * is shared by every save and load. The rootElementName overload of unmarshal removes document
 * root classes from the registry once loading ends.
 */
package com.torneno.common.emf;

import com.torneno.common.MemoryTracker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.BasicExtendedMetaData;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.ExtendedMetaData;
import org.eclipse.emf.ecore.xmi.XMLHelper;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMLHelperImpl;
import org.eclipse.emf.ecore.xmi.impl.XMLResourceFactoryImpl;
import org.eclipse.emf.ecore.xmi.impl.XMLResourceImpl;
import org.eclipse.emf.teneo.hibernate.mapping.SerializableDynamicEObjectImpl;

public class EObjectXmlMarshaller {
  private static final String ENCODING = "UTF-8";
  /**
   * Package registry installed in every ResourceSet created here, and cleared of document root
   * classes after the typed unmarshal.
   */
  private final EPackage.Registry referenceRegistry;

  /**
   * Save and load options shared by all calls; entries are only put in the constructor, never
   * changed later.
   */
  private final Map<Object, Object> emfOpts;

  public EObjectXmlMarshaller(EPackage.Registry referenceRegistry) {
    this.referenceRegistry = referenceRegistry;
    emfOpts = new HashMap<Object, Object>();
    // These string keys match the names of XMLResource option constants, so the resource reads
    // them as those options.
    emfOpts.put("EXTENDED_META_DATA", Boolean.TRUE);
    emfOpts.put("USE_ENCODED_ATTRIBUTE_STYLE", Boolean.TRUE);
    emfOpts.put("USE_LEXICAL_HANDLER", Boolean.TRUE);
    // used so it ignores anything, including attributes, not explicitly specified on the EObject
    emfOpts.put("LAX_WILDCARD_PROCESSING", Boolean.TRUE);
    // used to avoid errors if an attribute is missing in the cached XSD
    emfOpts.put("LAX_FEATURE_PROCESSING", Boolean.TRUE);
    // Output is UTF-8 with no XML declaration and no document-root wrapper element, so the string
    // starts at the object's own element.
    emfOpts.put(XMLResource.OPTION_ENCODING, ENCODING);
    emfOpts.put(XMLResource.OPTION_DECLARE_XML, Boolean.FALSE);
    emfOpts.put(XMLResource.OPTION_SUPPRESS_DOCUMENT_ROOT, Boolean.TRUE);
    // Disable resolution of external entities when loading XML
    Map<String, Boolean> parserFeatures = new HashMap<String, Boolean>();
    parserFeatures.put("http://xml.org/sax/features/external-general-entities", Boolean.FALSE);
    parserFeatures.put("http://xml.org/sax/features/external-parameter-entities", Boolean.FALSE);
    emfOpts.put(XMLResource.OPTION_PARSER_FEATURES, parserFeatures);
  }

  /*
   * Convenience method equivalent to calling marshal(eobject, null)
   */
  public String marshal(EObject eobject) throws IOException {
    return marshal(eobject, null);
  }

  /**
   * Converts an eobject to XML
   * 
   * @param eobject
   * @param memoryTracker
   * @return the XML
   */
  public String marshal(EObject eobject, MemoryTracker memoryTracker) throws IOException {
    return marshal(Arrays.asList(eobject), memoryTracker);
  }

  /**
   * Puts each object in its own resource, saves every resource into one buffer, then empties the
   * resources so the objects are detached again.
   */
  private String marshal(List<EObject> eobjects, MemoryTracker memoryTracker)
      throws IOException {
    ResourceSet resourceSet = createXmlResourceSet();

    for (int i = 0; i < eobjects.size(); i++) {
      EObject eobject = eobjects.get(i);
      if (eobject.eContainer() != null) {
        // Copy contained objects rather than moving them out of their container
        eobject = EcoreUtil.copy(eobject);
      }
      // An empty URI suffices because the resource is only written to and read from streams, never
      // resolved to a location.
      Resource resource = resourceSet.createResource(URI.createURI(""));
      resource.getContents().add(eobject);
    }

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    OutputStream os = baos;
    // With a tracker, saving writes through the stream it wraps around the buffer, and the
    // buffer's final size is then reported through consumeBytes.
    if (memoryTracker != null) {
      os = memoryTracker.createBoundedStream(baos);
    }
    // Resources are saved in creation order into the same stream.
    for (Resource r : resourceSet.getResources()) {
      r.save(os, emfOpts);
    }
    if (memoryTracker != null) {
      memoryTracker.consumeBytes(baos.size());
    }
    // Clearing contents undoes the add above, so an object that had no container goes back to the
    // caller without a resource.
    for (Resource r : resourceSet.getResources()) {
      r.getContents().clear();
    }
    // Decodes with the same charset the save options wrote.
    return baos.toString(ENCODING);
  }

  /**
   * Converts XML into an EObject.
   */
  public EObject unmarshal(InputStream xmlIs, String rootElementName,
      EClassifier targetType) throws IOException {
    // Adds to the package's document root class a reference named after the expected root element
    // and typed as targetType, so that element can be read as targetType.
    EClass documentRootEClass = EmfUtils.createDocumentRoot(targetType.getEPackage());
    EcoreFactory f = EcoreFactory.eINSTANCE;
    EReference ref = f.createEReference();
    documentRootEClass.getEStructuralFeatures().add(ref);
    ref.setName(rootElementName);
    ref.setEType(targetType);
    ExtendedMetaData extMd = new BasicExtendedMetaData();
    extMd.setName(targetType, rootElementName);

    try {
      return unmarshal(xmlIs);
    } finally {
      // Cleanup runs whether or not the load succeeds, so the document root classes never stay
      // registered.
      EmfUtils.removeDocumentRootEClasses(referenceRegistry);
    }
  }

  /**
   * Converts XML into an EObject.
   */
  public EObject unmarshal(InputStream xmlIs) throws IOException {
    // Loads into a fresh resource and keeps only the first root object; an empty document makes
    // get(0) throw IndexOutOfBoundsException.
    ResourceSet resourceSet = createXmlResourceSet();
    Resource resource = resourceSet.createResource(URI.createURI(""));
    resource.load(xmlIs, emfOpts);
    EObject eobject = resource.getContents().get(0);

    // Detach the loaded object from its resource
    resource.getContents().clear();
    return eobject;
  }

  public EObject unmarshal(String xml) throws IOException {
    // The string is encoded as UTF-8 before parsing, matching the output encoding.
    InputStream is = IOUtils.toInputStream(xml, ENCODING);
    return unmarshal(is);
  }

  public EObject unmarshal(byte[] xml) throws IOException {
    // The bytes reach the parser without any decoding here.
    InputStream is = new ByteArrayInputStream(xml);
    return unmarshal(is);
  }

  /**
   * A new ResourceSet per call means no resources are shared between calls; the "*" key sends
   * every URI extension, including the empty URIs used here, to the custom factory.
   */
  private ResourceSet createXmlResourceSet() {
    ResourceSet resourceSet = new ResourceSetImpl();
    resourceSet.setPackageRegistry(referenceRegistry);
    resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap()
        .put("*", new AppianXmlResourceFactory());
    return resourceSet;
  }

  /**
   * Factory whose resources use the helper below when creating objects during a load.
   */
  private static class AppianXmlResourceFactory extends XMLResourceFactoryImpl {
    @Override
    public Resource createResource(URI uri) {
      return new AppianXmlResource(uri);
    }
  }

  private static class AppianXmlResource extends XMLResourceImpl {
    public AppianXmlResource(URI uri) {
      super(uri);
    }

    @Override
    protected XMLHelper createXMLHelper() {
      return new AppianXmlHelper(this);
    }
  }

  private static class AppianXmlHelper extends XMLHelperImpl {
    public AppianXmlHelper(XMLResource resource) {
      super(resource);
    }

    @Override
    public EObject createObject(EFactory eFactory, EClassifier type) {
      // The default factory builds the object first; its runtime class decides whether it is
      // replaced.
      EObject eObject = super.createObject(eFactory, type);

      // Replaced objects are new SerializableDynamicEObjectImpl instances of the same EClass,
      // while every other object is returned unchanged.
      return useSerializableEObject(eObject) ? new SerializableDynamicEObjectImpl((EClass)type): eObject;
    }

    /**
     * Compares exact classes, so subclasses of DynamicEObjectImpl are kept, and a null result
     * stays null.
     */
    protected boolean useSerializableEObject(EObject eObject) {
      return eObject == null ? false : DynamicEObjectImpl.class.equals(eObject.getClass());
    }
  }

}
