package com.torneno.type.config.xsd.facade;

import com.torneno.common.xml.XmlJdomUtils;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.cdt.DatatypeXsdElement;
import com.torneno.type.config.xsd.DatatypeXsdHelper;
import com.torneno.type.config.xsd.DatatypeXsdSchemaBuilder;
import com.torneno.type.config.xsd.JpaAnnotationsStringBuilder;
import com.torneno.type.util.TypedValues;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.eclipse.xsd.XSDAnnotation;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDCompositor;
import org.eclipse.xsd.XSDDerivationMethod;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDTypeDefinition;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A facade for {@link XSDComplexTypeDefinition}
 */
public class XSDComplexTypeDefinitionFacade implements EObjectFacade<XSDComplexTypeDefinition> {

  /**
   * JPA Annotations that are valid for primitive types and for complex types whose
   * structure can be represented within a single table
   */
  @VisibleForTesting
  static final Set<String> VALID_ANNOTATIONS_FOR_PRIMITIVE_FIELD = ImmutableSet.<String> builder()
      .add("Column")
      .add("JoinColumn")
      .add("Id")
      .add("GeneratedValue")
      .add("AttributeOverride")
      .add("Transient")
      .add("Version")
      .add("Basic")
      .add("Lob")
      .add("Temporal")
      .add("Enumerated")
      .add("OneToMany")
      .add("JoinTable")
      .add("SequenceGenerator")
      .add("TableGenerator")
      .build();

  /**
   * JPA Annotations that are valid for complex type fields
   */
  @VisibleForTesting
  static final Set<String> VALID_ANNOTATIONS_FOR_CDT_FIELD = ImmutableSet.<String> builder()
      .add("Column")
      .add("JoinColumn")
      .add("AttributeOverride")
      .add("Transient")
      .add("OneToMany")
      .add("JoinTable")
      .add("SequenceGenerator")
      .add("TableGenerator")
      .add("AssociationOverride")
      .add("ManyToOne")
      .add("OneToOne")
      .add("ManyToMany")
      .add("OrderBy")
      .add("PrimaryKeyJoinColumn")
      .build();

  private final EObjectTraverser traverser;
  private final XSDComplexTypeDefinition xsdComplexTypeDefinition;
  private final ExtendedTypeService ets;

  private XSDComplexTypeDefinitionFacade(EObjectTraverser traverser, XSDComplexTypeDefinition xsdComplexTypeDefinition, ExtendedTypeService ets) {
    this.traverser = traverser;
    this.xsdComplexTypeDefinition = xsdComplexTypeDefinition;
    this.ets = ets;
  }

  /**
   * Get an {@link XSDModelGroupFacade} representing the {@link XSDModelGroup}
   * attached to our parent {@link XSDComplexTypeDefinition}. If we do not have
   * a {@link XSDModelGroup}, the method will create a new one and attach it
   * if and only if {@code createIfNeeded} is true. If {@code createIfNeeded} is
   * false and we do not have a {@link XSDModelGroup}, the method will simply
   * return a facade representing a {@code null} value ({@link XSDModelGroupFacade#wrapped()}
   * will return {@code null} in this case).
   */
  public XSDModelGroupFacade getModelGroupFacade(boolean createIfNeeded) {
    XSDModelGroup xsdModelGroup = null;
    // Uses the first top-level particle that contains a model group; any later ones are ignored.
    List<XSDParticle> topLevelXsdParticles = traverser.findComponents(XSDParticle.class);
    for (XSDParticle topLevelXsdParticle : topLevelXsdParticles) {
      EObjectTraverser xsdParticleTraverser = new EObjectTraverser(topLevelXsdParticle);
      xsdModelGroup = xsdParticleTraverser.findComponent(XSDModelGroup.class);
      if (xsdModelGroup != null) {
        break;
      }
    }

    if (xsdModelGroup == null && createIfNeeded) {
      xsdModelGroup = XSDFactory.eINSTANCE.createXSDModelGroup();
      // A newly created group is a sequence, so element order follows insertion order.
      xsdModelGroup.setCompositor(XSDCompositor.SEQUENCE_LITERAL);
      XSDParticle xsdParticle = XSDFactory.eINSTANCE.createXSDParticle();
      xsdParticle.setContent(xsdModelGroup);
      xsdComplexTypeDefinition.setContent(xsdParticle);
    }

    return XSDModelGroupFacade.wrap(xsdModelGroup, ets);
  }

  /**
   * Updates the name of the datatype
   */
  public void updateName(String name) {
    xsdComplexTypeDefinition.setName(name);
  }

