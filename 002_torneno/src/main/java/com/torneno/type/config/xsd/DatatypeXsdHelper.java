package com.torneno.type.config.xsd;

import com.torneno.common.emf.EmfUtils;
import com.torneno.ix.binding.Binding;
import com.torneno.ix.data.StandaloneXsdSchemaLocator;
import com.torneno.ix.data.binders.datatype.DatatypeImportBindingTypeServiceWrapper;
import com.torneno.object.versions.DataTypeIxWrapper;
import com.torneno.object.versions.DesignObjectVersion;
import com.torneno.rdbms.common.DataSourceManager;
import com.torneno.rdbms.config.DataConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.config.xsd.annotation.Security;
import com.torneno.type.model.AppianEcoreSchemaBuilder;
import com.torneno.type.model.AppianExtendedMetaData;
import com.torneno.type.model.DatatypeModelRepository;
import com.torneno.type.model.DatatypeModelRepositoryProvider;
import com.torneno.type.util.DatatypeUtils;
import com.torneno.type.util.Datatypes;
import com.torneno.util.DOMUtils;
import com.torneno.util.JAXBUtils;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.namespace.QName;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.xsd.XSDAnnotation;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDImport;
import org.eclipse.xsd.XSDInclude;
import org.eclipse.xsd.XSDNamedComponent;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSchemaContent;
import org.eclipse.xsd.XSDSchemaDirective;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.util.XSDConstants;
import org.eclipse.xsd.util.XSDSchemaLocator;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is responsible for generating an XSDSchema for a given Datatype.
 * Creates the XSDSchema using an EMF ecore model if available. Otherwise, uses a custom XSDSchema build logic.
 */
public class DatatypeXsdHelper {

  private static final Logger LOG = Logger.getLogger(DatatypeXsdHelper.class);

  private static final String XSD_ELEMENT = "xsd:element";
  private static final String XSD_ANNOTATION = "xsd:annotation";
  private static final String XSD_COMPLEX_TYPE = "xsd:complexType";

  private final ExtendedTypeService ts;
  private final DatatypeModelRepositoryProvider dtmRepoProvider;
  private final Datatype datatype;
  private final DatatypeXsdRefsHelper refsHelper;
  private final DataTypeIxWrapper dataTypeIxWrapper;
  private final boolean buildSchemaForDeactivatedTypes;
  private final boolean fixFieldNillableAttr;
  private final boolean removeHiddenFlag;


  public DatatypeXsdHelper(Datatype datatype, ExtendedTypeService ts, DatatypeModelRepositoryProvider dtmRepo) {
    this(datatype, ts, dtmRepo, false);
  }

  public DatatypeXsdHelper(Datatype datatype, ExtendedTypeService ts, DatatypeModelRepositoryProvider dtmRepo, boolean buildSchemaForDeactivatedTypes) {
    this(datatype, ts, dtmRepo, buildSchemaForDeactivatedTypes, false);
  }

  public DatatypeXsdHelper(Datatype datatype, ExtendedTypeService ts, DatatypeModelRepositoryProvider dtmRepo, boolean buildSchemaForDeactivatedTypes, boolean fixFieldNillableAttr) {
    this(datatype, ts, dtmRepo, buildSchemaForDeactivatedTypes, fixFieldNillableAttr, false);
  }

  public DatatypeXsdHelper(Datatype datatype, ExtendedTypeService ts, DatatypeModelRepositoryProvider dtmRepo, boolean buildSchemaForDeactivatedTypes, boolean fixFieldNillableAttr, boolean removeHiddenFlag) {
    this(ts, dtmRepo, buildSchemaForDeactivatedTypes, fixFieldNillableAttr, removeHiddenFlag, new DataTypeIxWrapper(datatype));
  }

  public DatatypeXsdHelper(ExtendedTypeService ts,
                           DatatypeModelRepositoryProvider dtmRepo,
                           boolean buildSchemaForDeactivatedTypes,
                           boolean fixFieldNillableAttr,
                           boolean removeHiddenFlag,
                           DataTypeIxWrapper dataTypeIxWrapper) {
    this.datatype = dataTypeIxWrapper.getDataType();
    this.ts = ts;
    this.dtmRepoProvider = dtmRepo;
    this.refsHelper = new DatatypeXsdRefsHelper(datatype, ts);
    this.buildSchemaForDeactivatedTypes = buildSchemaForDeactivatedTypes;
    this.fixFieldNillableAttr = fixFieldNillableAttr;
    this.removeHiddenFlag = removeHiddenFlag;
    this.dataTypeIxWrapper = dataTypeIxWrapper;
  }


  public XSDSchema getXsdSchema() throws AppianException {
    return getXsdSchema(true);
  }

  /**
   * Given an Datatype, if ecoreModel is available, it uses EMF ecore model to generate a XSDSchema for it.
   * Otherwise, it will use custom XSDSchema build logic.
   *
   * @param addToResourceSetWhenBuiltFromDatatype whether to add this Datatype's schema to ResourceSet in SchemaFactory
   * cache or just create a new schema. This param is only used if the XSDSchema for this Datatype is being built
   * from the Datatype object.
   * @return the XSDSchema corresponding to this Datatype object
   */
  XSDSchema getXsdSchema(boolean addToResourceSetWhenBuiltFromDatatype) throws AppianException {
    // System types always use the datatype-based builder even if they carry an external id.
    if (!datatype.isSystemType() && isEcoreModelAvailable(datatype)) {
      return getXsdSchemaFromEcoreModel();
    } else {
      return getXsdSchemaFromDatatype(addToResourceSetWhenBuiltFromDatatype);
    }
  }

