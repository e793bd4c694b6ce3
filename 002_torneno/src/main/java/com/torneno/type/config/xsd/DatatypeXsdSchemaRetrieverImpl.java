package com.torneno.type.config.xsd;

import com.torneno.expr.server.fn.object.AppianObjectRuntimeException;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.cdt.DatatypeXsdElement;
import com.torneno.type.cdt.DatatypeXsdSchema;
import com.torneno.type.config.xsd.facade.XSDComplexTypeDefinitionFacade;
import com.torneno.type.config.xsd.facade.XSDModelGroupFacade;
import com.torneno.type.config.xsd.facade.XSDParticleFacade;
import com.torneno.type.config.xsd.facade.XSDSchemaFacade;
import com.torneno.type.config.xsd.facade.XSDSimpleTypeDefinitionFacade;
import com.torneno.type.model.DatatypeModelRepositoryProvider;
import com.torneno.type.model.DatatypeModelRepositoryProviderImpl;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import com.torneno.type.external.teneoimpl.JpaAnnotationsMapBuilder;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDSchema;

/**
 * This implementation of DatatypeXsdSchemaRetriever retrieves a XSDSchema based on a Datatype qualified name, then transforms it
 * to a DatatypeXsdSchema bean.
 */
public class DatatypeXsdSchemaRetrieverImpl implements DatatypeXsdSchemaRetriever {

  private final static Logger LOG = Logger.getLogger(DatatypeXsdSchemaRetrieverImpl.class);

  private final ExtendedTypeService ets;
  private final ServiceContextProvider scp;

  public DatatypeXsdSchemaRetrieverImpl(ExtendedTypeService ets, ServiceContextProvider scp) {
    this.ets = ets;
    this.scp = scp;
  }

  @Override
  public DatatypeXsdSchema retrieveDatatypeXsdSchema(QName qName) {

    // The result is dereferenced right away, so an unknown QName fails with a
    // NullPointerException.
    Datatype datatype = ets.getTypeByQualifiedName(qName);

    DatatypeXsdSchemaBeanBuilder builder = new DatatypeXsdSchemaBeanBuilder(ets);
    DatatypeXsdSchema datatypeXsdSchema = builder
        .setDatatypeId(datatype.getId())
        .setName(datatype.getName())
        .setNamespace(datatype.getNamespace())
        .setDescription(datatype.getDescription())
        .setHidden(datatype.isHidden())
        .setAnonymous(datatype.getNameWithinNamespace().endsWith("$anonymous"))
        .setFlagTypeDesigner(datatype.hasFlag(2))
        .setFlagWebServices(datatype.hasFlag(32))
        .setElements(getElements(datatype, false))
        .setJpaAnnotations(null)
    .build();

   return datatypeXsdSchema;
  }


  private List<DatatypeXsdElement> getElements(Datatype datatype, boolean inherited) {

    DatatypeModelRepositoryProvider provider = new DatatypeModelRepositoryProviderImpl(scp.get());
    DatatypeXsdHelper helper = new DatatypeXsdHelper(datatype, ets, provider);

    XSDSchema xsdSchema;
    try
    {
      xsdSchema = helper.getXsdSchema();
    }
    catch(AppianException e)
    {
      // The cause is not attached, so only the qualified name survives in the thrown exception.
      throw new AppianObjectRuntimeException("Error while retrieving XSDSchema for datatype [uuid=" + datatype.getQualifiedName() +"]" );
    }

    XSDSchemaFacade schemaFacade = XSDSchemaFacade.wrap(xsdSchema, ets);

    String datatypeName = datatype.getName();
    XSDSimpleTypeDefinitionFacade simpleTypeFacade = schemaFacade.getSimpleTypeFacade(datatypeName);
    List<DatatypeXsdElement> elements = Lists.newArrayList();
    // If complex type found process it, if simple type found skip it, else it is an unsupported type
    if (simpleTypeFacade.wrapped() == null) {
      XSDComplexTypeDefinitionFacade complexTypeFacade = schemaFacade.getComplexTypeFacade(datatypeName);
      if (complexTypeFacade.wrapped() == null) {
        return elements;
      }

      // Elements of the extended type are added first, so inherited elements precede the type's
      // own.
      handleExtensionTypes(datatype, elements, complexTypeFacade);

      XSDModelGroupFacade modelGroupFacade = complexTypeFacade.getModelGroupFacade(false);
      XSDModelGroup xsdModelGroup = modelGroupFacade.wrapped();

      if (xsdModelGroup != null) {
        handleXsdModelGroup(datatype, inherited, elements, modelGroupFacade);
      }
    }
    return elements;
  }