  /**
   * Updates the description of the datatype
   */
  public void updateDescription(String description) {
    DatatypeXsdHelper.addXsdDescription(xsdComplexTypeDefinition, description);
  }

  /**
   * Replaces the elements of this complex type with the given {@link DatatypeXsdElement}s.
   * Existing particles are remembered by position so that elements carrying an index
   * can reuse them.
   */
  public void updateElements(List<DatatypeXsdElement> elements) {
    // Passes false so that reading the existing elements never creates an empty group as a side
    // effect.
    final XSDModelGroupFacade xsdModelGroupFacade = getModelGroupFacade(false);
    final XSDModelGroup xsdModelGroup = xsdModelGroupFacade.wrapped();
    final boolean oldTypeHasElements = xsdModelGroup != null;
    final boolean newTypeHasElements = !elements.isEmpty();
    final Map<Long, XSDParticleFacade> indexToParticles = Maps.newHashMap();

    // Old particles are indexed by their position in the current group; an element's index refers
    // to that position, e.g. index 2 reuses the third existing particle.
    if (newTypeHasElements && oldTypeHasElements) {
      List<XSDParticleFacade> particleFacades = xsdModelGroupFacade.getParticleFacades();
      int index = 0;
      for (XSDParticleFacade particleFacade : particleFacades) {
        indexToParticles.put(new Long(index++), particleFacade);
      }
    }
    // The old group is detached before rebuilding, so only the given elements remain, in the given
    // order; an empty list leaves the type with no content.
    removeXsdModelGroup();
    if (newTypeHasElements) {
      addElements(elements, indexToParticles);
    }
  }

  /**
   * Removes the {@link XSDModelGroup}
   */
  private void removeXsdModelGroup() {
    xsdComplexTypeDefinition.setContent(null);
  }

  /**
   * Adds elements to the model group of this complex type
   */
  private void addElements(List<DatatypeXsdElement> elements, Map<Long, XSDParticleFacade> indexToParticles) {
    XSDModelGroupFacade xsdModelGroupFacade = getModelGroupFacade(true);
    final List<NamedTypedValue> instanceProperties = getInstanceProperties(elements);
    DatatypeXsdSchemaBuilder builder = new DatatypeXsdSchemaBuilder(ets);
    XSDSchema xsdSchema = xsdComplexTypeDefinition.getSchema();
    Element schemaElement = xsdSchema.getElement();
    Document ownerDocument = schemaElement.getOwnerDocument();
    String targetNamespace = xsdSchema.getTargetNamespace();
    // The prefix map is read once, before the schema is changed, and kept up to date locally below.
    Map<String, String> namespaceToQNamePrefixMap = getNamespaceToQNamePrefixMap();

    int numElements = elements.size();
    Long[] typeIds = new Long[numElements];
    for (int i = 0; i < numElements; i++) {
      typeIds[i] = elements.get(i).getAppianTypeId();
    }
    // All types are fetched in one call; the returned array is assumed to line up with typeIds by
    // position.
    Datatype[] datatypes = ets.getTypes(typeIds);

    for (int i = 0; i < numElements; i++) {
      DatatypeXsdElement element = elements.get(i);
      Long typeId = typeIds[i];
      Datatype datatype = datatypes[i];
      String elementNamespace = datatype.getNamespace();
      Long elementIndex = element.getIndex();
      boolean isNewElement = elementIndex == null;
      // An element whose type is non-primitive and lives in another namespace is always rebuilt,
      // even if it carries an index, so its type reference picks up the current namespace.
      boolean isXsdImport = !XSDParticleFacade.isXsdPrimitiveType(typeId) && !targetNamespace.equals(elementNamespace);
      XSDParticle xsdParticle;
      if (isNewElement || isXsdImport) {
        NamedTypedValue instanceProperty = instanceProperties.get(i);
        boolean isListType = datatype.isListType();

        // Build a new "element" particle and import it into the same DOM as our XSDSchema
        Element domParticle = builder.getXsdElementParticle(instanceProperty, isListType);
        // The particle must belong to the schema's own DOM document before it can be attached to
        // the schema.
        Element imported = (Element) ownerDocument.importNode(domParticle, true);
        xsdParticle = XSDFactory.eINSTANCE.createXSDParticle();
        xsdParticle.setElement(imported);
      } else {
        // Assumes every non-null index matches a particle that existed before removal; an unknown
        // index fails with a NullPointerException here.
        xsdParticle = indexToParticles.get(elementIndex).wrapped();
      }
      xsdModelGroupFacade.addXsdParticle(xsdParticle);
      XSDParticleFacade xsdParticleFacade = XSDParticleFacade.wrap(xsdParticle, ets);
      boolean isAnyElement = "any".equals(xsdParticleFacade.getTagName());
      boolean hasRefAttribute = xsdParticleFacade.hasAttribute("ref");
      // "any" wildcards and ref elements have no name or type of their own, so they keep their
      // attributes and annotations unchanged.
      if (!isAnyElement && !hasRefAttribute) {
        String typeAttribute = xsdParticle.getElement().getAttribute("type");
        XSDParticleFacade.TypeAttribute existingTypeAttribute = XSDParticleFacade.TypeAttribute.from(typeAttribute);
        if (isXsdImport) {
          // We need to update the namespace/prefix of the datatype
          String prefix = existingTypeAttribute.getPrefix();
          // Reuses the particle's existing prefix and binds it to the type's namespace on the
          // schema root, also updating the local map so later elements see the new binding.
          schemaElement.setAttribute("xmlns:" + prefix, elementNamespace);
          namespaceToQNamePrefixMap.put(elementNamespace, prefix);
        } else {
          // Reset the attributes (keeping nillable) before they are set again below
          xsdParticleFacade.clearAttributesIgnoreNillable();
        }
        setElementAttributes(xsdParticleFacade, datatype, element, namespaceToQNamePrefixMap, existingTypeAttribute);
        setElementAnnotations(xsdParticleFacade, datatype, element, ownerDocument);
      }
    }
  }