  public XSDSchema getXsdSchemaForDiff() throws AppianException {
    // Types with a document field always go through the datatype-based builder so the diff matches
    // the DOM that getXsdSchemaDom produces for them.
    if (containsDocumentField(datatype)) {
      return getXsdSchemaFromDatatype(true);
    }
    return getXsdSchema();
  }

  public Element getXsdSchemaDom() throws AppianException {
    // For types with a document field the schema is built from the datatype, and JPA annotations
    // are then copied in from the ecore schema when one exists.
    if (containsDocumentField(datatype)) {
      return getXsdSchemaDomForCdtWithDocument();
    }
    // build schema DOM from EMF ecore model if available
    if (!datatype.isSystemType() && isEcoreModelAvailable(datatype)) {
      return getXsdSchemaFromEcoreModel(true).getElement();
    }
    // build schema DOM from datatype if ecore model is not available
    return getXsdSchemaDomFromDatatype().getDocumentElement();
  }

  /**
   * Builds the schema DOM from the datatype and, if the ecore model is available, copies its JPA annotations into it.
   *
   * @return the XSDSchema Dom (as {@link Element}, NOT {@link Document}) for this {@link Datatype} instance.
   * @throws AppianException if the ecore model could not be loaded.
   */
  private Element getXsdSchemaDomForCdtWithDocument() throws AppianException {
    Document doc = getXsdSchemaDomFromDatatype();
    if (isEcoreModelAvailable(datatype)) {
      updateWithJpaAnnotations(doc);
    }
    return doc.getDocumentElement();
  }

  /**
   * This method adds JPA annotations to both the top level complex element as well as the field level elements for a
   * provided document. This is done by pulling the JPA annotations from a schema built from our EMF model.
   *
   * @param doc
   *          The document to add JPA annotations to
   * @throws AppianException
   *           if the ecore model could not be loaded.
   */
  private void updateWithJpaAnnotations(Document doc) throws AppianException {
    Element schemaFromEcoreModel = getXsdSchemaFromEcoreModel().getElement();
    updateTopLevelJpaAnnotations(doc, schemaFromEcoreModel);
    updateFieldLevelAnnotations(doc, schemaFromEcoreModel);
  }

  /**
   * This method assumes that the two provided documents should have the same top level nodes. Therefore, it is acceptable to replace
   * a preexisting annotation node with a new annotation node from a node on the same level in another document
   * @param doc
   *          The document to add JPA annotations to
   * @param schemaToModify
   *          The schema to pull JPA annotations from
   */
  private void updateTopLevelJpaAnnotations(Document doc, Element schemaToModify) {
    LOG.debug("Attempting to update top level annotations for CDT");
    NodeList complexNodeToAddTo = doc.getElementsByTagName(XSD_COMPLEX_TYPE);
    NodeList complexNodeToPullFrom = schemaToModify.getElementsByTagName(XSD_COMPLEX_TYPE);
    int i = 0;
    // NodeList.item returns null once the index passes the end, which ends the loop; complex types
    // are paired by position, so both documents must list them in the same order.
    for (Node complexNodeTo = complexNodeToAddTo.item(i); complexNodeTo != null; complexNodeTo = complexNodeToAddTo.item(++i)) {
      Node complexNodeFrom = complexNodeToPullFrom.item(i);
      if (complexNodeFrom != null) {
        LOG.debug("Top level complex nodes found");
        Node newAnnotation = findAnnotationNode(complexNodeFrom.getChildNodes());
        Node oldAnnotationNode = findAnnotationNode(complexNodeTo.getChildNodes());
        if (oldAnnotationNode != null && newAnnotation != null) {
          LOG.debug("Top level annotations found, replacing Appian version with Ecore model");
          Node importedAnnotation = doc.importNode(newAnnotation, true);
          // Only an existing annotation is replaced; a complex type with no annotation in the
          // target document gets none added here.
          complexNodeTo.replaceChild(importedAnnotation, oldAnnotationNode);
        }
      }
    }
  }

  /**
   * This method assumes that the two provided documents would have the same ordered list of elements.
   *
   * @param doc
   *          The document to add JPA annotations to
   * @param schemaToModify
   *          The schema to pull JPA annotations from
   */
  private void updateFieldLevelAnnotations(Document doc, Element schemaToModify) {
    LOG.debug("Attempting to update field level annotations for CDT");
    NodeList nodesToAddTo = doc.getElementsByTagName(XSD_ELEMENT);
    NodeList nodesToPullFrom = schemaToModify.getElementsByTagName(XSD_ELEMENT);
    int i = 0;
    // Elements are paired by position in document order; when the ecore schema has fewer elements,
    // the remaining target elements are left unchanged.
    for (Node currentNode = nodesToAddTo.item(i); currentNode != null; currentNode = nodesToAddTo.item(++i)) {
      Node nodeWithAnnotation = nodesToPullFrom.item(i);
      if (nodeWithAnnotation != null && nodeWithAnnotation.getFirstChild() != null) {
        LOG.debug(String.format("Updating field named %s for CDT", nodeWithAnnotation.getNodeName()));
        // Only the first child of the source element is copied, and it is appended rather than
        // replacing anything, so running this twice on the same document would add it twice.
        Node annotation = nodeWithAnnotation.getFirstChild();
        Node importedAnnotation = doc.importNode(annotation, true);
        currentNode.appendChild(importedAnnotation);
      }
    }
  }

