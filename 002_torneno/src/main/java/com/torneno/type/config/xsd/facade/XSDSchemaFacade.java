/*
 * Wraps an Eclipse XSD schema and finds its simple and complex type definitions by name or in
 * bulk, returning them as facades. It also lists the schema's named types as QNames.
 * updateXsdDirectives rebuilds the schema's include and import directives from the datatype's
 * element types and its base type. getXSDSchemaDirectives does the work: it fetches every
 * referenced datatype with one service call, adds an include or an import for each distinct named
 * reference, and then passes the list to DatatypeXsdHelper to drop the directives that are not
 * used.
 */
package com.torneno.type.config.xsd.facade;

import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.cdt.DatatypeXsdElement;
import com.torneno.type.config.xsd.DatatypeXsdHelper;
import com.torneno.type.config.xsd.DatatypeXsdRefsHelper;
import com.torneno.type.model.DatatypeModelRepositoryProviderImpl;
import com.google.common.base.Throwables;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

import org.eclipse.emf.common.util.EList;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDImport;
import org.eclipse.xsd.XSDInclude;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSchemaContent;
import org.eclipse.xsd.XSDSchemaDirective;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTypeDefinition;

public class XSDSchemaFacade implements EObjectFacade<XSDSchema> {

  private static final String EMPTY_REFERENCED_DATATYPE_NAME = "";
  private static final XSDFactory XSD_FACTORY = XSDFactory.eINSTANCE;

  private final EObjectTraverser traverser;
  private final XSDSchema xsdSchema;
  private final ExtendedTypeService ets;

  private XSDSchemaFacade(EObjectTraverser traverser, XSDSchema xsdSchema, ExtendedTypeService ets) {
    this.traverser = traverser;
    this.xsdSchema = xsdSchema;
    this.ets = ets;
  }

  public XSDSimpleTypeDefinitionFacade getSimpleTypeFacade(String simpleTypeName) {
    XSDSimpleTypeDefinition xsdSimpleTypeDefinition = traverser.findNamedComponent(XSDSimpleTypeDefinition.class, simpleTypeName);
    return XSDSimpleTypeDefinitionFacade.wrap(xsdSimpleTypeDefinition);
  }

  public List<XSDSimpleTypeDefinitionFacade> getSimpleTypeFacades() {
    List<XSDSimpleTypeDefinition> simpleTypeDefinitions = traverser.findComponents(XSDSimpleTypeDefinition.class);
    int numSimpleTypeDefinitions = simpleTypeDefinitions.size();
    List<XSDSimpleTypeDefinitionFacade> simpleTypeDefinitionFacades = Lists.newArrayListWithCapacity(numSimpleTypeDefinitions);
    for (int i = 0 ; i < numSimpleTypeDefinitions ; i++) {
      simpleTypeDefinitionFacades.add(XSDSimpleTypeDefinitionFacade.wrap(simpleTypeDefinitions.get(i)));
    }
    return simpleTypeDefinitionFacades;
  }

  /**
   * If no complex type has the given name, the anonymous complex type nested inside the element
   * declaration of that name is used. If neither exists, a facade wrapping null is returned.
   */
  public XSDComplexTypeDefinitionFacade getComplexTypeFacade(String complexTypeName) {

    XSDComplexTypeDefinition xsdComplexTypeDefinition = traverser.findNamedComponent(
        XSDComplexTypeDefinition.class,
        complexTypeName);

    // For XSD element types without names, wrap an anonymous complex XSD type
    if (xsdComplexTypeDefinition == null) {
      XSDElementDeclaration xsdElementDeclaration = traverser.findNamedComponent(XSDElementDeclaration.class, complexTypeName);
      if (xsdElementDeclaration != null) {
        EObjectTraverser elementTraverser = new EObjectTraverser(xsdElementDeclaration);
        xsdComplexTypeDefinition = elementTraverser.findComponent(XSDComplexTypeDefinition.class);
      }
    }

    return XSDComplexTypeDefinitionFacade.wrap(xsdComplexTypeDefinition, ets);
  }

  public List<XSDComplexTypeDefinitionFacade> getComplexTypeFacades() {
    List<XSDComplexTypeDefinition> complexTypeDefinitions = traverser.findComponents(XSDComplexTypeDefinition.class);
    int numComplexTypeDefinitions = complexTypeDefinitions.size();
    List<XSDComplexTypeDefinitionFacade> complexTypeDefinitionFacades = Lists.newArrayListWithCapacity(numComplexTypeDefinitions);
    for (int i = 0 ; i < numComplexTypeDefinitions ; i++) {
      complexTypeDefinitionFacades.add(XSDComplexTypeDefinitionFacade.wrap(complexTypeDefinitions.get(i), ets));
    }
    return complexTypeDefinitionFacades;
  }

  /**
   * Anonymous type definitions have a null name and are skipped. Every QName uses the schema's
   * target namespace.
   */
  public List<QName> getTypeQNames() {
    String namespace = xsdSchema.getTargetNamespace();
    List<XSDTypeDefinition> typeDefinitions = traverser.findComponents(XSDTypeDefinition.class);
    List<QName> typeQNames = Lists.newArrayListWithCapacity(typeDefinitions.size());
    for (XSDTypeDefinition typeDefinition : typeDefinitions) {
      String typeDefinitionName = typeDefinition.getName();
      if (typeDefinitionName != null) {
        typeQNames.add(new QName(namespace, typeDefinitionName));
      }
    }
    return typeQNames;
  }