  private void setElementAttributes(XSDParticleFacade xsdParticleFacade, Datatype datatype, DatatypeXsdElement element,
      Map<String, String> namespaceToQNamePrefixMap, XSDParticleFacade.TypeAttribute existingTypeAttribute) {

    Map<TypedValue, TypedValue> attributes = (Map) element.getXmlAttributes().getValue();
    String name = (String) attributes.get(XSDParticleFacade.PROP_NAME_TV).getValue();
    TypedValue maxOccursTv = attributes.get(XSDParticleFacade.PROP_MAX_OCCURS_TV);
    // Only an explicit "unbounded" maxOccurs marks the element as multiple; a missing or numeric
    // value leaves it single.
    boolean multiple = maxOccursTv == null ? false : "unbounded".equals((String) maxOccursTv.getValue());

    xsdParticleFacade.setType(datatype, namespaceToQNamePrefixMap, existingTypeAttribute);
    xsdParticleFacade.setName(name);
    xsdParticleFacade.setMultiple(multiple);

    if (attributes.containsKey(XSDParticleFacade.PROP_FORM_TV)) {
      String form = (String) attributes.get(XSDParticleFacade.PROP_FORM_TV).getValue();
      // An empty form value counts as absent and leaves the form untouched.
      if (form != null && form.length() > 0) {
        xsdParticleFacade.setForm(form);
      }
    }
  }

  private void setElementAnnotations(XSDParticleFacade xsdParticleFacade, Datatype datatype, DatatypeXsdElement element, Document ownerDocument) {
    TypedValue annotationsDictionary = element.getJpaAnnotations();
    Map<String, Map<String, String>> annotationsMap = TypedValues.toJavaMapStringToMap(annotationsDictionary);
    // Unsupported JPA annotation names are dropped without error; primitive and complex fields
    // each allow a different set of names.
    if (XSDParticleFacade.isXsdPrimitiveType(datatype.getId())) {
      annotationsMap.keySet().retainAll(VALID_ANNOTATIONS_FOR_PRIMITIVE_FIELD);
    } else {
      annotationsMap.keySet().retainAll(VALID_ANNOTATIONS_FOR_CDT_FIELD);
    }

    // If no allowed annotation remains, existing annotations are removed rather than kept.
    if (annotationsMap.isEmpty()) {
      xsdParticleFacade.unsetAnnotations();
    } else {
      String annotation = JpaAnnotationsStringBuilder.buildJpaAnnotationsString(annotationsMap);
      xsdParticleFacade.setAnnotations(annotation, ownerDocument);
    }
  }

  /**
   * Returns a facade around this object's single {@link XSDAnnotation} object
   */
  public XSDAnnotationFacade getAnnotationFacade() {
    return XSDAnnotationFacade.wrap(xsdComplexTypeDefinition.getAnnotation());
  }