  private Node findAnnotationNode(NodeList nodeList) {
    if (nodeList == null) {
      return null;
    }
    int i = 0;
    for (Node current = nodeList.item(i); current != null; current = nodeList.item(++i)) {
      if (XSD_ANNOTATION.equalsIgnoreCase(current.getNodeName())) {
        return current;
      }
    }
    return null;
  }

  /**
   * @return <code>true</code> if the provided datatype has a field of type document or list of document.
   */
  private boolean containsDocumentField(Datatype datatype) {
    return Arrays.stream(datatype.getInstanceProperties())
        .anyMatch(ntv -> AppianTypeLong.DOCUMENT.equals(ntv.getInstanceType())
            || AppianTypeLong.LIST_OF_DOCUMENT.equals(ntv.getInstanceType()));
  }

  public Set<Datatype> getXsdReferences() {
    return refsHelper.getXsdReferences();
  }

  protected XSDSchema getXsdSchemaFromEcoreModel() throws AppianException {
    return getXsdSchemaFromEcoreModel(false);
  }

  protected XSDSchema getXsdSchemaFromEcoreModel(boolean updateDescription) throws AppianException {
    EPackage.Registry datatypeAndReferencesEcoreModel = getDatatypeAndReferencesEcoreModel();
    return getXsdSchema(datatypeAndReferencesEcoreModel, updateDescription);
  }


  private XSDSchema getXsdSchemaFromDatatype(boolean addToResourceSet) {
    Document rawXsdSchema = getXsdSchemaDomFromDatatype();
    if (addToResourceSet) {
      // SchemaFactory.getSchema adds the schema to the shared resource set, while createSchema
      // builds a standalone schema that is not added to it.
      return SchemaFactory.getSchema(rawXsdSchema);
    }

    return SchemaFactory.createSchema(rawXsdSchema.getDocumentElement());
  }

  private Document getXsdSchemaDomFromDatatype() {
    DatatypeXsdSchemaBuilder datatypeToXsdConverter = new DatatypeXsdSchemaBuilder(ts, buildSchemaForDeactivatedTypes, removeHiddenFlag);
    return datatypeToXsdConverter.getXsdSchema(dataTypeIxWrapper, refsHelper);
  }

  public EPackage.Registry getDatatypeAndReferencesEcoreModel() throws AppianException {
    return getDatatypeAndReferencesEcoreModel(refsHelper, dtmRepoProvider);
  }

  private static EPackage.Registry getDatatypeAndReferencesEcoreModel(DatatypeXsdRefsHelper refsHelper, DatatypeModelRepositoryProvider dtmRepoProvider) throws AppianException {
    Datatype datatype = refsHelper.getDatatype();
    Set<Datatype> allXsdReferences = refsHelper.getAllXsdReferences();

    // check the datatype has an external id otherwise we cant load up the ecore module
    if (!DatatypeUtils.hasExternalId(datatype)) {
      throw new IllegalStateException("Cannot call this method if the provided datatype has no external id " + datatype.getQualifiedName());
    }

    // collect all the ids we need to fetch
    Long datatypeModelId = Long.valueOf(datatype.getExternalTypeId());
    Set<Long> dataModelIdsToLoad = new HashSet<>();
    dataModelIdsToLoad.add(datatypeModelId);
    for (Datatype xsdReference : allXsdReferences) {
      String externalTypeId = xsdReference.getExternalTypeId();
      if (!StringUtils.isEmpty(externalTypeId)) {
        // An external type id that is not a number throws NumberFormatException here, before any
        // transaction is opened; references without an id are skipped with a warning, so their
        // model is not loaded.
        dataModelIdsToLoad.add(Long.valueOf(externalTypeId));
      } else {
        LOG.warn("Datatype " + xsdReference + " has no external id");
      }
    }

    //load content of dtm from the database
    DataConfiguration dsCfg = (DataConfiguration) ConfigurationFactory.getConfiguration(DataConfiguration.class);
    DataSourceManager dsm = dsCfg.getPrimaryDataSourceManager();
    boolean tranCreated = false;
    EPackage.Registry registry;
    try {
      tranCreated = dsm.getTransactionManager().beginTransaction();

      // try and load up the ecore model from the database
      DatatypeModelRepository dtmRepo = dtmRepoProvider.get();
      registry = dtmRepo.getDatatypesAndReferences(dataModelIdsToLoad);

      // make sure we can get superType and instance types for all the builtin xsd.
      dtmRepo.loadXsdBaseItemMemberTypes(registry);

      // Loading the base XSD item and member types must happen inside the same transaction as the
      // fetch above, so that supertypes and instance types of built-in XSD types resolve in the
      // returned registry.
      if (tranCreated) {
        dsm.getTransactionManager().commitTransaction();
      }
    } catch (Exception e) {
      // Any failure while loading, including a bad id or an empty repository result, is reported
      // as the type database being inaccessible for this datatype's qualified name.
      throw new AppianException(ErrorCode.TYPE_DB_INACCESSIBLE, e, datatype.getQualifiedName(), e);
    } finally {
      // This rollback also runs after a successful commit whenever this method opened the
      // transaction; only a transaction this method began is ever committed or rolled back, so an
      // outer transaction is left to its owner.
      if (tranCreated) {
        dsm.getTransactionManager().rollbackTransaction();
      }
    }

    // register the standard EMF packages in the registry
    registry.putAll(EmfUtils.STANDARD_PACKAGES);

    return registry;
  }

