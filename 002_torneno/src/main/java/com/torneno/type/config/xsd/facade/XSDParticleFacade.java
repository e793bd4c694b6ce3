/*
 * Wraps one Eclipse XSD particle and edits the DOM element behind it: its name, form and type
 * attributes, its occurrence bounds, and the annotation on its element declaration. The type
 * methods convert in both directions. getType turns a prefixed type attribute into a type id, and
 * setType writes a datatype back as a prefixed name, using the TypeAttribute parser to compare
 * with what is already there. The three annotation methods all go through getAnnotationFacade,
 * which searches below the particle with the traverser built in wrap. Instances come only from
 * wrap, because the constructor is private.
 */
package com.torneno.type.config.xsd.facade;

import com.torneno.common.xml.XmlJdomUtils;
import com.torneno.core.expr.portable.Type;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.config.xsd.DatatypeXsdSchemaBuilder;
import com.torneno.type.config.xsd.XmlSchemaTypeMappings;
import com.torneno.type.util.TypedValues;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.commons.lang.StringUtils;
import org.eclipse.xsd.XSDAnnotation;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDParticle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class XSDParticleFacade implements EObjectFacade<XSDParticle> {

  public final static String PROP_UNBOUNDED = "unbounded";
  public final static String PROP_TYPE = "type";
  public final static String PROP_IS_REF = "isRef";

  /**
   * String typed values for the attribute and property names, so callers can use them where a
   * TypedValue is expected.
   */
  public final static TypedValue PROP_NAME_TV = TypedValues.tvString("name");
  public final static TypedValue PROP_MAX_OCCURS_TV = TypedValues.tvString("maxOccurs");
  public final static TypedValue PROP_UNBOUNDED_TV = TypedValues.tvString(PROP_UNBOUNDED);
  public final static TypedValue PROP_FORM_TV = TypedValues.tvString("form");
  public final static TypedValue PROP_IS_REF_TV = TypedValues.tvString(PROP_IS_REF);

  private static final String PFX_XSD = "xsd";

  private static final String EMPTY_ELEMENT_NAME = "";
  /**
   * With minOccurs 0 an empty list is valid, and -1 is the XSD library's marker for an unbounded
   * maxOccurs.
   */
  private static final int LIST_TYPE_MIN_OCCURS_INT_VALUE = 0;
  private static final int LIST_TYPE_MAX_OCCURS_INT_VALUE = -1;

  private final EObjectTraverser traverser;
  private final XSDParticle xsdParticle;
  private final ExtendedTypeService ets;

  private XSDParticleFacade(EObjectTraverser traverser, XSDParticle xsdParticle, ExtendedTypeService ets) {
    this.traverser = traverser;
    this.xsdParticle = xsdParticle;
    this.ets = ets;
  }

  /**
   * Takes the annotation from the first element declaration found below the particle that has one.
   * If none has one, a facade wrapping null is returned, which getAnnotations and setAnnotations
   * check through wrapped().
   */
  public XSDAnnotationFacade getAnnotationFacade() {
    XSDAnnotation xsdAnnotation = null;
    List<XSDElementDeclaration> xsdElementDeclarations = traverser.findComponents(XSDElementDeclaration.class);
    for (XSDElementDeclaration xsdElementDeclaration : xsdElementDeclarations) {
      EObjectTraverser xsdElementTraverser = new EObjectTraverser(xsdElementDeclaration);
      xsdAnnotation = xsdElementTraverser.findComponent(XSDAnnotation.class);
      if (xsdAnnotation != null) {
        break;
      }
    }
    return XSDAnnotationFacade.wrap(xsdAnnotation);
  }

  /**
   * Removes every attribute of the particle's element except nillable. The names are collected
   * first because a DOM NamedNodeMap is live, so removing items inside the index loop would shift
   * the later items and skip some of them.
   */
  public void clearAttributesIgnoreNillable() {
    Element xsdParticleElement = xsdParticle.getElement();
    NamedNodeMap attributes = xsdParticleElement.getAttributes();
    List<Node> nodesToRemove = Lists.newArrayList();
    int numAttributes = attributes.getLength();
    for (int i = 0 ; i < numAttributes ; i++) {
      Node node = attributes.item(i);
      if (!"nillable".equals(node.getNodeName())) {
        nodesToRemove.add(node);
      }
    }
    for (Node node : nodesToRemove) {
      attributes.removeNamedItem(node.getNodeName());
    }
  }

  public String getForm() {
    return xsdParticle.getElement().getAttribute("form");
  }

  public void setForm(String form) {
    xsdParticle.getElement().setAttribute("form", form);
  }

  public String getTagName() {
    return xsdParticle.getElement().getLocalName();
  }

  public boolean hasAttribute(String attribute) {
    return xsdParticle.getElement().hasAttribute(attribute);
  }

  public String getName() {
    return xsdParticle.getElement().getAttribute("name");
  }

  public void setName(String name) {
    xsdParticle.getElement().setAttribute("name", name);
  }

  /**
   * Resolves the type attribute to a type id. For "xsd:string", an id is looked up in the XSD
   * primitive mappings. For "tns:Foo", or for an xsd name with no mapping, the prefix is turned
   * into a namespace through the given map, and the type service is asked for the type with that
   * QName. If the attribute is empty or has no colon, the result is null.
   */
  public Long getType(Map<String, String> qNamePrefixToNamespaceMap) {
    String typeAttribute = xsdParticle.getElement().getAttribute(PROP_TYPE);
    int separatorIndex = typeAttribute.indexOf(":");
    if (!Strings.isNullOrEmpty(typeAttribute) && separatorIndex != -1) {
      String prefix = typeAttribute.substring(0, separatorIndex);
      String typeName = typeAttribute.substring(separatorIndex + 1);
      if (PFX_XSD.equals(prefix)) {
        Long appianTypeId = XmlSchemaTypeMappings.getAppianType(typeName);
        if (appianTypeId != null) {
          return appianTypeId;
        }
      }
      String namespace = qNamePrefixToNamespaceMap.get(prefix);
      QName qName = new QName(namespace, typeName);
      return ets.getTypeByQualifiedName(qName).getId();
    }
    return null;
  }

  public void setType(Datatype datatype, Map<String, String> namespaceToQNamePrefixMap, TypeAttribute existingTypeAttribute) {
    // The old attribute is kept only when it names an xsd type whose contained type, found through
    // typeOf(), is the new datatype. The attribute is also left unchanged when the computed type
    // is null, as it is for a datatype with an empty name.
    boolean preserveOldTypeAttribute = false;

    if (existingTypeAttribute.isXsdType()) {
      Long existingRawTypeId = XmlSchemaTypeMappings.getAppianType(existingTypeAttribute.getName());
      Long existingContainedTypeId = Type.getType(existingRawTypeId).typeOf().getTypeId();

      if (datatype.getId().equals(existingContainedTypeId)) {
        preserveOldTypeAttribute = true;
      }
    }

    // Use old type attribute (with QName prefix) if part of a primitive list type, otherwise calculate the type attribute
    String typeWithQNamePrefix = preserveOldTypeAttribute ?  
        existingTypeAttribute.getPrefixedName() : 
        getType(datatype, namespaceToQNamePrefixMap);

    if (typeWithQNamePrefix != null) {
      // Strips a trailing caret-and-digits suffix, so that "tns:Item^2" is written as "tns:Item".
      String type = typeWithQNamePrefix.replaceAll("\\^\\d+$", "");
      xsdParticle.getElement().setAttribute(PROP_TYPE, type);
    }
  }

  /**
   * True for an unbounded maxOccurs (-1) or any maxOccurs above 1. A maxOccurs that is not set
   * counts as single.
   */
  public boolean isMultiple() {
    if (xsdParticle.isSetMaxOccurs()) {
      int maxOccursValue = xsdParticle.getMaxOccurs();
      if (maxOccursValue == LIST_TYPE_MAX_OCCURS_INT_VALUE || maxOccursValue > 1) {
        return true;
      }
    }
    return false;
  }

  // When setting array values, minOccurs is always zero so that empty list fields validate.
  public void setMultiple(boolean isMultiple) {
    if (isMultiple) {
      xsdParticle.setMinOccurs(LIST_TYPE_MIN_OCCURS_INT_VALUE);
      xsdParticle.setMaxOccurs(LIST_TYPE_MAX_OCCURS_INT_VALUE);
    } else {
      // Unsetting rather than writing 1 removes both attributes, so the XSD defaults of one
      // occurrence apply.
      xsdParticle.unsetMinOccurs();
      xsdParticle.unsetMaxOccurs();
    }
  }

  public String getAnnotations() {
    XSDAnnotationFacade annotationFacade = getAnnotationFacade();
    XSDAnnotation xsdAnnotation = annotationFacade.wrapped();
    if (xsdAnnotation == null) {
      return null;
    }
    return annotationFacade.getAnnotations();
  }

  /**
   * When no annotation exists, one is built in JDOM as an annotation element holding an appinfo
   * element, serialized to DOM and imported into ownerDocument, so it belongs to the document the
   * schema uses. It is then attached to the particle's element declaration. The particle content
   * is cast to an element declaration. If there is no content, a declaration is created over the
   * particle's own DOM element. The facade is then fetched again so that the text is written to
   * the new annotation.
   */
  public void setAnnotations(String annotations, Document ownerDocument) {
    XSDAnnotationFacade annotationFacade = getAnnotationFacade();
    XSDAnnotation xsdAnnotation = annotationFacade.wrapped();
    if (xsdAnnotation == null) {
      DatatypeXsdSchemaBuilder builder = new DatatypeXsdSchemaBuilder(ets);
      // build xsd:annotation
      org.jdom2.Element xsdAppInfoElement = builder.buildXsdComponent("appinfo");
      builder.setAttribute(xsdAppInfoElement, "source", "appian.jpa");
      org.jdom2.Element xsdAnnotationElement = builder.buildXsdComponent("annotation");
      xsdAnnotationElement.setContent(xsdAppInfoElement);
      // import (with ownership transfer) JDOM element for annotation
      Element imported = (Element) ownerDocument.importNode(XmlJdomUtils.serializeToElement(xsdAnnotationElement), true);
      xsdAnnotation = XSDFactory.eINSTANCE.createXSDAnnotation();
      xsdAnnotation.setElement(imported);
      XSDElementDeclaration xsdElementDeclaration = (XSDElementDeclaration) xsdParticle.getContent();
      if (xsdElementDeclaration == null) {
        xsdElementDeclaration = XSDFactory.eINSTANCE.createXSDElementDeclaration(); 
        xsdElementDeclaration.setElement(xsdParticle.getElement());
        xsdParticle.setContent(xsdElementDeclaration);
      }
      xsdElementDeclaration.setAnnotation(xsdAnnotation);
      annotationFacade = getAnnotationFacade();
    }
    annotationFacade.setAnnotations(annotations);
  }

  /**
   * Only the DOM child of the particle's element is removed. If there is no annotation, nothing
   * happens.
   */
  public void unsetAnnotations() {
    XSDAnnotation xsdAnnotation = getAnnotationFacade().wrapped();
    if (xsdAnnotation != null) {
      Element xsdAnnotationElement = xsdAnnotation.getElement();
      xsdParticle.getElement().removeChild(xsdAnnotationElement);
    }
  }

  /**
   * A primitive id gives "xsd:" plus the mapped XSD local name, for example "xsd:string". Any
   * other datatype uses the prefix mapped to its namespace. A name ending in "$anonymous", such as
   * "Person$anonymous", gives "tns:Person". An empty name returns null.
   */
  private String getType(Datatype datatype, Map<String, String> namespaceToQNamePrefixMap) {
    String typePrefix;
    String typeName;
    Long datatypeId = datatype.getId();
    if (isXsdPrimitiveType(datatypeId)) {
      typePrefix = PFX_XSD;
      typeName = XmlSchemaTypeMappings.getXsType(datatypeId).getLocalPart();
    } else {
      String namespace = datatype.getNamespace();
      typePrefix = namespaceToQNamePrefixMap.get(namespace);
      String nameWithinNamespace = datatype.getNameWithinNamespace();
      if (EMPTY_ELEMENT_NAME.equals(nameWithinNamespace)) {
        return null;
      }
      if (nameWithinNamespace.endsWith("$anonymous")) {
        typeName = StringUtils.removeEnd(nameWithinNamespace, "$anonymous");
      } else {
        typeName = nameWithinNamespace;
      }
    }
    String xsdType = new StringBuilder(typePrefix).append(":").append(typeName).toString();
    return xsdType;
  }

  /**
   * Shared with XSDSchemaFacade, which uses it to skip directives for primitive element types.
   */
  static boolean isXsdPrimitiveType(Long typeId) {
    return XmlSchemaTypeMappings.getAppianTypeIdsForXsdPrimitiveTypes().contains(typeId);
  }

  @Override
  public XSDParticle wrapped() {
    return xsdParticle;
  }

  public static XSDParticleFacade wrap(XSDParticle xsdParticle, ExtendedTypeService ets) {
    EObjectTraverser traverser = new EObjectTraverser(xsdParticle);
    return new XSDParticleFacade(traverser, xsdParticle, ets);
  }

  /**
   * A type attribute value split at its first colon. It is compared against the incoming datatype
   * in setType.
   */
  static class TypeAttribute {

    private final String prefixedName;
    private final String prefix;
    private final String name;

    private TypeAttribute(String prefixedName, String prefix, String name) {
      this.prefixedName = prefixedName;
      this.prefix = prefix;
      this.name = name;
    }

    boolean isXsdType() {
      return PFX_XSD.equals(prefix);
    }

    String getPrefixedName() {
      return prefixedName;
    }

    String getPrefix() {
      return prefix;
    }

    String getName() {
      return name;
    }

    /**
     * "xsd:string" gives the prefix "xsd" and the name "string". A value with no colon, such as
     * "string", gives an empty prefix, because indexOf returns -1 and substring(0) keeps the whole
     * text. A null or empty value gives three empty strings.
     */
    static TypeAttribute from(String prefixedName) {
      if (Strings.isNullOrEmpty(prefixedName)) {
        return new TypeAttribute("", "", "");
      }
      int separatorIndex = prefixedName.indexOf(":");
      String typePrefix = separatorIndex == -1 ? "" : prefixedName.substring(0, separatorIndex);
      String typeName = prefixedName.substring(separatorIndex + 1, prefixedName.length());
      return new TypeAttribute(prefixedName, typePrefix, typeName);
    }
  }
}