  private void handleXsdModelGroup(Datatype datatype, boolean inherited, List<DatatypeXsdElement> elements, XSDModelGroupFacade modelGroupFacade) {
    List<XSDParticleFacade> particleFacades = modelGroupFacade.getParticleFacades();

    NamedTypedValue[] savedInstanceProperties = datatype.getInstanceProperties();
    int numProperties = savedInstanceProperties.length;

    Map<String, Long> fieldNameToTypeIdMap = Maps.newHashMapWithExpectedSize(numProperties);
    Long[] fieldTypeIds = new Long[numProperties];
    for (int i = 0; i < numProperties; i++) {
      NamedTypedValue ntv = savedInstanceProperties[i];
      Long fieldTypeId = ntv.getInstanceType();
      fieldTypeIds[i] = fieldTypeId;
      fieldNameToTypeIdMap.put(ntv.getName(), fieldTypeId);
    }

    // bulk fetch data types for field names
    Datatype[] fieldTypes = ets.getTypes(fieldTypeIds);
    Map<Long, Datatype> fieldIdToDatatypeMap = Maps.newHashMapWithExpectedSize(numProperties);
    for (int i = 0; i < numProperties; i++) {
      Datatype fieldDatatype = fieldTypes[i];
      // Keyed by type id, so fields that share a type collapse to one entry, which is harmless
      // because lookups go by id.
      fieldIdToDatatypeMap.put(fieldDatatype.getId(), fieldDatatype);
    }

    elements.addAll(buildElements(particleFacades, fieldNameToTypeIdMap, fieldIdToDatatypeMap, inherited));
  }

  /**
   * We have detected that the type extends another type. Since we found type extensions, they must be included in the elements.
   *
   * - If the extending type is turning out to be null, then we probably deal with some kind of broken xsd schema (broken
   * from the point of view of us, not from the point of view of XSD - meaning schema that might follow all XSD rules, but
   * that doesn't work for us because we might not find a referenced complex type by it name, like in the case when its
   * datatype extends a system type).
   *
   * @param datatype The datatype we want to generate the schema for
   * @param elements Accumulative collection of elements
   * @param complexTypeFacade the complex type containing type elements
   */
  private void handleExtensionTypes(Datatype datatype, List<DatatypeXsdElement> elements, XSDComplexTypeDefinitionFacade complexTypeFacade) {
    QName extensionTypeQName = complexTypeFacade.getExtendedTypeQName();
    if (extensionTypeQName != null) {
      Datatype extensionType = ets.getTypeByQualifiedName(extensionTypeQName);
      if (extensionType != null) {
        // Recurses through the whole extension chain; each level again builds its own provider and
        // schema.
        elements.addAll(getElements(extensionType, true));
      } else {
        LOG.warn("Datatype: " + datatype.getQualifiedName() + " extended a Datatype:" + extensionTypeQName
            + " that could not be found. Check the extension type. Does the type extend a system type?");
      }
    }
  }

  private List<DatatypeXsdElement> buildElements(List<XSDParticleFacade> particleFacades, Map<String, Long> fieldNameToTypeIdMap,
      Map<Long, Datatype> fieldIdToDatatypeMap, boolean inherited) {
    int numParticles = particleFacades.size();
    List<DatatypeXsdElement> elements = Lists.newArrayList();
    ParticleNameResolver nameResolver = new ParticleNameResolver();

    for (int i = 0; i < numParticles; i++) {

      XSDParticleFacade particleFacade = particleFacades.get(i);
      String name = nameResolver.resolve(particleFacade);

      boolean isMultiple = particleFacade.isMultiple();

      // Loss of 1D vs ND array information will happen in this place.
      Datatype referencedDatatype = fieldIdToDatatypeMap.get(fieldNameToTypeIdMap.get(name));
      // For a list field, the element records the item type id; whether the list was nested is
      // lost.
      Long containedDatatypeId = referencedDatatype.isListType() ? referencedDatatype.getTypeof() : referencedDatatype.getId();

      String annotations = particleFacade.getAnnotations();
      Map<String, Map<String, String>> jpaAnnotationsMap = JpaAnnotationsMapBuilder.buildJpaAnnotationsMap(annotations);

      DatatypeXsdElementBeanBuilder builder = new DatatypeXsdElementBeanBuilder(ets);
      DatatypeXsdElement element = builder
          .setIndex(inherited ? null : new Long(i))
          .setAppianTypeId(containedDatatypeId)
          .setName(name)
          .setMultiple(isMultiple)
          .setJpaAnnotations(jpaAnnotationsMap)
          .setForm(particleFacade.getForm())
          .setInherited(inherited)
          .setTagName(particleFacade.getTagName())
          .setRef(particleFacade.hasAttribute("ref"))
      .build();

      elements.add(element);
    }
    return elements;
  }

  /**
   * One resolver per particle list, so the any-element counter restarts for each list.
   */
  private static class ParticleNameResolver {

    private static final String ANY_ELEMENT_PREFIX = "@";

    private int numAnyElements = 0;

    private String resolve(XSDParticleFacade particle) {
      // Successive any particles resolve to "@any", "@any1", "@any2" and so on, keeping their
      // names distinct.
      if ("any".equals(particle.getTagName())) {
        StringBuilder anyElementBuilder = new StringBuilder(ANY_ELEMENT_PREFIX)
            .append("any");
        if (numAnyElements > 0) {
          anyElementBuilder.append(numAnyElements);
        }
        // we need to increment after every resolution
        // to ensure we have a unique any element name.
        ++numAnyElements;
        return anyElementBuilder.toString();
      } else if (particle.hasAttribute("ref")) {
        // A ref particle takes the name of the referenced element declaration, since it carries no
        // name of its own.
        XSDElementDeclaration elementDeclaration = (XSDElementDeclaration) particle.wrapped().getTerm();
        return elementDeclaration.getName();
      } else {
      return particle.getName();
      }
    }
  }
}