  /**
   * Given a registry/collection of Ecore packages that represent datatypes, creates an XSDSchema
   * for the provided Datatype.
   */
  protected XSDSchema getXsdSchema(EPackage.Registry datatypeAndReferencesEcoreModel) {
    return getXsdSchema(datatypeAndReferencesEcoreModel, false);
  }

  /**
   * Given a registry/collection of Ecore packages that represent datatypes, creates an XSDSchema
   * for the provided Datatype.
   */
  protected XSDSchema getXsdSchema(EPackage.Registry datatypeAndReferencesEcoreModel, boolean updateDescription) {
    AppianEcoreSchemaBuilder xsdBuilder = new AppianEcoreSchemaBuilder(datatypeAndReferencesEcoreModel);
    // get the newly rebuilt component
    XSDNamedComponent xsdNamedComponent = createXsdForDatatype(xsdBuilder, datatypeAndReferencesEcoreModel);

    // remove all trash like types etc out of the schema, except for the one we're interested in
    XSDSchema xsdSchema = xsdNamedComponent.getSchema();
    List<XSDSchemaContent> xsdSchemaContents = xsdSchema.getContents();
    // The schema built from the ecore registry holds every type reachable from the registry; only
    // the component for this datatype is kept, and directives are re-added below.
    xsdSchemaContents.retainAll(Collections.singleton(xsdNamedComponent));

    XSDTypeDefinition xsdTypeDefinition;
    if (xsdNamedComponent instanceof XSDElementDeclaration) {
      xsdTypeDefinition = ((XSDElementDeclaration) xsdNamedComponent).getAnonymousTypeDefinition();
    } else {
      xsdTypeDefinition = (XSDTypeDefinition) xsdNamedComponent;
    }

    // add the appian xsd goodies to the schema
    addAppianXsdAnnotations(xsdTypeDefinition);

    // Element references that cross namespaces need their own xsd:import directives, because the
    // reference traversal below does not produce them.
    List<QName> crossNamespaceElementRefs = xsdBuilder.getCrossNamespaceElementRefs(DatatypeUtils.getOriginalQName(datatype));
    // Each call inserts at index 0, so the Appian directives added next end up before these
    // element-ref imports in the final contents.
    addXsdSchemaDirectives(xsdSchema, getImportDirectivesForElementRefs(crossNamespaceElementRefs));

    // add the appian schema directives to the schema
    addXsdSchemaDirectives(xsdSchema, getXsdSchemaDirectives(refsHelper, datatypeAndReferencesEcoreModel));

    // add the appian xsd doc to the schema
    if (updateDescription) {
      addXsdDescription(xsdTypeDefinition, datatype.getDescription());
    }

    return xsdSchema;
  }

  private List<XSDSchemaDirective> getImportDirectivesForElementRefs(List<QName> elementRefQNames) {
    List<XSDSchemaDirective> xsdSchemaImportDirectives = Lists.newArrayList();

    if (elementRefQNames != null) {
      XSDFactory xsdFactory = XSDFactory.eINSTANCE;
      for (QName elementRefQName : elementRefQNames) {
        XSDImport xsdImport = xsdFactory.createXSDImport();
        xsdImport.setNamespace(elementRefQName.getNamespaceURI());
        xsdImport.setSchemaLocation(DatatypeXsdRefsHelper.toSchemaLocation(elementRefQName));
        xsdSchemaImportDirectives.add(xsdImport);
      }
    }
    return xsdSchemaImportDirectives;
  }

  static List<XSDSchemaDirective> getXsdSchemaDirectives(Datatype datatype, TypeService ts, DatatypeModelRepositoryProvider dtmProvider) throws AppianException {
    DatatypeXsdRefsHelper datatypeXsdRefsHelper = new DatatypeXsdRefsHelper(datatype, ts);

    if (!isEcoreModelAvailable(datatype)) {
      // Without an ecore model there is nothing to filter against, so every traversed reference
      // becomes a directive.
      return getXsdSchemaDirectives(datatypeXsdRefsHelper, null, false);
    }

    return getXsdSchemaDirectives(datatypeXsdRefsHelper, getDatatypeAndReferencesEcoreModel(datatypeXsdRefsHelper, dtmProvider), true);
  }

  static List<XSDSchemaDirective> getXsdSchemaDirectives(DatatypeXsdRefsHelper refsHelper, EPackage.Registry datatypeAndReferencesEcoreModel) {
    return getXsdSchemaDirectives(refsHelper, datatypeAndReferencesEcoreModel, true);
  }

