package com.torneno.type.config.xsd;

import com.torneno.core.expr.portable.string.Strings;
import com.torneno.core.util.PortablePreconditions;
import com.torneno.ix.data.XsdStructuralComparison;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.model.DatatypeModelRepositoryProvider;
import com.torneno.type.model.DatatypeModelRepositoryProviderImpl;
import com.torneno.type.util.DatatypeUtils;
import com.torneno.util.DOMUtils;
import com.google.common.base.Predicate;
import com.google.common.base.Throwables;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.StringReader;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.custommonkey.xmlunit.Diff;
import org.eclipse.emf.common.util.EList;
import org.eclipse.xsd.XSDAnnotation;
import org.eclipse.xsd.XSDConcreteComponent;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDNamedComponent;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.util.XSDConstants;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Utilities for working with XSD constructs.
 *
 */
public final class XsdUtils {

  private static final Logger LOG = Logger.getLogger(XsdUtils.class);

  private XsdUtils() {
    // Utility class
  }

  static boolean isAnonymous(XSDTypeDefinition typeDef) {
    String name = typeDef.getName();
    return name == null || name.length() == 0;
  }

  static boolean isAnonymousUnderGlobalElement(XSDTypeDefinition xsdType) {
    XSDConcreteComponent typeContainer = xsdType.getContainer();
    if (typeContainer instanceof XSDElementDeclaration) {
      XSDElementDeclaration element = (XSDElementDeclaration)typeContainer;
      if (element.isGlobal() && xsdType.equals(element.getAnonymousTypeDefinition())) {
        return true;
      }
    }
    return false;
  }

  static boolean hasAnonymousType(XSDElementDeclaration element) {
    return (element.getAnonymousTypeDefinition() != null);
  }

  static boolean isSynthesized(XSDConcreteComponent component) {
    return component.getContainer() == null;
  }

  static boolean isExplicitTypeDefinition(XSDTypeDefinition typeDef) {
    // Synthesized components have no container and are never treated as explicit.
    if (isSynthesized(typeDef)) {
      return false;
    }

    XSDSchema containingXsdSchema = typeDef.getSchema();
    if (containingXsdSchema == null) {
      return false;
    } else {
      // A definition counts as explicit only when its schema is not pulled in by any include,
      // import or redefine directive.
      return containingXsdSchema.getReferencingDirectives().isEmpty();
    }
  }

  /**
   * Determines if a given element declaration is the "schema" element of the XSD schema namespace.
   */
  static boolean isXsdSchemaElement(XSDElementDeclaration element) {
    return "schema".equals(element.getName())
        && XSDConstants.isSchemaForSchemaNamespace(element.getTargetNamespace());
  }

  /**
   * Gets the QName for this component.
   */
  public static QName getXsdQName(XSDNamedComponent component) {
    // Fix for the fact that schema never has a name
    String localPart = component.getName();
    // A schema component has no name, so the local part falls back to an empty string because
    // QName rejects null.
    if (localPart == null) {
      localPart = "";
    }
    return new QName(component.getTargetNamespace(), localPart);
  }

  /**
   * Gets the Appian QName for this component.
   */
  public static QName getTypeQNameWithinAE(XSDNamedComponent component) {
    return new QName(component.getTargetNamespace(), getTypeQNameLocalPartWithinAE(component));
  }

  public static QName[] getTypeQNamesWithinAE(XSDNamedComponent[] components) {
    QName[] qnames = new QName[components.length];
    for(int i=0; i<components.length; i++) {
      qnames[i] = getTypeQNameWithinAE(components[i]);
    }
    return qnames;
  }

  /**
   * Gets the local part of the Appian QName for this component.
   */
  static String getTypeQNameLocalPartWithinAE(XSDNamedComponent component) {
    // An anonymous type directly under a global element takes the element's name plus
    // "$anonymous", giving it a distinct name apart from named types.
    if (component instanceof XSDTypeDefinition && isAnonymousUnderGlobalElement((XSDTypeDefinition)component)) {
      XSDElementDeclaration element = (XSDElementDeclaration) component.getContainer();
      return element.getName() + "$anonymous";
    } else {
      String name = component.getName();
      return (name != null) ? name : "";
    }
  }