  /**
   * Updates this {@link XSDComplexTypeDefinition}'s {@link XSDAnnotation} object
   */
  public void setComplexTypeAnnotations(String annotations, Document ownerDocument) {
    DatatypeXsdSchemaBuilder builder = new DatatypeXsdSchemaBuilder(ets);
    // The JPA annotations go in an appinfo tagged with source "appian.jpa" inside a new annotation
    // element, which replaces any existing type annotation.
    org.jdom2.Element xsdAppInfoElement = builder.buildXsdComponent("appinfo");
    xsdAppInfoElement.setText(annotations);
    builder.setAttribute(xsdAppInfoElement, "source", "appian.jpa");

    org.jdom2.Element xsdAnnotationElement = builder.buildXsdComponent("annotation");
    xsdAnnotationElement.setContent(xsdAppInfoElement);

    Element imported = (Element) ownerDocument.importNode(XmlJdomUtils.serializeToElement(xsdAnnotationElement), true);
    XSDAnnotation xsdAnnotation = XSDFactory.eINSTANCE.createXSDAnnotation();
    xsdAnnotation.setElement(imported);

    xsdComplexTypeDefinition.setAnnotation(xsdAnnotation);
  }

  /**
   * Inverts the {@link XSDSchema#getQNamePrefixToNamespaceMap()} map so we can easily
   * look up the prefix associated with a namespace.
   *
   * @return the original map {@link XSDSchema#getQNamePrefixToNamespaceMap()} inverted
   */
  private Map<String, String> getNamespaceToQNamePrefixMap() {
    Map<String, String> qNamePrefixToNamespaceMap = xsdComplexTypeDefinition.getSchema().getQNamePrefixToNamespaceMap();
    Map<String, String> namespaceToQNamePrefixMap = Maps.newHashMap();
    // If several prefixes map to the same namespace, the last one iterated wins, and the map's
    // iteration order decides which.
    for (Map.Entry<String, String> entry : qNamePrefixToNamespaceMap.entrySet()) {
      namespaceToQNamePrefixMap.put(entry.getValue(), entry.getKey());
    }
    return namespaceToQNamePrefixMap;
  }

  private static List<NamedTypedValue> getInstanceProperties(List<DatatypeXsdElement> elements) {
    final List<NamedTypedValue> instanceProperties = Lists.newArrayList();
    for (DatatypeXsdElement element : elements) {
      final Map<TypedValue, TypedValue> xmlAttributes = (Map) element.getXmlAttributes().getValue();
      String propertyName = (String) xmlAttributes.get(XSDParticleFacade.PROP_NAME_TV).getValue();
      Long instanceType = element.getAppianTypeId();
      NamedTypedValue instanceProperty = new NamedTypedValue(propertyName, instanceType);
      instanceProperties.add(instanceProperty);
    }
    return instanceProperties;
  }

  /**
   * Returns a {@link QName} representing this datatype's extended type, or null
   * if no extended type exists.
   */
  public QName getExtendedTypeQName() {
    // Only extension derivation counts; restriction or no derivation yields null.
    if (XSDDerivationMethod.EXTENSION_LITERAL.equals(xsdComplexTypeDefinition.getDerivationMethod())) {
      XSDTypeDefinition extendedTypeDefinition = xsdComplexTypeDefinition.getBaseTypeDefinition();
      String extendedTypeName = extendedTypeDefinition.getName();
      String extendedTypeNamespace = extendedTypeDefinition.getTargetNamespace();
      return new QName(extendedTypeNamespace, extendedTypeName);
    }
    return null;
  }

  @Override
  public XSDComplexTypeDefinition wrapped() {
    return xsdComplexTypeDefinition;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof XSDComplexTypeDefinitionFacade)) {
      return false;
    }
    if (obj == this) {
      return true;
    }
    XSDComplexTypeDefinitionFacade other = (XSDComplexTypeDefinitionFacade) obj;
    return this.xsdComplexTypeDefinition.equals(other.xsdComplexTypeDefinition);
  }

  @Override
  public int hashCode() {
    return this.xsdComplexTypeDefinition.hashCode();
  }

  /**
   * Wrap/decorate an {@link XSDComplexTypeDefinition} with added functionality
   */
  public static XSDComplexTypeDefinitionFacade wrap(XSDComplexTypeDefinition xsdComplexTypeDefinition, ExtendedTypeService ets) {
    EObjectTraverser traverser = new EObjectTraverser(xsdComplexTypeDefinition);
    return new XSDComplexTypeDefinitionFacade(traverser, xsdComplexTypeDefinition, ets);
  }

}