  private static List<XSDSchemaDirective> getXsdSchemaDirectives(
      DatatypeXsdRefsHelper refsHelper,
      EPackage.Registry datatypeAndReferencesEcoreModel,
      boolean filterUnusedDirectives) {

    XSDFactory xsdFactory = XSDFactory.eINSTANCE;
    List<XSDSchemaDirective> xsdSchemaDirectives = new ArrayList<XSDSchemaDirective>();
    refsHelper.traverse(new DatatypeXsdRefsHelper.XsdReferenceProcessor() {
      @Override
      public void processLocalRef(String refLocalPart, String schemaLocation) {
        // A local reference shares the target namespace, so it becomes an xsd:include; a foreign
        // reference needs an xsd:import with its namespace.
        XSDInclude xsdInclude = xsdFactory.createXSDInclude();
        xsdInclude.setSchemaLocation(schemaLocation);
        xsdSchemaDirectives.add(xsdInclude);
      }

      @Override
      public void processForeignRef(String refLocalPart, String refNamespaceUri, String schemaLocation) {
        XSDImport xsdImport = xsdFactory.createXSDImport();
        xsdImport.setNamespace(refNamespaceUri);
        xsdImport.setSchemaLocation(schemaLocation);
        xsdSchemaDirectives.add(xsdImport);
      }
    });

    if (filterUnusedDirectives) {
      return filterOutUnusedDirectives(xsdSchemaDirectives, refsHelper.getDatatype().getExternalTypeId(), datatypeAndReferencesEcoreModel);
    } else {
      return xsdSchemaDirectives;
    }
  }

  /**
   * Note, this is an expensive operation, because it loads the ecore model of the datatype and its references
   * from the database. Be cautious if the callers are going to call this in the loop.
   */
  public List<XSDSchemaDirective> filterOutUnusedDirectives(List<XSDSchemaDirective> schemaDirectives) throws AppianException {
    String externalId = refsHelper.getDatatype().getExternalTypeId();
    // Without an ecore model the directives are returned as given, and the database is not
    // touched.
    if (!isEcoreModelAvailable(refsHelper.getDatatype())) {
      return schemaDirectives;
    }

    EPackage.Registry datatypeAndReferencesEcoreModel = getDatatypeAndReferencesEcoreModel(refsHelper, dtmRepoProvider);
    return filterOutUnusedDirectives(schemaDirectives, externalId, datatypeAndReferencesEcoreModel);
  }

  static List<XSDSchemaDirective> filterOutUnusedDirectives(List<XSDSchemaDirective> schemaDirectives, String externalId, EPackage.Registry datatypeAndReferencesEcoreModel) {
    if (Strings.isNullOrEmpty(externalId)) {
      return schemaDirectives;
    }

    AppianExtendedMetaData extendedMetaData = new AppianExtendedMetaData(datatypeAndReferencesEcoreModel);
    // An external id that is not a number throws NumberFormatException here; an empty or null id
    // returns the directives unfiltered above.
    EClassifier targetEClassifier = extendedMetaData.getTypeByDatatypeModelId(Long.valueOf(Long.parseLong(externalId)));
    Set<QName> directRefQNames = Sets.newHashSet();
    findDirectRefs(targetEClassifier, directRefQNames, extendedMetaData);

    // A directive is kept only when its schema location maps back to a QName collected as a direct
    // reference; directives with other locations are dropped.
    return schemaDirectives.stream().filter(
            i -> directRefQNames.contains(DatatypeXsdRefsHelper.toDatatypeQName(i.getSchemaLocation())))
        .collect(Collectors.toList());
  }

  /**
   * Collect direct ref for the target datatype.
   */
  private static void findDirectRefs(EClassifier targetDatatype, Set<QName> directRefQNames, AppianExtendedMetaData extendedMetaData) {
    // For a class, the direct references are its supertypes and the types of its own features; for
    // a data type, they are its base type, item type and member types.
    if (targetDatatype instanceof EClass) {
      addDirectRefQName(directRefQNames, extendedMetaData, ((EClass) targetDatatype).getESuperTypes().toArray(new EClass[0]));

      List<EStructuralFeature> eStructuralFeatures = ((EClass) targetDatatype).getEStructuralFeatures();
      for (EStructuralFeature eStructuralFeature : eStructuralFeatures) {
        addDirectRefQName(directRefQNames, extendedMetaData, eStructuralFeature.getEType());
      }
    } else if (targetDatatype instanceof EDataType) {
      addDirectRefQName(directRefQNames, extendedMetaData, extendedMetaData.getBaseType((EDataType) targetDatatype));
      addDirectRefQName(directRefQNames, extendedMetaData, extendedMetaData.getItemType((EDataType) targetDatatype));

      addDirectRefQName(directRefQNames, extendedMetaData, extendedMetaData.getMemberTypes((EDataType) targetDatatype).toArray(new EDataType[0]));
    }
  }

  private static void addDirectRefQName(Set<QName> directRefQNames, AppianExtendedMetaData extendedMetaData, EClassifier... eClassifiers) {
    for (EClassifier eClassifier : eClassifiers) {
      if (eClassifier != null) {
        String ns = extendedMetaData.getNamespace(eClassifier);
        // Types in the XSD or EMF namespaces never get a directive, so they are never collected.
        if (!AppianExtendedMetaData.isXsdOrEmfNamespace(ns)) {
          // EMF wrapper data types stand in for their base type, so the base type is what gets
          // recorded.
          if (eClassifier instanceof EDataType && extendedMetaData.isEmfWrapperType(eClassifier)) {
            addDirectRefQName(directRefQNames, extendedMetaData, extendedMetaData.getBaseType((EDataType) eClassifier));
          } else if (extendedMetaData.isAnonymous(eClassifier)) {
            // anonymous under global element is referenced by other global elements.
            if (!extendedMetaData.isTopLevelAnonymousXsdType(eClassifier)) {
              // An anonymous type that is not the top-level type of a global element is not a
              // schema component on its own, so its own references count as direct references of
              // the enclosing type.
              findDirectRefs(eClassifier, directRefQNames, extendedMetaData);
            } else {
              QName qname = extendedMetaData.getOriginalXmlQName(eClassifier);
              String localPart = AppianExtendedMetaData.stripXmlNameEmfSuffix(qname.getLocalPart());
              // Anonymous types under a global element are recorded with the "$anonymous" suffix,
              // for example a local part of "Order" becomes "Order$anonymous" once any EMF suffix
              // is stripped.
              directRefQNames.add(new QName(qname.getNamespaceURI(), localPart + "$anonymous"));
            }
          } else {
            directRefQNames.add(extendedMetaData.getOriginalXmlQName(eClassifier));
          }
        }
      }
    }
  }