  /**
   * Returns the type name
   */
  static String getTypeNameWithinAE(XSDTypeDefinition type) {
    // Unlike the QName local part, this returns the bare element name without the "$anonymous"
    // suffix.
    if (XsdUtils.isAnonymousUnderGlobalElement(type)) {
      XSDElementDeclaration element = (XSDElementDeclaration) type.getContainer();
      return element.getName();
    } else {
      return XsdUtils.getTypeQNameLocalPartWithinAE(type);
    }
  }

  public static String getDisplayName(XSDTypeDefinition xsdType) {
    String ns = xsdType.getTargetNamespace();
    String name = xsdType.getName();
    if (name == null || name.length() == 0) {
      // Anonymous types are shown as their alias name with "$anonymous" appended, inside the
      // target namespace.
      name = xsdType.getAliasName() + "$anonymous";
    }
    QName qname = new QName(ns, name);
    return qname.toString();
  }

  /**
   * Extracts documentation string for a specified type
   *
   * @param type Type to extract the documentation from
   * @param maxLength Max length of extracted string. A negative value means no limit.
   * @return Documentation string for type
   */
  static String extractDescription(XSDTypeDefinition type, int maxLength) {
    XSDAnnotation annotation = type.getAnnotation();
    if (annotation == null) {
      return "";
    }
    // Only the first xs:documentation element is used, and only its first child node, so text
    // split across several child nodes or placed after a leading comment is lost.
    for (Iterator<Element> it = annotation.getUserInformation().iterator(); it.hasNext();) {
      Element e = it.next();
      if (XSDConstants.isSchemaForSchemaNamespace(e.getNamespaceURI()) && "documentation".equals(e.getLocalName())) {
        Node n = e.getFirstChild();
        if (n == null) {
          return "";
        }
        String s = n.getNodeValue();
        if (s == null) {
          return "";
        }
        // A negative maxLength never truncates, so any negative value means no limit; a limit of 0
        // yields an empty string.
        if (s.length() > maxLength && maxLength >= 0) {
          s = s.substring(0, maxLength);
        }
        return s;
      }
    }
    return "";
  }

  /**
   * Shared empty set meaning "no name restriction"; it is passed into the filters and must stay
   * empty.
   */
  private static final Set<String> EMPTY_SET_OF_TYPE_NAMES = new HashSet<String>();

  /**
   * Determines if a given component should be left out of a user defined XSD file.
   *
   * e.g. core schema element declarations/type definitions
   */
  static boolean shouldFilterOutOfImport(XSDNamedComponent component) {
    return shouldFilterOutOfImport(component, EMPTY_SET_OF_TYPE_NAMES);
  }

  /**
   * Determines if a given component should be left out of a user defined XSD file.
   *
   * e.g. core schema element declarations/type definitions and, when typeNames is not empty,
   * components whose names are not in typeNames
   */
  static boolean shouldFilterOutOfImport(XSDNamedComponent component, Set<String> typeNames) {
    // With an empty typeNames set only schema-for-schema components are filtered; with a non-empty
    // set, anything whose name is not in it is filtered too.
    return XSDConstants.isSchemaForSchemaNamespace(component.getTargetNamespace()) ||
        !typeNames.isEmpty() && !typeNames.contains(component.getName());
  }

  /**
   * Returns an array containing the appropriate values of the provided EList for output to an XSD file based
   * on the type of array requested.
   */
  static <T extends XSDNamedComponent> T[] filterForImport(EList<T> original, Class<T> clazz) {
    return filterForImport(original, clazz, EMPTY_SET_OF_TYPE_NAMES);
  }

  /**
   * Returns an array containing the appropriate values of the provided EList for output to an XSD file based
   * on the type of array requested, restricted to the given type names when that set is not empty.
   */
  static <T extends XSDNamedComponent> T[] filterForImport(EList<T> original, Class<T> clazz, final Set<String> types) {
    Iterable<T> filtered = Iterables.filter(original, new Predicate<XSDNamedComponent>() {
      @Override
      public boolean apply(XSDNamedComponent input) {
        return !XsdUtils.shouldFilterOutOfImport(input, types);
      }
    });
    return Iterables.toArray(filtered, clazz);
  }