  public void updateXsdDirectives(
      Long datatypeId,
      List<DatatypeXsdElement> elements,
      QName extendedTypeQName) {
    // All existing directives are removed before the new ones are added, so calling this twice
    // does not duplicate includes or imports.
    EList<XSDSchemaContent> contents = xsdSchema.getContents();

    // Remove existing directives.
    List<XSDSchemaContent> schemaDirectivesToRemove = new ArrayList<XSDSchemaContent>();
    for(Iterator<XSDSchemaContent> contentIterator = contents.iterator(); contentIterator.hasNext();) {
      XSDSchemaContent xsdSchemaContent = contentIterator.next();
      if (xsdSchemaContent instanceof XSDSchemaDirective) {
        schemaDirectivesToRemove.add(xsdSchemaContent);
      }
    }
    contents.removeAll(schemaDirectivesToRemove);

    // Add new XSD directives.
    List<XSDSchemaDirective> xsdSchemaDirectives = getXSDSchemaDirectives(datatypeId, elements, extendedTypeQName);
    DatatypeXsdHelper.addXsdSchemaDirectives(xsdSchema, xsdSchemaDirectives);
  }

  private List<XSDSchemaDirective> getXSDSchemaDirectives(
      Long datatypeId,
      List<DatatypeXsdElement> elements,
      QName extendedTypeQName) {

    // Create directives
    List<XSDSchemaDirective> xsdSchemaDirectives = new ArrayList<XSDSchemaDirective>();
    // The first pass records each element's type id and marks whether this is the id's first
    // occurrence, so the types can be fetched in one batch. For types [A, A, B], the flags are
    // true, false, true.
    Set<Long> typeIds = new HashSet<Long>(elements.size());
    String schemaTargetNamespace = xsdSchema.getTargetNamespace();
    int numElements = elements.size();
    Long[] referencedTypeIds = new Long[numElements];
    boolean[] isNewReferenceList = new boolean[numElements];
    for (int i = 0 ; i < numElements ; i++) {
      Long elementTypeId = elements.get(i).getAppianTypeId();
      referencedTypeIds[i] = elementTypeId;
      isNewReferenceList[i] = typeIds.add(elementTypeId);
    }
    // The returned array is read by the same index as referencedTypeIds.
    Datatype[] referencedDatatypes = ets.getTypes(referencedTypeIds);

    for (int i = 0 ; i < numElements ; i++) {
      Long elementTypeId = referencedTypeIds[i];
      boolean isSelfReference = datatypeId.equals(elementTypeId);
      boolean isNewReference = isNewReferenceList[i];
      // An element type gets no directive if it is an XSD primitive, the datatype itself, or an id
      // already seen. A type with an empty name also gets none.
      if (!XSDParticleFacade.isXsdPrimitiveType(elementTypeId) && !isSelfReference && isNewReference) {
        Datatype referencedDatatype = referencedDatatypes[i];
        boolean isNamedType = !EMPTY_REFERENCED_DATATYPE_NAME.equals(referencedDatatype.getName());
        if (isNamedType) {
          addIncludeOrImportDirective(xsdSchemaDirectives, schemaTargetNamespace, referencedDatatype.getQualifiedName());
        }
      }
    }

    // The base type gets a directive without the duplicate check, so it can also appear among the
    // element directives before the filter runs.
    if (extendedTypeQName != null) {
      addIncludeOrImportDirective(xsdSchemaDirectives, schemaTargetNamespace, extendedTypeQName);
    }

    // The helper receives the datatype, the type service and a model repository provider built
    // from the administrator service context, and removes directives it finds unused from the
    // list.
    DatatypeXsdHelper datatypeXsdHelper = new DatatypeXsdHelper(ets.getType(datatypeId), ets, new DatatypeModelRepositoryProviderImpl(ServiceLocator.getAdministratorServiceContext()));
    try {
      datatypeXsdHelper.filterOutUnusedDirectives(xsdSchemaDirectives);
    } catch (AppianException e) {
      // Throwables.propagate wraps the checked exception in a RuntimeException and throws it.
      Throwables.propagate(e);
    }

    return xsdSchemaDirectives;
  }

  /**
   * A referenced type in the schema's own target namespace gets an xsd:include. Any other
   * namespace gets an xsd:import that also carries that namespace. Both use the schema location
   * given by DatatypeXsdRefsHelper.
   */
  private void addIncludeOrImportDirective(List<XSDSchemaDirective> directives, String schemaTargetNamespace, QName referencedTypeQName) {
    String refNamespace = referencedTypeQName.getNamespaceURI();
    String schemaLocation = DatatypeXsdRefsHelper.toSchemaLocation(referencedTypeQName);
    if (schemaTargetNamespace.equals(refNamespace)) {
      XSDInclude xsdInclude = XSD_FACTORY.createXSDInclude();
      xsdInclude.setSchemaLocation(schemaLocation);
      directives.add(xsdInclude);
    } else {
      XSDImport xsdImport = XSD_FACTORY.createXSDImport();
      xsdImport.setNamespace(refNamespace);
      xsdImport.setSchemaLocation(schemaLocation);
      directives.add(xsdImport);
    }
  }

  @Override
  public XSDSchema wrapped() {
    return xsdSchema;
  }

  public static XSDSchemaFacade wrap(XSDSchema xsdSchema, ExtendedTypeService ets) {
    EObjectTraverser traverser = new EObjectTraverser(xsdSchema);
    return new XSDSchemaFacade(traverser, xsdSchema, ets);
  }
}