  /**
   * Given a Datatype and a collection of Ecore packages that represent datatypes, creates an
   * XSD schema component for the Datatype.
   */
  private XSDNamedComponent createXsdForDatatype(
      AppianEcoreSchemaBuilder xsdBuilder,
      EPackage.Registry datatypeAndReferencesEcoreModel) {
    EPackage ePackage = datatypeAndReferencesEcoreModel.getEPackage(datatype.getNamespace());
    QName nonDeactivatedQName = datatype.getQualifiedName();
    // need the original non-deactivated qualified name so we can detect anonymous types
    if (DatatypeUtils.isDeactivated(datatype)) {
      nonDeactivatedQName = DatatypeUtils.getOriginalQNameForDeactivatedType(datatype);
    }

    String localPart = nonDeactivatedQName.getLocalPart();
    // A local part ending in "$anonymous" is an anonymous type under a global element, so the
    // element declaration is built instead of a named type definition.
    if (localPart.endsWith("$anonymous")) {
      return xsdBuilder.getElementDeclaration(datatype, fixFieldNillableAttr);
    } else {
      return xsdBuilder.getTypeDefinition(ePackage, datatype, ts, fixFieldNillableAttr);
    }
  }

  /**
   * Add the reference directives to the XSD schema, inserting them at the start of the schema contents.
   */
  public static void addXsdSchemaDirectives(XSDSchema xsdSchema, List<XSDSchemaDirective> xsdSchemaDirectives) {
    List<XSDSchemaContent> xsdSchemaContents = xsdSchema.getContents();
    int insertionPoint = 0;
    for (XSDSchemaDirective xsdSchemaDirective : xsdSchemaDirectives) {
      // Directives keep their list order and are placed before all existing contents, as the
      // schema grammar requires.
      xsdSchemaContents.add(insertionPoint++, xsdSchemaDirective);
    }
  }

  /**
   * Get the appian xsd metadata from the given Datatype's properties.
   * 
   * @param dataTypeIxWrapper
   *
   * @return Metadata and Security object.
   */
  static XsdMetadata getXsdMetadata(DataTypeIxWrapper dataTypeIxWrapper) {
    Datatype dt = dataTypeIxWrapper.getDataType();
    DesignObjectVersion[] history = dataTypeIxWrapper.getHistory();
    List<DesignObjectVersion> designObjectVersionHistory = history == null ? null : Arrays.asList(history);
    String latestDesignObjectVersion = dataTypeIxWrapper.getVersionUuid();

    Set<Metadata.Flag> flags = new HashSet<Metadata.Flag>();
    if (dt.isHidden()) {
      flags.add(Metadata.Flag.HIDDEN);
    }

    if (Datatypes.isUnionType(dt)) {
      flags.add(Metadata.Flag.UNION);
    }

    Set<NamedExpressionMapping> mappings = new HashSet<NamedExpressionMapping>();
    String listViewMapping = dt.getListViewMapping();
    if (StringUtils.isNotBlank(listViewMapping)) {
      mappings.add(new NamedExpressionMapping(listViewMapping));
    }
    Metadata md = new Metadata(flags, mappings, designObjectVersionHistory, latestDesignObjectVersion);
    // Flag 256 on the datatype turns on the Security annotation.
    Security sec = new Security(dt.hasFlag(256));

    XsdMetadata xsdMetadata = new XsdMetadata(md, sec);
    return xsdMetadata;
  }

  /**
   * Add the appian metadata annotations to the given Datatype XSD component.
   *
   * @param xsdNamedComponent
   */
  private void addAppianXsdAnnotations(XSDNamedComponent xsdNamedComponent) {
    // Remove all appian annotations in an effort to start fresh
    purgeAppInfoXsdAnnotations(xsdNamedComponent, false);

    XSDTypeDefinition xsdTypeDefinition = getXsdTypeDefinition(xsdNamedComponent);
    XSDAnnotation xsdAnnotation = xsdTypeDefinition.getAnnotation();
    if (xsdAnnotation == null) {
      XSDFactory xsdFactory = XSDFactory.eINSTANCE;
      xsdAnnotation = xsdFactory.createXSDAnnotation();
      xsdTypeDefinition.setAnnotation(xsdAnnotation);
    }

    XsdMetadata xsdMetadata = getXsdMetadata(dataTypeIxWrapper);
    Metadata metadata = xsdMetadata.getMetadata();
    // getXsdMetadata returns a freshly built flag set, so removing HIDDEN here affects only this
    // annotation.
    if (removeHiddenFlag && metadata.getFlags() != null) {
      metadata.getFlags().remove(Metadata.Flag.HIDDEN);
    }

    if (metadata.hasMetadata()) {
      // The metadata appinfo uses the same source URI that purgeAppInfoXsdAnnotations matches on,
      // so a later purge finds it.
      Element appInfoElement = xsdAnnotation.createApplicationInformation("http://www.appian.com/ae/types/2009");
      // marshall metadata to containing node
      JAXBUtils.marshallFragment(metadata, appInfoElement);
      xsdAnnotation.getElement().appendChild(appInfoElement);
    }

    Security sec = xsdMetadata.getSecurity();
    if (sec.isEnabled()) {
      Element appInfoElement = xsdAnnotation.createApplicationInformation("appian");
      // marshall security to containing node
      JAXBUtils.marshallFragment(sec, appInfoElement);
      xsdAnnotation.getElement().appendChild(appInfoElement);
    }

    Element element = xsdAnnotation.getElement();
    // An annotation left with no children is removed, so no empty xsd:annotation element is
    // written.
    if (element == null || !element.hasChildNodes()) {
      xsdTypeDefinition.setAnnotation(null);
    }

  }


