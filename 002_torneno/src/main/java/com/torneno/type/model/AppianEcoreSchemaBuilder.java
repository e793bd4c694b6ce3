/*
 * Extends EMF's XSD builder so that an Ecore package becomes a schema that brings back XML details
 * the Ecore model lost: original type names, anonymous types, cross-namespace references, choice
 * groups and nillable flags. While super.buildSchema runs, the overridden build hooks record
 * components in the instance's sets and maps. buildSchema then applies those fixes in a fixed
 * order, refreshes the DOM and clears most of the collections. getTypeDefinition and
 * getElementDeclaration find a datatype's built type through the extended metadata and the
 * inherited component map, then edit that cached XSD model for each request. Cross-namespace
 * element references are kept after building so getCrossNamespaceElementRefs can return them.
 */
package com.torneno.type.model;

import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.config.xsd.XmlSchemaTypeMappings;
import com.torneno.type.config.xsd.XsdUtils;
import com.torneno.type.util.DatatypeUtils;
import com.torneno.type.util.Datatypes;
import com.torneno.util.DOMUtils;
import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xsd.XSDAnnotation;
import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDAttributeUse;
import org.eclipse.xsd.XSDComplexTypeContent;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDComponent;
import org.eclipse.xsd.XSDCompositor;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSchemaContent;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTerm;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.XSDWildcard;
import org.eclipse.xsd.ecore.EcoreSchemaBuilder;
import org.eclipse.xsd.util.XSDConstants;
import org.springframework.util.CollectionUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AppianEcoreSchemaBuilder extends EcoreSchemaBuilder {
 private static final Logger LOG = Logger.getLogger(AppianEcoreSchemaBuilder.class);
    /**
     * Set on every package before it is built, so the schema's target namespace is written under
     * this prefix.
     */
    private static final String PFX_TNS = "tns";

 /**
  * Resolves a datatype's namespace to its EPackage in getElementDeclaration.
  */
 private final EPackage.Registry registry;
 /**
  * The same object handed to super, cast back once so the custom lookups can be reached without
  * casting at each call.
  */
 private final AppianExtendedMetaData appianExtendedMetaData;
 /**
  * Built type definition mapped to its original XML name. Filled in buildTypeDefinition and
  * applied late in buildSchema, after anonymous types have lost their names.
  */
 private final Map<XSDTypeDefinition, String> originalXmlNameMap;
 /**
  * Types whose classifier is flagged as top-level anonymous. Each one becomes a global element
  * carrying the type anonymously.
  */
 private final Set<XSDTypeDefinition> topLevelAnonymousTypes;
 /**
  * Elements and attributes whose feature type is anonymous. Their named type definitions are
  * inlined into the declaration after building.
  */
 private final Set<XSDElementDeclaration> anonymousTypeElements;
 private final Set<XSDAttributeDeclaration> anonymousTypeAttributes;
 /**
  * Simple types whose base, item or member types are anonymous, collected so those types can be
  * nested inside the owning simple type.
  */
 private final Set<XSDSimpleTypeDefinition> anonymousXsdBaseTypes;
 private final Set<XSDSimpleTypeDefinition> anonymousXsdItemTypes;
 private final Set<XSDSimpleTypeDefinition> anonymousXsdMemberTypes;
 /**
  * Referenced type mapped to its original name, used when an element or attribute points at a type
  * in another namespace. The key is the referenced type itself.
  */
 private final Map<XSDTypeDefinition, String> xNsRefsAndAttributesToOriginalXmlNameMap;
 /**
  * Owning type mapped to the original name of its base or item type when that type lives in
  * another namespace.
  */
 private final Map<XSDTypeDefinition, String> xNsBaseItemTypesToOriginalXmlNameMap;
 /**
  * Union type mapped to an inner map of cross-namespace member type to original name. Only unions
  * with at least one named member are stored.
  */
 private final Map<XSDSimpleTypeDefinition, Map<XSDSimpleTypeDefinition, String>> xNsMemberTypesToOriginalXmlNameMap;
 /**
  * Top-level anonymous type mapped to the elements that used it. updateAnonymousTopLevelTypes
  * later turns those elements into references to the new global element.
  */
 private final Map<XSDTypeDefinition, Set<XSDElementDeclaration>> elementRefs;
 /**
  * Every complex type built with simple content, checked after building for bases that were
  * derived by restriction.
  */
 private final Set<XSDComplexTypeDefinition> complexTypesWithSimpleContent;
 /**
  * Type QName mapped to a list. The list's first entry is the type's own QName, followed by the
  * element references recorded for it. clean never empties this map, so entries build up across
  * schemas.
  */
 private final Map<QName, List<QName>> xNsTypeToElementRefs;


 public AppianEcoreSchemaBuilder(EPackage.Registry registry) {
  super(new AppianExtendedMetaData(registry));
  this.registry = registry;
  this.appianExtendedMetaData = (AppianExtendedMetaData) extendedMetaData;
  this.originalXmlNameMap = new LinkedHashMap<>();
  this.xNsRefsAndAttributesToOriginalXmlNameMap = new LinkedHashMap<>();
  this.xNsBaseItemTypesToOriginalXmlNameMap = new LinkedHashMap<>();
  this.xNsMemberTypesToOriginalXmlNameMap = new LinkedHashMap<>();
  this.elementRefs = new LinkedHashMap<>();
  this.anonymousTypeElements = new LinkedHashSet<>();
  this.anonymousTypeAttributes = new LinkedHashSet<>();
  this.topLevelAnonymousTypes = new LinkedHashSet<>();
  this.anonymousXsdBaseTypes = new LinkedHashSet<>();
  this.anonymousXsdItemTypes = new LinkedHashSet<>();
  this.anonymousXsdMemberTypes = new LinkedHashSet<>();
  this.complexTypesWithSimpleContent = new LinkedHashSet<>();
  this.xNsTypeToElementRefs = new LinkedHashMap<>();
 }


 /**
  * Returns the built type for a datatype and then changes it in place. Union datatypes get the
  * fault treatment, others get their choice groups, and the nillable fix runs only if requested.
  */
 public XSDTypeDefinition getTypeDefinition(EPackage ePackage, Datatype datatype, TypeService ts, boolean fixFieldNillableAttr) {
  final Long datatypeModelId = Long.valueOf(datatype.getExternalTypeId());
  // The result is discarded. This call makes the package's schema get built (or reused), so the
  // inherited component map holds an entry for the classifier.
  getSchema(ePackage);
  final EClassifier eClassifier = appianExtendedMetaData.getTypeByDatatypeModelId(datatypeModelId);
  // May be null if the classifier was never mapped. The handlers below test instanceof first, so a
  // null simply passes through unchanged.
  final XSDTypeDefinition xsdTypeDefinition = (XSDTypeDefinition) eModelElementToXSDComponentMap.get(eClassifier);
  // handleWsFault returns early once the group is already a choice, so calling it again on the
  // cached schema changes nothing.
  if (datatype.isUnionType()) {
   handleWsFault(xsdTypeDefinition);
  } else {
   handleXsdChoiceGroups(xsdTypeDefinition, datatype, ts);
  }
  if (fixFieldNillableAttr) {
   handleFieldsNillableAttr(xsdTypeDefinition, datatype);
  }
  return xsdTypeDefinition;
 }


 public XSDElementDeclaration getElementDeclaration(Datatype datatype, boolean fixFieldNillableAttr) {
  // Resolves the package from the datatype's namespace, builds or reuses its schema and finds the
  // datatype's type in the same way as getTypeDefinition.
  final EPackage ePackage = registry.getEPackage(datatype.getNamespace());
  final Long datatypeModelId = Long.valueOf(datatype.getExternalTypeId());
  final XSDSchema xsdSchema = getSchema(ePackage);
  final EClassifier eClassifier = appianExtendedMetaData.getTypeByDatatypeModelId(datatypeModelId);
  final XSDTypeDefinition typeDefinition = (XSDTypeDefinition) eModelElementToXSDComponentMap.get(eClassifier);
  final EList<XSDElementDeclaration> elementDeclarations = xsdSchema.getElementDeclarations();
  // Linear scan of the top-level element declarations. A match needs the very same type object
  // (identity, not equality). The first match is returned. Without a match the result is null and
  // no nillable fix is applied.
  for (XSDElementDeclaration elementDeclaration : elementDeclarations) {
   if (elementDeclaration.getType() == typeDefinition) {
    if (fixFieldNillableAttr) {
     handleFieldsNillableAttr(typeDefinition, datatype);
    }
    return elementDeclaration;
   }
  }
  return null;
 }


 /**
  * Only complex types whose content is a particle holding a model group are changed. Other shapes,
  * and null, fall through unchanged.
  */
 private void handleFieldsNillableAttr(XSDTypeDefinition xsdTypeDefinition, Datatype datatype) {
  if (!(xsdTypeDefinition instanceof XSDComplexTypeDefinition)) {
   return;
  }
  XSDComplexTypeDefinition xsdComplexTypeDefinition = (XSDComplexTypeDefinition)xsdTypeDefinition;

  if (xsdComplexTypeDefinition.getContent() instanceof XSDParticle) {
   XSDParticle xsdParticle = (XSDParticle) xsdComplexTypeDefinition.getContent();
   if (xsdParticle.getContent() instanceof XSDModelGroup) {
    XSDModelGroup xsdModelGroup = (XSDModelGroup)xsdParticle.getContent();
    EList<XSDParticle> particles = xsdModelGroup.getParticles();
    for (XSDParticle particle: particles) {
     // Only element particles that XsdUtils reports as multiple are changed. Single-valued
     // elements keep the nillable value they were built with.
     if (particle.getContent() instanceof XSDElementDeclaration && XsdUtils.isMultiple(particle)) {
      XSDElementDeclaration elementDeclaration = (XSDElementDeclaration) particle.getContent();
      // The flag is looked up by element name. 1 makes the element nillable, any other non-null
      // value such as 0 makes it non-nillable, and null leaves it unchanged.
      Long isNillable = DatatypeUtils.getXsdNillableFlagForInstanceProperty(datatype, elementDeclaration.getName());
      if (isNillable != null) {
       elementDeclaration.setNillable(Long.valueOf(1L).equals(isNillable));
      }
     }
    }
   }
  }
 }


 public QName getXmlName(EClassifier eClassifier) {
  // Splits the classifier's URI at the last '#'. For example "urn:x#Person" gives namespace
  // "urn:x" and local part "Person". A URI without '#' becomes a local part with no namespace.
  String uri = getURI(eClassifier);
  int fragmentIndex = uri.lastIndexOf('#');
  if (fragmentIndex == -1) {
   return new QName(uri);
  }
  return new QName(uri.substring(0, fragmentIndex), uri.substring(fragmentIndex + 1));
 }


 @Override
 protected final XSDSchema buildSchema(EPackage ePackage) {
  ePackage.setNsPrefix(PFX_TNS);
  // The hooks below run inside this call and fill the collections. Everything after it rewrites
  // the built schema.
  final XSDSchema xsdSchema = super.buildSchema(ePackage);
  // Anonymous elements must come first. Besides inlining types, this records the elementRefs that
  // updateAnonymousTopLevelTypes needs later on.
  updateAnonymousTypeElements(anonymousTypeElements);
  updateAnonymousTypeAttributes(anonymousTypeAttributes);
  updateAnonymousBaseTypes(anonymousXsdBaseTypes);
  updateAnonymousItemTypes(anonymousXsdItemTypes);
  updateAnonymousMemberTypes(anonymousXsdMemberTypes);
  updateXmlNamesForXNsMemberTypes(xNsMemberTypesToOriginalXmlNameMap);
  updateXmlNamesForXNsBaseItemTypes(xNsBaseItemTypesToOriginalXmlNameMap);
  // Renaming comes after the inlining steps. updateXmlNames skips types whose name is null, so
  // types that were just made anonymous stay unnamed.
  updateXmlNames(xNsRefsAndAttributesToOriginalXmlNameMap);
  updateXmlNames(originalXmlNameMap);
  updateComplexTypesWithSimpleContentExtendingByRestriction(complexTypesWithSimpleContent);
  // Runs after renaming, so the "_._type" check and the derived element name use the name left by
  // updateXmlNames.
  updateAnonymousTopLevelTypes(xsdSchema, topLevelAnonymousTypes);
  // Some steps above edit the DOM directly and others edit only the model. This re-serializes the
  // model so the two match.
  xsdSchema.updateElement(true);
  // Clearing happens after the schema is finished, so nothing recorded for this package carries
  // over into the next build. elementRefs and xNsTypeToElementRefs are not cleared here.
  clean();
  return xsdSchema;
 }


 // clean the maps not to leak the components.
 private void clean() {
  originalXmlNameMap.clear();
  xNsRefsAndAttributesToOriginalXmlNameMap.clear();
  xNsMemberTypesToOriginalXmlNameMap.clear();
  xNsBaseItemTypesToOriginalXmlNameMap.clear();
  anonymousTypeElements.clear();
  anonymousTypeAttributes.clear();
  topLevelAnonymousTypes.clear();
  anonymousXsdBaseTypes.clear();
  anonymousXsdItemTypes.clear();
  anonymousXsdMemberTypes.clear();
  complexTypesWithSimpleContent.clear();
 }


 @Override
 protected String handlePrefix(Map<String, String> prefixToNsUri, String preferredPrefix, String nsUri) {
  // Only logs the chosen prefix. The message is built only when debug is on.
  String prefix = super.handlePrefix(prefixToNsUri, preferredPrefix, nsUri);
  if (LOG.isDebugEnabled()) {
   LOG.debug("Using prefix \"" + prefix + "\" for namespace \"" + nsUri + "\". preferredPrefix=" + preferredPrefix + ", prefixToNsUri=" + prefixToNsUri);
  }
  return prefix;
 }


 protected void updateAnonymousTypeElements(Set<XSDElementDeclaration> anonymousTypeElements) {
  // Element references are skipped because their type belongs to the referenced global element.
  // The type is read before that check, but it is not used for references.
  for (XSDElementDeclaration xsdElementDeclaration : anonymousTypeElements) {
   final XSDTypeDefinition xsdTypeDefinition = xsdElementDeclaration.getTypeDefinition();
   if (xsdElementDeclaration.isElementDeclarationReference()) {
    continue;
   }
   EClassifier eClassifier =(EClassifier) xsdComponentToEModelElementMap.get(xsdTypeDefinition);
   boolean isTopLevelAnonymousXsdType = appianExtendedMetaData.isTopLevelAnonymousXsdType(eClassifier);
   // A top-level anonymous type cannot be inlined here, because it becomes its own global element.
   // The element is parked in elementRefs so it can be redirected to that element later.
   if (isTopLevelAnonymousXsdType) {
    Set<XSDElementDeclaration> elements = elementRefs.get(xsdTypeDefinition);
    if (elements == null) {
     elements = new HashSet<>();
     elementRefs.put(xsdTypeDefinition, elements);
    }
    elements.add(xsdElementDeclaration);
   } else {
    // The name is cleared before inlining because an anonymous type definition must carry no name.
    xsdTypeDefinition.setName(null);
    xsdElementDeclaration.setAnonymousTypeDefinition(xsdTypeDefinition);
   }
  }
 }


 protected void updateAnonymousTypeAttributes(Set<XSDAttributeDeclaration> anonymousTypeAttributes) {
  // Same inlining as for elements, but attributes have no top-level anonymous case, so every
  // recorded attribute gets its type inlined.
  for (XSDAttributeDeclaration xsdAttributeDeclaration : anonymousTypeAttributes) {
   XSDSimpleTypeDefinition xsdTypeDefinition = xsdAttributeDeclaration.getTypeDefinition();
   xsdTypeDefinition.setName(null);
   xsdAttributeDeclaration.setAnonymousTypeDefinition(xsdTypeDefinition);
  }
 }


 protected void updateAnonymousBaseTypes(Set<XSDSimpleTypeDefinition> anonymousBaseTypes) {
  // The base type is moved into the simple type's contents. The DOM attribute is then removed so
  // the restriction no longer points, by name, at a type that now has none.
  for (XSDSimpleTypeDefinition xsdSimpleTypeDefinition : anonymousBaseTypes) {
   XSDSimpleTypeDefinition baseTypeDefinition = xsdSimpleTypeDefinition.getBaseTypeDefinition();
   baseTypeDefinition.setName(null);
   xsdSimpleTypeDefinition.getContents().add(baseTypeDefinition);
   removeDomAttributeFromSimpleType(xsdSimpleTypeDefinition, "base");
  }
 }


 protected void updateAnonymousItemTypes(Set<XSDSimpleTypeDefinition> anonymousItemTypes) {
  // Same as for base types, but for a list's item type, dropping the itemType attribute.
  for (XSDSimpleTypeDefinition xsdSimpleTypeDefinition : anonymousItemTypes) {
   XSDSimpleTypeDefinition itemTypeDefinition = xsdSimpleTypeDefinition.getItemTypeDefinition();
   itemTypeDefinition.setName(null);
   xsdSimpleTypeDefinition.getContents().add(itemTypeDefinition);
   removeDomAttributeFromSimpleType(xsdSimpleTypeDefinition, "itemType");
  }
 }


 protected void updateAnonymousMemberTypes(Set<XSDSimpleTypeDefinition> anonymousMemberTypes) {
  // Every member type of a recorded union is inlined, not only the anonymous ones. The memberTypes
  // attribute is then removed once, after the loop.
  for (XSDSimpleTypeDefinition xsdSimpleTypeDefinition : anonymousMemberTypes) {
   EList<XSDSimpleTypeDefinition> memberTypeDefinitions = xsdSimpleTypeDefinition.getMemberTypeDefinitions();
   EList<XSDSimpleTypeDefinition> contents = xsdSimpleTypeDefinition.getContents();
   for (XSDSimpleTypeDefinition memberTypeDefinition : memberTypeDefinitions) {
    memberTypeDefinition.setName(null);
    contents.add(memberTypeDefinition);
   }
   removeDomAttributeFromSimpleType(xsdSimpleTypeDefinition, "memberTypes");
  }
 }


 private void removeDomAttributeFromSimpleType(XSDSimpleTypeDefinition xsdSimpleTypeDefinition, String attributeName) {
  // Assumes the simple type's first DOM child is the derivation element (restriction, list or
  // union) that carries the attribute being removed.
  Node simpleTypeChildNode = xsdSimpleTypeDefinition.getElement().getFirstChild();
  if (simpleTypeChildNode.hasAttributes()) {
   simpleTypeChildNode.getAttributes().removeNamedItem(attributeName);
  }
 }


 protected void updateXmlNames(Map<XSDTypeDefinition, String> originalXmlNameMap) {
  for (Map.Entry<XSDTypeDefinition, String> entry : originalXmlNameMap.entrySet()) {
   final XSDTypeDefinition xsdTypeDefinition = entry.getKey();
   // A null name marks a type that was made anonymous earlier. Giving it a name again would turn
   // it back into a named type.
   if (xsdTypeDefinition.getName() != null) {
    xsdTypeDefinition.setName(entry.getValue());
   }
  }
 }


 protected void updateXmlNamesForXNsMemberTypes(Map<XSDSimpleTypeDefinition, Map<XSDSimpleTypeDefinition, String>> originalXmlNameForMemberTypesMap) {
  // For each recorded union, only member types listed in its inner map are renamed. The renamed
  // objects are the referenced definitions from the other namespace.
  for (Map.Entry<XSDSimpleTypeDefinition, Map<XSDSimpleTypeDefinition, String>> entry : originalXmlNameForMemberTypesMap.entrySet()) {
   XSDSimpleTypeDefinition unionType = entry.getKey();
   Map<XSDSimpleTypeDefinition, String> memberTypeToOriginalXmlNameMap = entry.getValue();
   List<XSDSimpleTypeDefinition> memberTypeDefinitions = unionType.getMemberTypeDefinitions();
   for (XSDSimpleTypeDefinition memberTypeDefinition : memberTypeDefinitions) {
    if (memberTypeToOriginalXmlNameMap.containsKey(memberTypeDefinition)) {
     String originalXmlName = memberTypeToOriginalXmlNameMap.get(memberTypeDefinition);
     memberTypeDefinition.setName(originalXmlName);
    }
   }
  }
 }


 protected void updateXmlNamesForXNsBaseItemTypes(Map<XSDTypeDefinition, String> originalXmlNameMap) {
  for (Map.Entry<XSDTypeDefinition, String> entry : originalXmlNameMap.entrySet()) {
   String originalXmlName = entry.getValue();
   XSDTypeDefinition typeDef = entry.getKey();
   // For a list type, the item type gets the original name unless it is an XSD or EMF type.
   if (typeDef instanceof XSDSimpleTypeDefinition) {
    XSDSimpleTypeDefinition simpleTypeDefinition = ((XSDSimpleTypeDefinition)typeDef).getItemTypeDefinition();
    if (simpleTypeDefinition != null && !AppianExtendedMetaData.isXsdOrEmfNamespace(simpleTypeDefinition.getTargetNamespace())) {
     simpleTypeDefinition.setName(originalXmlName);
    }
   }
   // The base type gets the same recorded name under the same namespace test. So one entry may
   // rename both an item type and a base type.
   XSDTypeDefinition baseType = typeDef.getBaseType();
   if (baseType != null && !AppianExtendedMetaData.isXsdOrEmfNamespace(baseType.getTargetNamespace())) {
    typeDef.getBaseType().setName(originalXmlName);
   }
  }
 }


 @Override
 protected XSDComplexTypeDefinition buildComplexTypeDefinition(XSDSchema xsdSchema, EClass eClass) {
  final XSDComplexTypeDefinition xsdComplexTypeDefinition = super.buildComplexTypeDefinition(xsdSchema, eClass);
  final XSDTypeDefinition baseTypeDef = xsdComplexTypeDefinition.getBaseType();
  // XSD and EMF base types are never renamed. Only bases from another user namespace are recorded,
  // keyed by this complex type.
  if (baseTypeDef != null && !AppianExtendedMetaData.isXsdOrEmfNamespace(baseTypeDef.getTargetNamespace())) {
   if (isCrossNamespacesTypeDefinition(xsdComplexTypeDefinition.getTargetNamespace(), baseTypeDef)) {
    List<EClass> baseTypeEClassifiers = eClass.getESuperTypes();
    // Every EMF supertype writes under the same key. When several have an original name, the last
    // one in the list wins.
    for (EClass baseTypeEClassifier: baseTypeEClassifiers) {
     handleCrossNamespaceTypeReferences(xsdComplexTypeDefinition.getTargetNamespace(), xsdComplexTypeDefinition, baseTypeDef, baseTypeEClassifier);
    }
   }
  }
  return xsdComplexTypeDefinition;
 }


 /**
  * XSD Schema specifies simpleContent can only extend a type by extension. If the simpleContent extended a type declared in the XSD
  * by restriction, the base is changed to the type from which that type was restricted, and an error is logged.
  *
  * @param simpleContentTypes set of ComplexTypes with simple content
  */
 private void updateComplexTypesWithSimpleContentExtendingByRestriction(Set<XSDComplexTypeDefinition> simpleContentTypes) {
  for (XSDComplexTypeDefinition xsdComplexTypeDefinition : simpleContentTypes) {
   // Assumes the base of a simple-content complex type is a simple type. An anonymous base
   // classifier is taken as the sign that the base was derived by restriction. Example: simple
   // content based on an anonymous restriction of xs:string is rebased onto xs:string.
   XSDSimpleTypeDefinition xsdSimpleTypeDefinition = (XSDSimpleTypeDefinition) xsdComplexTypeDefinition.getBaseTypeDefinition();
   EClassifier eClassifier = (EClassifier) xsdComponentToEModelElementMap.get(xsdSimpleTypeDefinition);
   if (eClassifier != null && appianExtendedMetaData.isAnonymous(eClassifier)) {
    LOG.error("ComplexTypes with simpleContent extending a type by restriction are not supported. The restriction is changed to be a extension. Found in type \"" + xsdComplexTypeDefinition.getName() + "\"");
    xsdComplexTypeDefinition.setBaseTypeDefinition(xsdSimpleTypeDefinition.getBaseTypeDefinition());
   }
  }
 }


 protected void updateAnonymousTopLevelTypes(XSDSchema xsdSchema, Set<XSDTypeDefinition> anonymousTypes) {
  final EList<XSDSchemaContent> contents = xsdSchema.getContents();
  // Each type becomes a new global element named after the type minus the "_._type" suffix. For
  // example "Order_._type" gives element "Order". A name without the suffix is logged, but its
  // last seven characters are still cut off.
  for (XSDTypeDefinition xsdTypeDefinition : anonymousTypes) {
   final String typeName = xsdTypeDefinition.getName();
   if (!typeName.endsWith("_._type")) {
    LOG.error("The anonymous type \"" + typeName + "\" was not merged back into its referencing XSD component. This may be a special type of XSD anonymous references that is not supported");
   }

   final XSDElementDeclaration xsdElementDeclaration = XSDFactory.eINSTANCE.createXSDElementDeclaration();
   // The name is cleared before the type is attached, so it becomes the element's anonymous type.
   xsdTypeDefinition.setName(null);
   xsdElementDeclaration.setAnonymousTypeDefinition(xsdTypeDefinition);
   xsdElementDeclaration.setTargetNamespace(xsdTypeDefinition.getTargetNamespace());
   xsdElementDeclaration.setName(typeName.substring(0, typeName.length() - "_._type".length()));
   contents.add(xsdElementDeclaration);
   //Update the reference to this element construct, if any
   Set<XSDElementDeclaration> elements = elementRefs.get(xsdTypeDefinition);
   if (elements != null) {
    // Each parked element loses its name, form, type and substitution group and resolves to the
    // new global element. This makes it a reference to that element.
    for (XSDElementDeclaration xsdElementUsingRef: elements) {
     xsdElementUsingRef.setName(null);
     xsdElementUsingRef.unsetForm();
     xsdElementUsingRef.setTypeDefinition(null);
     xsdElementUsingRef.setSubstitutionGroupAffiliation(null);
     xsdElementUsingRef.setResolvedElementDeclaration(xsdElementDeclaration);
    }
   }
  }
 }


 @Override
 protected XSDTypeDefinition buildTypeDefinition(XSDSchema xsdSchema, EClassifier eClassifier) {
  // A null from super means no type was built. It is returned as is and nothing is recorded.
  final XSDTypeDefinition xsdTypeDefinition = super.buildTypeDefinition(xsdSchema, eClassifier);
  if (xsdTypeDefinition == null) {
   return null;
  }

  final String xmlName = getOriginalXmlName(eClassifier);
  if (xmlName != null) {
   originalXmlNameMap.put(xsdTypeDefinition, xmlName);
  }
  // Recorded here and consumed by updateAnonymousTopLevelTypes at the end of buildSchema.
  if (appianExtendedMetaData.isTopLevelAnonymousXsdType(eClassifier)) {
   topLevelAnonymousTypes.add(xsdTypeDefinition);
  }
  return xsdTypeDefinition;
 }


 @Override
 protected XSDSimpleTypeDefinition buildSimpleContent(XSDComplexTypeDefinition xsdComplexTypeDefinition, EStructuralFeature eStructuralFeature) {
  XSDSimpleTypeDefinition simpleContent = super.buildSimpleContent(xsdComplexTypeDefinition, eStructuralFeature);
  // Every simple-content complex type is recorded. The restriction check happens later, once all
  // base types exist.
  complexTypesWithSimpleContent.add(xsdComplexTypeDefinition);
  return simpleContent;
 }


 @Override
 protected XSDSimpleTypeDefinition buildSimpleTypeDefinition(XSDSchema xsdSchema, EDataType eDataType) {
  final XSDSimpleTypeDefinition simpleTypeDefinition = super.buildSimpleTypeDefinition(xsdSchema, eDataType);
  if (simpleTypeDefinition == null) {
   return null;
  }

  String targetNamespace = xsdSchema.getTargetNamespace();
  EDataType baseType = extendedMetaData.getBaseType(eDataType);
  EDataType itemType = extendedMetaData.getItemType(eDataType);
  List<EDataType> memberTypes = extendedMetaData.getMemberTypes(eDataType);
  // Only one branch applies, tested in the order base, item, members. An anonymous type is queued
  // for inlining, otherwise its cross-namespace name is recorded.
  if (baseType != null) {
   if (hasAnonymousBaseType(baseType)) {
    anonymousXsdBaseTypes.add(simpleTypeDefinition);
   } else {
    handleCrossNamespaceTypeReferences(targetNamespace, simpleTypeDefinition, simpleTypeDefinition.getBaseTypeDefinition(), baseType);
   }
  } else if (itemType != null) {
   if (hasAnonymousItemType(itemType)) {
    anonymousXsdItemTypes.add(simpleTypeDefinition);
   } else {
    handleCrossNamespaceTypeReferences(targetNamespace, simpleTypeDefinition, simpleTypeDefinition.getItemTypeDefinition(), itemType);
   }
  } else if (!CollectionUtils.isEmpty(memberTypes)) {
    if (hasAnonymousMemberTypes(memberTypes)) {
    anonymousXsdMemberTypes.add(simpleTypeDefinition);
   } else {
    handleCrossNamespaceTypeReferences(targetNamespace, simpleTypeDefinition, memberTypes);
   }
  }
  return simpleTypeDefinition;
 }


 private void handleCrossNamespaceTypeReferences(String targetNamespace, XSDSimpleTypeDefinition simpleTypeDefinition, List<EDataType> memberTypes) {
  // Pairs member type definitions with the EMF member types by index, so both lists must hold the
  // same types in the same order.
  Map<XSDSimpleTypeDefinition, String> memberTypeToOriginalXmlNameMap = new LinkedHashMap<>();
  List<XSDSimpleTypeDefinition> memberTypeDefinitions = simpleTypeDefinition.getMemberTypeDefinitions();
  for (int i = 0; i < memberTypeDefinitions.size(); i++) {
   XSDSimpleTypeDefinition memberTypeDefinition = memberTypeDefinitions.get(i);
   if (isCrossNamespacesTypeDefinition(targetNamespace, memberTypeDefinition)) {
    String originalXmlName = getOriginalXmlName(memberTypes.get(i));
    if (originalXmlName != null) {
     memberTypeToOriginalXmlNameMap.put(memberTypeDefinition, originalXmlName);
    }
   }
  }

  // Unions with no cross-namespace member that has a name are not stored, which keeps
  // updateXmlNamesForXNsMemberTypes from looping over empty maps.
  if (!memberTypeToOriginalXmlNameMap.isEmpty()) {
   xNsMemberTypesToOriginalXmlNameMap.put(simpleTypeDefinition, memberTypeToOriginalXmlNameMap);
  }
 }


 private void handleCrossNamespaceTypeReferences(String targetNamespace, XSDTypeDefinition typeDefinition, XSDTypeDefinition baseOrItemType, EClassifier eClassifier) {
  // The entry is keyed by the owning type, not the referenced one, because
  // updateXmlNamesForXNsBaseItemTypes reaches the base or item type through its owner.
  if (isCrossNamespacesTypeDefinition(targetNamespace, baseOrItemType)) {
   String originalXmlName = getOriginalXmlName(eClassifier);
   if (originalXmlName != null) {
    xNsBaseItemTypesToOriginalXmlNameMap.put(typeDefinition, originalXmlName);
   }
  }
 }


 private void handleCrossNamespaceTypeReferences(String targetNamespace, XSDTypeDefinition xsdTypeDefinition, EClassifier eClassifier) {
  // The entry is keyed by the referenced type itself, because updateXmlNames renames that
  // definition directly.
  if (isCrossNamespacesTypeDefinition(targetNamespace, xsdTypeDefinition)) {
   String originalXmlName = getOriginalXmlName(eClassifier);
   if (originalXmlName != null) {
    xNsRefsAndAttributesToOriginalXmlNameMap.put(xsdTypeDefinition, originalXmlName);
   }
  }
 }

 private void handleCrossNamespaceElementReferences(EStructuralFeature eStructuralFeature) {
  // Only features whose namespace is set and differs from their containing class's namespace are
  // recorded.
  String elementNamespace = appianExtendedMetaData.getNamespace(eStructuralFeature);
  EClass eContainingClass = eStructuralFeature.getEContainingClass();
  String typeNamespace = appianExtendedMetaData.getNamespace(eContainingClass);
  if (elementNamespace != null && !elementNamespace.equals(typeNamespace)) {
   EClassifier eType = eStructuralFeature.getEType();
   // The original names must be present, since QName rejects a null local part.
   QName elementTypeQName = new QName(appianExtendedMetaData.getNamespace(eType), getOriginalXmlName(eType));
   // The local part packs the feature name, '?', and the element type's QName text. Example:
   // feature "item" whose type "Item" is in "urn:b" gives local part "item?{urn:b}Item" in the
   // feature's namespace.
   QName elementRef = new QName(elementNamespace, appianExtendedMetaData.getName(eStructuralFeature) + '?' + elementTypeQName);
   QName typeQName = new QName(typeNamespace, getOriginalXmlName(eContainingClass));
   // A new list starts with the type's own QName, so callers find the owning type at index 0,
   // followed by its references.
   List<QName> qNames = xNsTypeToElementRefs.computeIfAbsent(typeQName, qName -> Lists.newArrayList(qName));
   qNames.add(elementRef);
  }
 }

 public List<QName> getCrossNamespaceElementRefs(QName typeQName) {
  // Returns the stored list itself, or null for a type with no recorded cross-namespace
  // references.
  return xNsTypeToElementRefs.get(typeQName);
 }

 private static String getOriginalXmlName(EClassifier eClassifier) {
  // Null passes straight through. A found name has a possible EMF wrapper suffix stripped, so
  // wrapper types map back to the plain XML name.
  String originalXmlName = AppianExtendedMetaData.getOriginalXmlName(eClassifier);
  if (originalXmlName != null) {
   originalXmlName = AppianExtendedMetaData.stripPossibleEmfWrapperTypeSuffix(originalXmlName);
  }
  return originalXmlName;
 }


 /**
  * Schema-for-schema types never count as cross-namespace. Example: target "urn:a" with a type in
  * "urn:b" gives true, and xs:string gives false. targetNamespace must not be null.
  */
 private boolean isCrossNamespacesTypeDefinition(String targetNamespace, XSDTypeDefinition xsdTypeDefinition) {
  return !XSDConstants.isSchemaForSchemaNamespace(xsdTypeDefinition.getTargetNamespace())
   && !targetNamespace.equals(xsdTypeDefinition.getTargetNamespace());
 }


 private boolean hasAnonymousBaseType(EDataType baseType) {
  return baseType != null && appianExtendedMetaData.isAnonymousXsdBaseItemMemberType(baseType);
 }


 private boolean hasAnonymousItemType(EDataType itemType) {
  return itemType != null && appianExtendedMetaData.isAnonymousXsdBaseItemMemberType(itemType);
 }


 /**
  * True as soon as one member is anonymous. A null or empty list gives false.
  */
 private boolean hasAnonymousMemberTypes(List<EDataType> memberTypes) {
  if (!CollectionUtils.isEmpty(memberTypes)) {
   for (EDataType memberType : memberTypes) {
    if (appianExtendedMetaData.isAnonymousXsdBaseItemMemberType(memberType)) {
     return true;
    }
   }
  }
  return false;
 }


 @Override
 protected boolean isIgnoredAnnotationSource(String sourceURI) {
  // Also ignores this class's own extended-metadata annotation source, so its bookkeeping details
  // are never written out as appinfo.
  return "http:///com/appian/ExtendedMetaData".equals(sourceURI) || super.isIgnoredAnnotationSource(sourceURI);
 }


 @Override
 protected XSDParticle buildElementParticle(XSDComplexTypeDefinition xsdComplexTypeDefinition,
  EStructuralFeature eStructuralFeature)
 {
  final XSDParticle elementParticle = super.buildElementParticle(xsdComplexTypeDefinition, eStructuralFeature);
  // Wildcard or group particles have no element declaration and are returned untouched.
  if (!(elementParticle.getContent() instanceof XSDElementDeclaration)) {
   return elementParticle;
  }
  final XSDElementDeclaration elementDeclaration = (XSDElementDeclaration) elementParticle.getContent();
  final EClassifier eType = eStructuralFeature.getEType();
  // Anonymous-type elements are only queued here. Otherwise the type's cross-namespace name is
  // recorded, and element references also record their cross-namespace element reference.
  if (appianExtendedMetaData.isAnonymousXsdType(eType)) {
   anonymousTypeElements.add(elementDeclaration);
  } else {
   XSDTypeDefinition xsdTypeDefinition = elementDeclaration.getTypeDefinition();
   // A reference may have no type of its own, so it is checked for null before the namespace test.
   if (xsdTypeDefinition != null) {
    String targetNamespace = xsdComplexTypeDefinition.getTargetNamespace();
    handleCrossNamespaceTypeReferences(targetNamespace, xsdTypeDefinition, eType);
   }
   if (elementDeclaration.isElementDeclarationReference()) {
    handleCrossNamespaceElementReferences(eStructuralFeature);
   }
  }
  return elementParticle;
 }


 @Override
 protected XSDAttributeUse buildAttributeUse(XSDComplexTypeDefinition xsdComplexTypeDefinition,
  EStructuralFeature eStructuralFeature)
 {
  final XSDAttributeUse attributeUse = super.buildAttributeUse(xsdComplexTypeDefinition, eStructuralFeature);
  final XSDAttributeDeclaration attributeDeclaration = attributeUse.getAttributeDeclaration();
  // Mirrors buildElementParticle for attributes. Either the anonymous type is queued or the
  // attribute type's cross-namespace name is recorded.
  if (appianExtendedMetaData.isAnonymousXsdType(eStructuralFeature.getEType())) {
   anonymousTypeAttributes.add(attributeDeclaration);
  } else {
   String targetNamespace = xsdComplexTypeDefinition.getTargetNamespace();
   handleCrossNamespaceTypeReferences(targetNamespace, attributeDeclaration.getTypeDefinition(), eStructuralFeature.getEType());
  }
  return attributeUse;
 }


 @Override
 protected XSDWildcard buildElementWildcard(XSDComplexTypeDefinition xsdComplexTypeDefinition,
  EStructuralFeature eStructuralFeature)
 {
  final XSDWildcard xsdWildcard = super.buildElementWildcard(xsdComplexTypeDefinition, eStructuralFeature);
  if (xsdWildcard != null && xsdWildcard.getContainer() instanceof XSDParticle) {
   final XSDParticle xsdParticle = (XSDParticle) xsdWildcard.getContainer();
   // Copies the feature's bounds onto the wildcard particle when they differ from the default 1.
   // EMF and the XSD model both use -1 for unbounded, so 0..* gives minOccurs 0 and maxOccurs
   // unbounded.
   if (eStructuralFeature.getLowerBound() != 1) {
    xsdParticle.setMinOccurs(eStructuralFeature.getLowerBound());
   }
   if (eStructuralFeature.getUpperBound() != 1) {
    xsdParticle.setMaxOccurs(eStructuralFeature.getUpperBound());
   }
   return xsdWildcard;
  }
  return xsdWildcard;
 }




 /**
  * Creates a combination of xsd:annotation/xsd:appinfo and xsd:annotation/xsd:documentation based on the content of the given
  * annotations.
  *
  * <p>
  *
  * Each detail of a non-ignored annotation source is written as appinfo for that source; other custom handling can be provided by
  * implementing the methods {@link #createAnnotation(XSDComponent, String, String, String)} and
  * {@link #createEcoreAnnotation(Map, Element, String, String)}.
  *
  */
 protected void buildAnnotations(XSDComponent xsdComponent, EModelElement eModelElement) {
  for (EAnnotation eAnnotation: eModelElement.getEAnnotations()) {
   final String source = eAnnotation.getSource();
   if (!isIgnoredAnnotationSource(source)) {
    for (Map.Entry<String, String> entry: eAnnotation.getDetails().entrySet()) {
     final String key = entry.getKey();
     final String value = entry.getValue();
     // Details with a null key or value are skipped.
     if (key != null && value != null) {
      createAnnotation(xsdComponent, source, key, value);
     }
    }
   }
  }
  // Ecore documentation is written separately as user info on the same annotation.
  final String documentation = EcoreUtil.getDocumentation(eModelElement);
  if (documentation != null) {
   final XSDAnnotation xsdAnnotation = buildAnnotation(xsdComponent, eModelElement);
   if (xsdAnnotation != null) {
    createUserInfo(xsdAnnotation, documentation);
   }
  }
 }


 /**
  * Converts an XSDAnnotation which was created from one of the EClass/EAttr/EReference's EAnnotation collection into a useful form for future
  * reference.
  *
  * @param namespace the associated configuration's XML namespace
  * @param key the annotation's key
  * @param value the annotation's value
  */
 protected void createAnnotation(XSDComponent xsdComponent, String namespace, String key, String value) {
  EModelElement eModelElement = (EModelElement)xsdComponentToEModelElementMap.get(xsdComponent);
  // For the "appian.jpa" source on a classifier, the stored original annotation value replaces the
  // detail value when one exists.
  if ("appian.jpa".equals(namespace) && eModelElement instanceof EClassifier) {
   EClassifier eClassifier = (EClassifier)eModelElement;
   String teneoAnnotationValue = appianExtendedMetaData.getOriginalTeneoAnnotationValue(eClassifier);
   if (teneoAnnotationValue != null) {
    value = teneoAnnotationValue;
   }
  }
  final XSDAnnotation xsdAnnotation = buildAnnotation(xsdComponent, eModelElement);
  final Element annotationElement = xsdAnnotation.getElement();
  final Element appInfoElement = xsdAnnotation.createApplicationInformation(namespace);
  final Document document = xsdAnnotation.getSchema().getDocument();

  try {
   // The value is wrapped in a dummy element and parsed, so markup inside it becomes real child
   // nodes. Example: "a<b/>" yields text "a" and element b under appinfo.
   Node appInfoElementContent = DOMUtils.parse("<o>" + value + "</o>");
   appInfoElementContent = document.importNode(appInfoElementContent, true);
   NodeList childNodes = appInfoElementContent.getChildNodes();
   // appendChild moves each node out of the imported wrapper, so the live child list shrinks and
   // item(0) is always the next node.
   while (childNodes.getLength() > 0) {
    appInfoElement.appendChild(childNodes.item(0));
   }
  } catch (Exception e) {
   // A value that is not well-formed XML, such as "a < b", is kept verbatim as one text node.
   appInfoElement.appendChild(document.createTextNode(value));
  }
  annotationElement.appendChild(appInfoElement);
 }


 /**
  * Writes no ecore annotation attributes onto the DOM element.
  *
  * @param qNamePrefixToNamespaceMap map between the namespaces
  * @param element the element the attribute would be written to
  * @param key the name of the key
  * @param value the annotation value
  */
 @SuppressWarnings("unused")
 protected void createEcoreAnnotation(Map<String, String> qNamePrefixToNamespaceMap, Element element, String key, String value) {
  // Do nothing.
  return;
 }


 /**
  * Marks the element of a particle as nillable when its ecore annotation declares it unsettable.
  *
  * @param xsdComponent the component built to which the annotation will be attached
  * @param key the annotation key
  * @param value the annotation value
  */
 protected void createEcoreAnnotation(XSDComponent xsdComponent, String key, String value) {
  // Boolean.valueOf accepts "true" in any case. Every other key or value leaves the component
  // unchanged.
  if ("unsettable".equals(key) && Boolean.TRUE.equals(Boolean.valueOf(value))) {
   if (xsdComponent instanceof XSDParticle) {
    final XSDParticle xsdParticle = (XSDParticle)xsdComponent;
    if (xsdParticle.getContent() instanceof XSDElementDeclaration) {
     ((XSDElementDeclaration) xsdParticle.getContent()).setNillable(true);
    }
   }
  }
 }


 /**
  * Turns the model group of a union (web service fault) type into an xsd:choice and removes the minOccurs of its particles.
  *
  * @param xsdTypeDefinition a wrapper for the web service exception
  */
 private final void handleWsFault(XSDTypeDefinition xsdTypeDefinition) {
  if (!(xsdTypeDefinition instanceof XSDComplexTypeDefinition)) {
   return;
  }
  XSDComplexTypeDefinition xsdComplexTypeDefinition = (XSDComplexTypeDefinition)xsdTypeDefinition;
  // Assumes the content is a particle holding a model group. An existing choice means the type was
  // already handled.
  XSDParticle xsdParticle = (XSDParticle) xsdComplexTypeDefinition.getContent();
  XSDModelGroup xsdModelGroup = (XSDModelGroup)xsdParticle.getContent();
  if (xsdModelGroup.getCompositor() == XSDCompositor.CHOICE_LITERAL) {
   return;
  }
  xsdModelGroup.setCompositor(XSDCompositor.CHOICE_LITERAL);
  EList<XSDParticle> particles = xsdModelGroup.getParticles();
  for (XSDParticle particle: particles) {
   // Unsetting minOccurs falls back to the XSD default of 1, so exactly one branch of the choice
   // must be present.
   particle.unsetMinOccurs();
  }
 }


 /**
  * Groups the elements of every property whose type is an xsd:choice group into an xsd:choice within the type's model group.
  *
  * @param xsdTypeDefinition the type definition backing the CDT
  * @param datatype the CDT whose properties are examined
  * @param ts type service for identifying custom data types of the choice groups
  */
 private final void handleXsdChoiceGroups(XSDTypeDefinition xsdTypeDefinition, Datatype datatype, TypeService ts) {
  if (!(xsdTypeDefinition instanceof XSDComplexTypeDefinition)) {
   return;
  }
  final NamedTypedValue[] instanceProperties = datatype.getInstanceProperties();
  // Properties whose type id, or whose datatype's typeof, maps to a built-in XSD type are skipped.
  // ts.getType is used directly for the rest, and only choice-group datatypes go on to
  // createXsdChoiceGroup.
  for (NamedTypedValue instanceProperty: instanceProperties) {
   Long propertyDtId = instanceProperty.getInstanceType();
   if (XmlSchemaTypeMappings.getXsType(propertyDtId) != null) {
    continue; // plain XSD type
   }
   Datatype propertyDt = ts.getType(propertyDtId);
   if (XmlSchemaTypeMappings.getXsType(propertyDt.getTypeof()) != null) {
    continue;
   }
   if (!Datatypes.isXsdChoiceGroup(propertyDt)) {
    continue;
   }
   createXsdChoiceGroup((XSDComplexTypeDefinition)xsdTypeDefinition, propertyDt);
  }
 }


 private void createXsdChoiceGroup(XSDComplexTypeDefinition xsdTypeDefinition, Datatype propertyDt) {
  XSDComplexTypeContent content = xsdTypeDefinition.getContent();
  // Types without a model-group particle are left unchanged.
  if (!(content instanceof XSDParticle)) {
   return;
  }
  XSDTerm term = ((XSDParticle)content).getTerm();
  if (!(term instanceof XSDModelGroup)) {
   return;
  }
  XSDModelGroup modelGroup = (XSDModelGroup)term;
  EList<XSDParticle> particles = modelGroup.getParticles();
  String[] choiceElementNames = Datatypes.getUnionKeys(propertyDt);

  // first, rebuild the locator map
  Map<String,XSDParticle> tmpLookup = new HashMap<>();
  // Maps element name to particle. If two particles share a name, the later one wins.
  for (XSDParticle xsdParticle: particles) {
   if (xsdParticle.getTerm() instanceof XSDElementDeclaration) {
    XSDElementDeclaration element = (XSDElementDeclaration)xsdParticle.getTerm();
    tmpLookup.put(element.getName(), xsdParticle);
   }
  }
  // second, set up the grouping within the sequence of elements.
  XSDParticle xsdChoice = XSDFactory.eINSTANCE.createXSDParticle();
  XSDModelGroup xsdChoiceGroup = XSDFactory.eINSTANCE.createXSDModelGroup();
  xsdChoiceGroup.setCompositor(XSDCompositor.CHOICE_LITERAL);
  xsdChoice.setContent(xsdChoiceGroup);

  int insertionPoint = -1;
  // Each union key moves its particle into the new choice, and adding it to the choice's contents
  // takes it out of the outer group. The first particle found fixes where the choice goes.
  // Example: sequence [id, a, b, c] with keys [a, b] gives insertion point 1, leaves [id, c], then
  // becomes [id, choice(a, b), c].
  for (String choiceElementName: choiceElementNames) {
   XSDParticle xsdParticle = tmpLookup.get(choiceElementName);
   if (xsdParticle == null) {
    final String dom = DOMUtils.nodeToStringSafe(content.getElement());
    LOG.error(choiceElementName + " element was not found!. Cannot build xsd:choice element. XSD => " + dom);
    // A missing name before anything moved leaves the type unchanged. After a move the group is
    // already altered, so the method fails instead.
    if (insertionPoint < 0) {
     return; // nothing was moved yet, the document is unchanged
    }
    throw new IllegalStateException("xsd:choice generation failed! partially updated XSD => " + dom);
   }
   if (insertionPoint < 0) {
    insertionPoint = particles.indexOf(xsdParticle);
   }
   xsdParticle.unsetMinOccurs(); // minOccurs=1 is mandatory
   xsdChoiceGroup.getContents().add(xsdParticle);
  }
  // Inserted only after all moves, so the index taken before the particles were removed still
  // points at the first chosen element's old place.
  modelGroup.getContents().add(insertionPoint, xsdChoice);
 }
}