  static List<XSDElementDeclaration> removeAbstractElements(EList<XSDElementDeclaration> elements) {
    List<XSDElementDeclaration> filteredElements = Lists.newArrayList();
    for (Iterator<XSDElementDeclaration> itSubs = elements.iterator(); itSubs.hasNext();) {
      XSDElementDeclaration e = itSubs.next();
      if (!e.isAbstract()) {
        filteredElements.add(e);
      }
    }
    return filteredElements;
  }

  /**
   * Will determine if an XsdParticle represents a collection type.
   *
   * @param particle
   * @return boolean
   */
  public static boolean isMultiple(XSDParticle particle) {
    int minOccurs = particle.getMinOccurs();  // e.g., 1
    int maxOccurs = particle.getMaxOccurs();  // e.g., 5 or XSD_UNBOUNDED;
    // A particle counts as multiple when it can hold more than one item: maxOccurs 5 or unbounded
    // qualifies, and so does minOccurs 2 even though maxOccurs would then be at least 2. minOccurs
    // 0 with maxOccurs 1 is a single optional value.
    return ((maxOccurs > 1) || (maxOccurs == XSDParticle.UNBOUNDED) || (minOccurs > 1));
  }

  /**
   * Finds a global element declaration by checking each of the schema parameters.
   *
   * @param element The qname of the element
   * @param rootSchemas the schemas to check
   * @return the element declaration or null if not in any of the schemas
   */
  public static XSDElementDeclaration findElementDeclaration(QName element, XSDSchema[] rootSchemas) {
    String namespace = element.getNamespaceURI();
    String name = element.getLocalPart();
    for (int i = 0; i < rootSchemas.length; i++) {
      XSDElementDeclaration elementDef = rootSchemas[i].resolveElementDeclaration(namespace, name);
      // resolveElementDeclaration hands back a synthesized declaration with no container when the
      // name is not found, so a missing container is the "not found here" signal and the search
      // moves on to the next schema.
      if (!isSynthesized(elementDef)) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("Found global element '" + element.toString() + "' in root schema " + i);
        }
        return elementDef;
      }
    }
    return null;
  }

  /**
   * Gets a single root schema for a type that contains the whole structure of the type.
   *
   * @param datatype datatype instance
   * @return single root schema for the type.
   */
  public static XSDSchema getXsdSchema(Datatype datatype, ExtendedTypeService ts, DatatypeModelRepositoryProvider dtmRepoProvider) throws AppianException {
    DatatypeXsdHelper typeXsdHelper = new DatatypeXsdHelper(datatype, ts, dtmRepoProvider, true);
    XSDSchema schema = typeXsdHelper.getXsdSchema(false);
    removeDeactivationSuffixFromTypeNames(schema);
    return schema;
  }

  public static void removeDeactivationSuffixFromTypeNames(XSDSchema xsdSchema) {
    EList<XSDTypeDefinition> typeDefinitions = (EList<XSDTypeDefinition>) xsdSchema.getTypeDefinitions();
    // Iterates over a copy of the list because setName is called on each definition during the
    // loop.
    XSDTypeDefinition[] typeDefs = typeDefinitions.toArray(new XSDTypeDefinition[0]);
    for(XSDTypeDefinition typeDef: typeDefs) {
      String qnameLocalPart = typeDef.getName();
      if(DatatypeUtils.isDeactivated(qnameLocalPart)) {
        typeDef.setName(DatatypeUtils.getOriginalQNameIfDeactivated(qnameLocalPart));
      }
    }
  }

  private static final String ELEMENT_REF_SCHEMA_WITH_IMPORT_TEMPLATE = "<xs:schema targetNamespace=\""+
      "{0}\" xmlns:type=\"{2}\" "+"xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"+"\n" +
      "<xs:import namespace=\"{2}\" schemaLocation=\"{4}\"/>"+"\n" +
      "<xs:element name=\"{1}\" type=\"type:{3}\"/>"+"\n" +
      "</xs:schema>";

  private static final String ELEMENT_REF_SCHEMA_TEMPLATE = "<xs:schema targetNamespace=\"" +
      "{0}\" xmlns:type=\"{2}\" "+"xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"+"\n" +
      "<xs:include schemaLocation=\"{4}\"/>"+"\n" +
      "<xs:element name=\"{1}\" type=\"type:{3}\"/>"+"\n" +
      "</xs:schema>";

  /**
   * @return Document with XSD schema for element ref: &lt;xs:element name="element" type="type"/&gt;
   */
  public static Document getElementRefXsdSchema(QName elementQName, QName typeQName) {
    String typeSchemaLocation = DatatypeXsdRefsHelper.toSchemaLocation(typeQName);
     // When the element and type share a namespace the type schema is pulled in with xs:include;
     // otherwise it needs xs:import with the type namespace.
     String xsdTemplate = (elementQName.getNamespaceURI().equals(typeQName.getNamespaceURI()) ) ?
        ELEMENT_REF_SCHEMA_TEMPLATE : ELEMENT_REF_SCHEMA_WITH_IMPORT_TEMPLATE;

    // Placeholders: {0} element namespace, {1} element name, {2} type namespace, {3} type name,
    // {4} type schema location.
    String schemaXml =
        MessageFormat.format(xsdTemplate, elementQName.getNamespaceURI(),
        elementQName.getLocalPart(), typeQName.getNamespaceURI(),
        typeQName.getLocalPart(), typeSchemaLocation);
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactoryHolder.documentBuilderFactory;
      DocumentBuilder builder = factory.newDocumentBuilder();
      return builder.parse(new InputSource(new StringReader(schemaXml)));
    } catch (Exception e) {
      // Checked parse and configuration failures are rethrown unchecked, so callers see no checked
      // exception.
      throw Throwables.propagate(e);
    }
  }

  /**
   * Holder class, so the factory is built and made namespace aware once, on first use; each call
   * still builds its own DocumentBuilder.
   */
  private static final class DocumentBuilderFactoryHolder {
    private static final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();

    static {
      // Namespace awareness is needed so the xs: and type: prefixes in the generated schema
      // resolve to their namespaces.
      documentBuilderFactory.setNamespaceAware(true);
    }
  }

  /**
   * Returns all type definitions, included all anonymous ones declared
   * under element declarations in the provided schema.
   */
  public static Set<XSDTypeDefinition> extractAllTypeDefinitions(XSDSchema schema) {
    // Starts from the named global type definitions, then adds anonymous types declared inline
    // under global elements, which are not among them.
    Set<XSDTypeDefinition> typeDefs = Sets.newHashSet(schema.getTypeDefinitions());
    EList<XSDElementDeclaration> elements = schema.getElementDeclarations();
    for (XSDElementDeclaration elementDef : elements) {
      // The schema-for-schema "schema" element is skipped so its inline type is never collected.
      if (!isXsdSchemaElement(elementDef)) {
        XSDTypeDefinition typeDef = elementDef.getResolvedFeature().getType();
        if (isAnonymous(typeDef)) {
          typeDefs.add(typeDef);
        }
      }
    }

    return typeDefs;
  }

  public static boolean isAppianNamespace(XSDNamedComponent component) {
    return "http://www.appian.com/ae/types/2009".equals(component.getTargetNamespace());
  }

  /**
   * @param visible - false if hidden
   */
  public static Diff getTypeDiff(Datatype existingType, XSDTypeDefinition typeDef, boolean visible, ExtendedTypeService ts, DatatypeModelRepositoryProvider dtmRepo) throws AppianException {
    XSDTypeDefinition clonedTypeDef = DatatypeXsdHelper.cloneIntoNewXsdSchemaWithSingleXsdContent(existingType, typeDef, ts, dtmRepo);
    XSDSchema importing = clonedTypeDef.getSchema();

    // The hidden flag is kept on the existing side when the type is visible or when the imported
    // XSD itself marks it hidden; otherwise it is stripped so that flag alone does not show up as
    // a difference.
    boolean keepHiddenFlagOnExisting = visible || hasHiddenFlagInXsd(clonedTypeDef);
    DatatypeXsdHelper datatypeXsdHelper = new DatatypeXsdHelper(existingType, ts, dtmRepo, /*isImported*/false,
        /*includeXsdContent*/true, /*removeHiddenFlag*/!keepHiddenFlagOnExisting);
    XSDSchema existing = datatypeXsdHelper.getXsdSchemaForDiff();
    return XsdStructuralComparison.getDiff(existing, importing);
  }

  /**
   * @return Diff between the XSDs derived from the previous and the latest types
   */
  private static Diff getTypeDiff(Datatype prev, Datatype latest, ExtendedTypeService ts,
                                  DatatypeModelRepositoryProvider dtmRepo) throws AppianException {
    // Both sides of this comparison strip the hidden flag, so a change only to that flag gives no
    // difference.
    DatatypeXsdHelper origDatatypeXsdHelper = new DatatypeXsdHelper(prev, ts, dtmRepo, /*isImported*/true,
        /*includeXsdContent*/true, /*removeHiddenFlag*/true);
    XSDSchema origXsd = origDatatypeXsdHelper.getXsdSchemaForDiff();
    DatatypeXsdHelper newDatatypeXsdHelper = new DatatypeXsdHelper(latest, ts, dtmRepo, /*isImported*/false,
        /*includeXsdContent*/true, /*removeHiddenFlag*/true);
    XSDSchema newXsd = newDatatypeXsdHelper.getXsdSchemaForDiff();
    return XsdStructuralComparison.getDiff(origXsd, newXsd);
  }

  public static Diff getTypeDiff(Datatype existingType, XSDTypeDefinition typeDef, boolean visible) throws AppianException {
    // These overloads look up their services through the administrator context.
    ServiceContext adminContext = ServiceLocator.getAdministratorServiceContext();
    DatatypeModelRepositoryProvider dtmProvider = new DatatypeModelRepositoryProviderImpl(adminContext);
    ExtendedTypeService ts = (ExtendedTypeService) ServiceLocator.getService(adminContext, "extended-type-service");
    return getTypeDiff(existingType, typeDef, visible, ts, dtmProvider);
  }

  /**
   * @return Diff between the XSDs derived from the previous and the latest types
   */
  public static Diff getTypeDiff(Datatype prev, Datatype latest) throws AppianException {
    ServiceContext adminContext = ServiceLocator.getAdministratorServiceContext();
    DatatypeModelRepositoryProvider dtmProvider = new DatatypeModelRepositoryProviderImpl(adminContext);
    ExtendedTypeService ts = (ExtendedTypeService) ServiceLocator.getService(adminContext, "extended-type-service");
    return getTypeDiff(prev, latest, ts, dtmProvider);
  }

  /**
   * Determine if the metadata for this type has the hidden flag set.
   */
  public static boolean hasHiddenFlagInXsd(XSDTypeDefinition typeDef) {
    XsdMetadataExtractor metadataExtractor = new XsdMetadataExtractor();
    XsdMetadata xsdMetadata = metadataExtractor.getXsdMetadata(typeDef);
    Metadata metadata = xsdMetadata.getMetadata();
    return metadata.isHidden();
  }

  /**
   * Finds the XSDTypeDefinitions with the given AE QNames in the array of XSDTypeDefinitions and returns them.
   *
   * @param qnames - AE QNames of the XSDTypeDefintions to find.
   * @param typeDefs - Array of XSDTypeDefinitions to search over.
   * @return A Map of the QNames to XSDTypeDefinitions for all the qnames that were found in the given typeDefs.
   */
  public static Map<QName, XSDTypeDefinition> findTypeDefs(Set<QName> qnames, XSDTypeDefinition[] typeDefs) {
    Map<QName, XSDTypeDefinition> qnamesToTypeDefs = Maps.newHashMap();
    for(XSDTypeDefinition typeDef : typeDefs) {
      QName qname = getTypeQNameWithinAE(typeDef);
      // Only requested QNames are kept; if two definitions share a QName, the later one in the
      // array wins.
      if (qnames.contains(qname)) {
        qnamesToTypeDefs.put(qname, typeDef);
      }
    }

    return qnamesToTypeDefs;
  }

  /**
   * Returns the {@link XSDTypeDefinition}s in the given schemas that are not filtered out of import.
   */
  public static XSDTypeDefinition[] getTypeDefs(Set<XSDSchema> schemas) {
    // A set merges the same definition reached through several schemas; the order of the returned
    // array is not defined.
    Set<XSDTypeDefinition> typeDefs = Sets.newHashSet();
    for (XSDSchema schema : schemas) {
      Collections.addAll(typeDefs,
          XsdUtils.filterForImport(schema.getTypeDefinitions(), XSDTypeDefinition.class));
    }

    return typeDefs.toArray(new XSDTypeDefinition[0]);
  }

  /**
   * Returns the {@link XSDElementDeclaration}s in the given schemas that are not filtered out of import.
   */
  public static XSDElementDeclaration[] getElementDeclarations(Set<XSDSchema> schemas) {
    Set<XSDElementDeclaration> elements = Sets.newHashSet();
    for (XSDSchema schema : schemas) {
      Collections.addAll(elements,
          XsdUtils.filterForImport(schema.getElementDeclarations(), XSDElementDeclaration.class));
    }

    return elements.toArray(new XSDElementDeclaration[0]);
  }

  public static final class MetadataWrapper {
    private final Metadata metadata;
    private final QName qName;

    public Metadata getMetadata() {
      return metadata;
    }

    public QName getQName() {
      return qName;
    }

    private MetadataWrapper(Metadata metadata, QName qName) {
      this.metadata = metadata;
      this.qName = qName;
    }
  }

  public static MetadataWrapper getMetadataWrapper(Element element) {
    PortablePreconditions.checkNotNull(element);
    XSDSchema schema = SchemaFactory.createSchema(element);
    XSDTypeDefinition xsdTypeDefinition = null;
    // When the schema has element declarations, the first one's anonymous type is used, which may
    // be null if that element names its type; named type definitions are read only when there are
    // no elements.
    if(!schema.getElementDeclarations().isEmpty()) {
      xsdTypeDefinition  = schema.getElementDeclarations().get(0).getAnonymousTypeDefinition();
    }else {
      EList<XSDTypeDefinition> typeDefinitions = schema.getTypeDefinitions();
      if(typeDefinitions != null && !typeDefinitions.isEmpty()) {
        xsdTypeDefinition  = typeDefinitions.get(0);
      }
    }

    // Returns null when no type definition could be found.
    if(xsdTypeDefinition != null) {
      XsdMetadataExtractor extractor = new XsdMetadataExtractor();
      XsdMetadata xsdMetadata = extractor.getXsdMetadata(xsdTypeDefinition);
      QName qName = null;
      // Will be non-AE types that will not have QName.
      if(!Strings.isNullOrEmpty(xsdTypeDefinition.getName())){
        qName = new QName(xsdTypeDefinition.getTargetNamespace(), xsdTypeDefinition.getName());
      }
      return new MetadataWrapper(xsdMetadata.getMetadata(), qName);
    }
    return null;
  }

  public static void logErrorWithSchemas(String msg, XSDSchema[] schemas, Exception e) {
    LOG.error(msg, e);
    LOG.error("Failure occurred while processing " + schemas.length + " schemas.");
    for (XSDSchema schema : schemas) {
      try {
        Element element = schema.getElement();
        // A schema built in memory may have no DOM element yet, so one is generated before
        // serializing.
        if (element == null) {
          schema.updateElement(true);
          element = schema.getElement();  
        }
        LOG.error(DOMUtils.nodeToStringSafe(element));
      } catch (Exception domexp) {
        LOG.error("Failed to serialize the schema for logging: " + domexp);
      }
    }
  }
}