  /**
   * @param xsdNamedComponent
   * @param keepLastDuplicate
   *          - if there is an existing appinfo duplicate then don't delete it and keep the last one found.
   */
  public static void purgeAppInfoXsdAnnotations(XSDNamedComponent xsdNamedComponent, boolean keepLastDuplicate) {
    XSDTypeDefinition xsdTypeDefinition = getXsdTypeDefinition(xsdNamedComponent);
    XSDAnnotation xsdAnnotation = xsdTypeDefinition.getAnnotation();
    if (xsdAnnotation == null) {
      return;
    }

    Element xsdAnnotationDom = xsdAnnotation.getElement();
    if (xsdAnnotationDom == null) {
      return;
    }

    // Remove all the existing appinfo annotation nodes in reverse order since we may not have
    // the last one
    NodeList appInfoNodes = xsdAnnotationDom.getChildNodes();
    // if the last duplicate is not the one we keep then keep last is "false"
    boolean lastAppInfoKept = !keepLastDuplicate;
    // The loop runs backwards because the child NodeList is live; removing a node while going
    // forward would shift the indexes of the nodes not yet visited.
    for (int i = appInfoNodes.getLength() - 1; i >= 0; i--) {
      Node appInfoNode = appInfoNodes.item(i);
      if (appInfoNode instanceof Element) {
        if ("appinfo".equals(appInfoNode.getLocalName()) &&
            XSDConstants.isSchemaForSchemaNamespace(appInfoNode.getNamespaceURI()) &&
            "http://www.appian.com/ae/types/2009".equals(DOMUtils.findAttribute(appInfoNode, "source"))) {
          if (lastAppInfoKept) {
            xsdAnnotationDom.removeChild(appInfoNode);
          } else {
            lastAppInfoKept = true;
          }
        }
      }
    }

    // Remove appian metadata from the list of appinfo nodes
    // +<xs:appinfo>
    // \-<ae:Metadata
    // \-<ae:Security
    Element xsdAppInfo = (Element) DOMUtils.findFirstChildIgnoringNamespace(xsdAnnotationDom, "appinfo");
    if (xsdAppInfo == null) {
      // there is an annotation but no appinfo tag, nothing left to remove
      return;
    }

    // Remove all the metadata nodes in reverse order, keeping only the last one
    NodeList metadataNodes = xsdAppInfo.getChildNodes();
    boolean lastMetadataKept = false;
    // Going backwards means the last Metadata element in document order is the one kept.
    for (int i = metadataNodes.getLength() - 1; i >= 0; i--) {
      Node metadataNode = metadataNodes.item(i);
      if (metadataNode instanceof Element) {
        if ("Metadata".equals(metadataNode.getLocalName())) {
          if (lastMetadataKept) {
            xsdAppInfo.removeChild(metadataNode);
          } else {
            lastMetadataKept = true;
          }
        }
      }
    }
  }


  // <xs:documentation>
  // <![CDATA[ Annotation description ]]>
  // </xs:documentation>
  public static void addXsdDescription(XSDNamedComponent xsdNamedComponent, String description) {
    XSDTypeDefinition xsdTypeDefinition = getXsdTypeDefinition(xsdNamedComponent);
    XSDAnnotation xsdAnnotation = xsdTypeDefinition.getAnnotation();
    if (xsdAnnotation == null) {
      XSDFactory xsdFactory = XSDFactory.eINSTANCE;
      xsdAnnotation = xsdFactory.createXSDAnnotation();
      xsdTypeDefinition.setAnnotation(xsdAnnotation);
    }

    if (!StringUtils.isBlank(description)) {
      Element xsdAnnotationDom = xsdAnnotation.getElement();
      Element xsdDocumentation;
      // An annotation with no DOM yet gets a new documentation element.
      if (xsdAnnotationDom == null) {
        xsdDocumentation = xsdAnnotation.createUserInformation(null);
      } else {
        xsdDocumentation = (Element) DOMUtils.findFirstChildIgnoringNamespace(xsdAnnotationDom, "documentation");
        if (xsdDocumentation == null) {
          xsdDocumentation = xsdAnnotation.createUserInformation(null);
        }
      }

      // remove all existing children so we have a clean, empty docnode
      NodeList list = xsdDocumentation.getChildNodes();
      // Children are removed from the end because the NodeList is live.
      for (int i = list.getLength() - 1; i >= 0; i--) {
        xsdDocumentation.removeChild(list.item(i));
      }

      CDATASection cData = xsdDocumentation.getOwnerDocument().createCDATASection(description);
      xsdDocumentation.appendChild(cData);
      // The documentation element is appended again even when it already existed; appending a node
      // that is already a child moves it to the end rather than duplicating it.
      xsdAnnotation.getElement().appendChild(xsdDocumentation);
    }

    Element element = xsdAnnotation.getElement();
    if (element == null || !element.hasChildNodes()) {
      xsdTypeDefinition.setAnnotation(null);
    }
  }

