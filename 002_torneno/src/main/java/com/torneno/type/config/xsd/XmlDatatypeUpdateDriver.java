/*
 * Extends the XSD import driver so that a type whose qualified name already exists is merged into
 * the stored schema instead of replacing it. compare classifies the incoming type against the
 * stored one: an incompatible result is rejected, identical types keep the stored schema, and a
 * compatible type gets its extra trailing fields appended as elements and its schema directives
 * replaced. In import mode the stored type is then deactivated unless the DTE flag is on. The
 * static getXsd and getXsdInputStream run the same merge against a transient type service in
 * non-import mode, which leaves stored types active.
 */
package com.torneno.type.config.xsd;

import com.torneno.ix.ImportOperationInvocation;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.ExtendedDataTypeProviderImpl;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.TransientTypeService;
import com.torneno.type.model.DatatypeModelRepositoryProvider;
import com.torneno.type.model.DatatypeModelRepositoryProviderImpl;
import com.torneno.type.util.DatatypeUtils;
import com.torneno.util.DOMUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDCompositor;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSchemaContent;
import org.eclipse.xsd.XSDSchemaDirective;
import org.eclipse.xsd.XSDTypeDefinition;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlDatatypeUpdateDriver extends XmlDatatypeImportDriver {

  private static final Logger LOG = Logger.getLogger(XmlDatatypeUpdateDriver.class);

  /**
   * INCOMPATIBLE: fewer fields or a mismatch in an existing position; COMPATIBLE: same prefix plus
   * extra fields; the IDENTICAL variants have equal counts, the deactivated one when some stored
   * field type is deactivated.
   */
  private enum Comparison {
    IDENTICAL,
    IDENTICAL_DEACTIVATED_REFS,
    COMPATIBLE,
    INCOMPATIBLE
  };
  
  /**
   * Resolved once per instance from the administrator context; it supplies the stored types, their
   * schemas and deactivation, while the ts parameter supplies the incoming types.
   */
  private final ExtendedTypeService ets = (ExtendedTypeService) ServiceLocator.getService(ServiceContextFactory
          .getAdministratorServiceContext(), "extended-type-service");

  private final DatatypeModelRepositoryProvider dtmRepoProvider;

  public XmlDatatypeUpdateDriver(QName[] datatypes, ExtendedTypeService repository, ServiceContext sc, ImportOperationInvocation operationInvocation) {
    super(datatypes, repository, sc, operationInvocation);
    this.dtmRepoProvider = new DatatypeModelRepositoryProviderImpl(sc);
  }
  
  @Override
  protected XSDSchema getXsd(QName datatypeQName, ExtendedTypeService ts) throws Exception
  {
     // The incoming type comes from the driver's own repository and the stored one from ets; a
     // null stored type makes mergeXsd fall back to plain generation.
     Datatype importing = ts.getTypeByQualifiedName(datatypeQName);
     Datatype existing = ets.getTypeByQualifiedName(datatypeQName);
     return mergeXsd(importing, existing, true, ts);
  }

  protected XSDSchema mergeXsd(Datatype importing, Datatype existing, boolean isImport, ExtendedTypeService ts) throws Exception
  {
    QName datatypeQName = importing.getQualifiedName();
    if (existing == null) {
      return super.getXsd(datatypeQName, ts);
    }

    Comparison comparison = compare(importing, existing, ts);
    if (comparison == Comparison.INCOMPATIBLE) {
      throw new IllegalArgumentException("Data type " + datatypeQName
        + " cannot be updated. The provided type structure is not compatible with the existing type definition. ");
    }

    // The stored schema is edited in place and returned as the merge result.
    DatatypeXsdHelper xsdHelper = new DatatypeXsdHelper(existing, ets, dtmRepoProvider);
    XSDSchema existingXsd = xsdHelper.getXsdSchema();
    // In non-import mode the incoming description is still written onto the unchanged stored type
    // definition.
    if (comparison == Comparison.IDENTICAL) {
      if (!isImport)
      {
          DatatypeXsdHelper.addXsdDescription(getTypeDefinition(existingXsd, datatypeQName), importing.getDescription());
      }
      return existingXsd;
    }
    // Only COMPATIBLE gets here, since INCOMPATIBLE threw and IDENTICAL returned;
    // IDENTICAL_DEACTIVATED_REFS keeps the stored schema untouched.
    if (comparison != Comparison.IDENTICAL_DEACTIVATED_REFS) {
      XSDTypeDefinition xsdTypeDefinition = getTypeDefinition(existingXsd, datatypeQName);
      if (!(xsdTypeDefinition instanceof XSDComplexTypeDefinition)) {
        throw new UnsupportedOperationException("Only record types can be updated. ");
      }

      NamedTypedValue[] instanceProperties = importing.getInstanceProperties();
      List<NamedTypedValue> newFields = new ArrayList<NamedTypedValue>();
      // compare already matched the first existing-length fields, so only the tail is new: with 3
      // stored and 5 incoming fields, indices 3 and 4 are appended.
      for (int i = existing.getInstanceProperties().length; i < instanceProperties.length; i++) {
        newFields.add(instanceProperties[i]);
      }
      addFields((XSDComplexTypeDefinition) xsdTypeDefinition, newFields, ts);

      // replace the schema directives with those of the importing type
      List<XSDSchemaDirective> newImports = DatatypeXsdHelper.getXsdSchemaDirectives(importing, ts, dtmRepoProvider);
      List<XSDSchemaContent> contents = existingXsd.getContents();
      // Walks backwards so removing index i never shifts an entry not yet visited.
      for (int i = contents.size() - 1; i >= 0; i--) {
        if (contents.get(i) instanceof XSDSchemaDirective) {
          contents.remove(i);
        }
      }
      DatatypeXsdHelper.addXsdSchemaDirectives(existingXsd, newImports);
      DatatypeXsdHelper.addXsdDescription(xsdTypeDefinition, importing.getDescription());
    }
    toInputStream(existingXsd);

    // Deactivation happens only on a real import and only by the stored type's id through ets.
    if (isImport)
    {
        //Deactivate old data type once we have updated it
        if (!DatatypeUtils.isDteEnabledForDataTypes())
        {
            ets.deactivateTypes(new Long[]{existing.getId()});
        }
    }

    return existingXsd;
  }

  /**
   * If the type has no content yet, a new sequence particle is created and attached; otherwise its
   * content term is assumed to be a model group. Each new field becomes an element particle
   * appended to that group, with its list flag taken from the field's instance type.
   */
  public void addFields(XSDComplexTypeDefinition xsdTypeDefinition, List<NamedTypedValue> newFields, ExtendedTypeService ts) {
    XSDSchema xsdSchema = xsdTypeDefinition.getSchema();
    XSDParticle xsdParticle = (XSDParticle) xsdTypeDefinition.getContent();
    XSDModelGroup xsdModelGroup;

    //handle the case where the first time a new element is added to a type
    if (xsdParticle == null) {
      //create an xsdparticle and update the xsdModelGroup
      xsdParticle = XSDFactory.eINSTANCE.createXSDParticle();
      xsdModelGroup = XSDFactory.eINSTANCE.createXSDModelGroup();
      xsdModelGroup.setCompositor(XSDCompositor.SEQUENCE_LITERAL);
      xsdParticle.setContent(xsdModelGroup);
      xsdTypeDefinition.setContent(xsdParticle);
    } else {
      xsdModelGroup = (XSDModelGroup) xsdParticle.getTerm();
    }

    DatatypeXsdSchemaBuilder xsdSchemaBuilder = new DatatypeXsdSchemaBuilder(ts);
    xsdSchemaBuilder.populateNamespaceToPrefixMap(xsdSchema.getQNamePrefixToNamespaceMap());
    Element schemaElement = xsdSchema.getElement();
    Document ownerDocument = schemaElement.getOwnerDocument();

    for (NamedTypedValue newField : newFields) {
      boolean listType = ets.getType(newField.getInstanceType()).isListType();
      Element domParticle = xsdSchemaBuilder.getXsdElementParticle(newField, listType);
      // importNode makes a deep copy owned by the schema's document, which DOM requires before a
      // node can be attached within that document.
      Element imported = (Element) ownerDocument.importNode(domParticle, true);
      XSDParticle newXsdParticle = XSDFactory.eINSTANCE.createXSDParticle();
      newXsdParticle.setElement(imported);
      xsdModelGroup.getContents().add(newXsdParticle);
    }
    // Synchronizes the group's DOM with the particles just added to the model.
    xsdModelGroup.updateElement(true);
  }

  /**
   * Top-level anonymous types are found among element declarations by their original element name
   * and must have an anonymous type; all others among named type definitions. Names are qualified
   * with the schema's target namespace; no match throws IllegalStateException carrying the
   * serialized schema.
   */
  protected XSDTypeDefinition getTypeDefinition(XSDSchema xsdSchema, QName datatypeQName) {

    boolean topLevelAnonymousType = DatatypeUtils.isTopLevelAnonymousType(datatypeQName);
    if (topLevelAnonymousType) {
      QName elementQName = DatatypeUtils.getOriginalQNameForTopLevelAnonymousType(datatypeQName);
      List<XSDElementDeclaration> elementDeclarations = xsdSchema.getElementDeclarations();
      for (XSDElementDeclaration elementDeclaration : elementDeclarations) {
        QName actualQName = new QName(xsdSchema.getTargetNamespace(), elementDeclaration.getName());
        XSDTypeDefinition anonymousTypeDefinition = elementDeclaration.getAnonymousTypeDefinition();
        if (anonymousTypeDefinition != null) {
          if (elementQName.equals(actualQName)) {
            return anonymousTypeDefinition;
          }
        }
      }
      throw new IllegalStateException("Internal Error: The XSDSchema does not contain a " + "element declaration for the data type [" + elementQName + "]." + "XSD=" + DOMUtils.nodeToStringSafe(xsdSchema
        .getElement()));
    }

    List<XSDTypeDefinition> typeDefinitions = xsdSchema.getTypeDefinitions();
    for (XSDTypeDefinition typeDefinition : typeDefinitions) {
      QName actualQName = new QName(xsdSchema.getTargetNamespace(), typeDefinition.getName());
      if (datatypeQName.equals(actualQName)) {
        return typeDefinition;
      }
    }
    throw new IllegalStateException("Internal Error: The XSDSchema does not contain a " + " type definition for the data type [" + datatypeQName + "]." + "XSD=" + DOMUtils
      .nodeToStringSafe(xsdSchema.getElement()));
  }

  /**
   * Example: stored [a:String, b:Int], incoming [a:String, b:Int, c:Date] gives COMPATIBLE;
   * incoming [b, a] fails on the name at position 0. Deactivated field types are compared by their
   * original qualified names, and only a deactivated stored one sets the deactivatedRefs flag.
   */
  protected Comparison compare(Datatype importing, Datatype existing, TypeService ts) {
    NamedTypedValue[] importingFields = importing.getInstanceProperties();
    NamedTypedValue[] existingFields = existing.getInstanceProperties();
    if (importingFields.length < existingFields.length) {
      return Comparison.INCOMPATIBLE;
    }

    // check first to see if names of first existing fields match up
    boolean deactivatedRefs = false;
    for (int i = 0; i < existingFields.length; i++) {
      NamedTypedValue importingField = importingFields[i];
      NamedTypedValue existingField = existingFields[i];

      if (!importingField.getName().equals(existingField.getName())) {
        return Comparison.INCOMPATIBLE;
      }

      Datatype importingRef = ts.getType(importingField.getInstanceType());
      Datatype existingRef = ts.getType(existingField.getInstanceType());
      QName importingQName = importingRef.getQualifiedName();
      QName existingQName = existingRef.getQualifiedName();
      if (DatatypeUtils.isDeactivated(importingRef)) {
        importingQName = DatatypeUtils.getOriginalQNameForDeactivatedType(importingRef);
      }
      if (DatatypeUtils.isDeactivated(existingRef)) {
        deactivatedRefs = true;
        existingQName = DatatypeUtils.getOriginalQNameForDeactivatedType(existingRef);
      }

      if (!importingQName.equals(existingQName)) {
        return Comparison.INCOMPATIBLE;
      }
    }
    return importingFields.length == existingFields.length
        ? (deactivatedRefs ? Comparison.IDENTICAL_DEACTIVATED_REFS : Comparison.IDENTICAL)
        : Comparison.COMPATIBLE;
  }

  /**
   * Serializes the schema's DOM element into memory; the debug log decodes the bytes with the
   * platform default charset.
   */
  protected final static InputStream toInputStream(XSDSchema existingXsd) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
    DOMUtils.serialize(existingXsd.getElement(), out);
    byte[] xsd = out.toByteArray();
    if (LOG.isDebugEnabled()) {
      LOG.debug(new String(xsd));
    }
    return new ByteArrayInputStream(xsd);
  }

  /**
   * Obtain final xsd as-is, i.e. does not get deactivated
   *
   * @param importing to compare against existing
   * @param sc service context
   * @throws Exception
   * @return XSDSchema XSDSchema instance
   */
  public static XSDSchema getXsd(final Datatype importing, ServiceContext sc) throws Exception{
    // The transient service wraps the located service together with the incoming type so the
    // incoming type can be resolved, while the stored type is looked up through the located
    // service.
    TypeService ts = ServiceLocator.getTypeService(sc);
    ExtendedDataTypeProviderImpl dataTypeProvider = new ExtendedDataTypeProviderImpl(ts, importing);
    TransientTypeService repository = new TransientTypeService(dataTypeProvider);
    QName[] qNames = { importing.getQualifiedName() };
    XmlDatatypeUpdateDriver driver = new XmlDatatypeUpdateDriver(qNames, repository, sc, ImportOperationInvocation.NESTED);
    Datatype existing = ts.getTypeByQualifiedName(importing.getQualifiedName());
    XSDSchema xsdSchema = driver.mergeXsd(importing, existing, false, repository);
    // don't want to import the schema like normal importing because
    // mergeXsd is called in a destructive way. In other words, it is called with isImport flag set to true
    // which deactivates the existing data type as part of merging Xsd. We don't want this to happen
    // as part of a pre-validation; we only want this to happen when actually importing a data type
    return xsdSchema;
  }

  /**
   * Get xsd as InputStream
   */
  public static InputStream getXsdInputStream(final Datatype importing, ServiceContext sc) throws Exception {
    return toInputStream(getXsd(importing, sc));
  }
}