  static XSDTypeDefinition getXsdTypeDefinition(XSDNamedComponent xsdNamedComponent) {
    XSDTypeDefinition xsdTypeDefinition;
    if (xsdNamedComponent instanceof XSDElementDeclaration) {
      xsdTypeDefinition = ((XSDElementDeclaration) xsdNamedComponent).getAnonymousTypeDefinition();
      if (xsdTypeDefinition == null) {
        // Only an element declaration with an anonymous type definition can carry the type's
        // annotations; an element that refers to a named type is rejected.
        throw new IllegalArgumentException("The element declaration must references an anonymous type");
      }
    } else if (xsdNamedComponent instanceof XSDTypeDefinition) {
      xsdTypeDefinition = (XSDTypeDefinition) xsdNamedComponent;
    } else {
      throw new IllegalArgumentException("One of [" + XSDElementDeclaration.class.getSimpleName() + ", " + XSDTypeDefinition.class.getSimpleName() + "] is expected");
    }
    return xsdTypeDefinition;
  }

  static XSDSchemaLocator getXsdSchemaLocator(ExtendedTypeService ts, DatatypeModelRepositoryProvider dtmRepoProvider, Datatype... cache) {
    // The raw cast lets the binding wrapper be used as a QName to Long binding; the given
    // datatypes act as a cache for the lookups.
    Binding<QName, Long> importBinding = (Binding) new DatatypeImportBindingTypeServiceWrapper(ts, cache);

    return new StandaloneXsdSchemaLocator(importBinding, ts, dtmRepoProvider);
  }

  public static boolean isEcoreModelAvailable(Datatype... datatypes) {
    boolean hasExternalId = true;
    for (Datatype datatype : datatypes) {
      // True only when every given datatype has an external id; with no arguments it returns true.
      hasExternalId &= DatatypeUtils.hasExternalId(datatype);
    }
    return hasExternalId;
  }

  public static XSDSchema createXsdSchemaWithSingleXsdContent(Datatype type, XSDTypeDefinition typeDef, TypeService ts, DatatypeModelRepositoryProvider dtmProvider) throws AppianException {
    return cloneIntoNewXsdSchemaWithSingleXsdContent(type, typeDef, ts, dtmProvider).getSchema();
  }

  /**
   * Clone the XSD type definition at the given type definition into a new XSDSchema and return the typeDef of the corresponding node.
   */
  public static XSDTypeDefinition cloneIntoNewXsdSchemaWithSingleXsdContent(Datatype type, XSDTypeDefinition typeDef, TypeService ts, DatatypeModelRepositoryProvider dtmProvider) throws AppianException {
    // Setup.
    XSDSchema completeXsdSchema = typeDef.getSchema();
    boolean isAnonymousUnderGlobalElement = XsdUtils.isAnonymousUnderGlobalElement(typeDef);
    // An anonymous type under a global element is cloned through its containing element, so the
    // element declaration comes along with it.
    XSDSchemaContent sourceComponent = (isAnonymousUnderGlobalElement) ?
        (XSDSchemaContent) typeDef.getContainer() :
        typeDef;

    // Set up a shell XsdSchema with common config and all the xdm som nodes pointed to the same underlying doc for modification.
    XSDSchema xsdSchema = XSDFactory.eINSTANCE.createXSDSchema();
    xsdSchema.setTargetNamespace(typeDef.getTargetNamespace());
    xsdSchema.getQNamePrefixToNamespaceMap().putAll(completeXsdSchema.getQNamePrefixToNamespaceMap());
    xsdSchema.setSchemaForSchemaQNamePrefix(completeXsdSchema.getSchemaForSchemaQNamePrefix());
    xsdSchema.setElementFormDefault(completeXsdSchema.getElementFormDefault());
    xsdSchema.setAttributeFormDefault(completeXsdSchema.getAttributeFormDefault());
    // The new schema's DOM must exist before the source node can be imported into its owner
    // document.
    xsdSchema.updateElement(true);
    Document ownerDocument = xsdSchema.getElement().getOwnerDocument();

    // Update the doc and pull in the source node.
    sourceComponent.updateElement(true);
    Element clonedElement = (Element) ownerDocument.importNode(sourceComponent.getElement(), true);

    // A new component of the same EMF class is made and bound to the cloned DOM, leaving the
    // original schema's component untouched.
    XSDSchemaContent result = (XSDSchemaContent) XSDFactory.eINSTANCE.create(sourceComponent.eClass());
    result.setElement(clonedElement);
    xsdSchema.getContents().add(result);

    // Remove duplicate Appian appinfo annotations, keeping the last one.
    purgeAppInfoXsdAnnotations((XSDNamedComponent) result, true);

    // Add the directives.
    List<XSDSchemaDirective> xsdSchemaDirectives = getXsdSchemaDirectives(type, ts, dtmProvider);
    addXsdSchemaDirectives(xsdSchema, xsdSchemaDirectives);

    return getXsdTypeDefinition((XSDNamedComponent) result);
  }
}
