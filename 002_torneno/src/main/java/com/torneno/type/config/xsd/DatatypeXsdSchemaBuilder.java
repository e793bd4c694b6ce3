/*
 * Turns a datatype and the types it references into an XML Schema document, built as a JDOM tree
 * and then returned as a W3C DOM document, a byte array, or a single W3C element particle.
 * buildXsdSchema creates the schema root, adds include and import entries from the refs helper,
 * and then the top type. buildXsdType recurses through buildXsdSimpleType, buildXsdComplexType,
 * buildXsdSequence, buildXsdChoice and buildXsdAttributes as nested types are met. The builder
 * holds a namespace prefix generator and its namespace-to-prefix map across calls, so prefixes
 * chosen for one schema can carry into the next one built by the same instance.
 */
package com.torneno.type.config.xsd;

import com.torneno.common.xml.NamespacePrefixGenerator;
import com.torneno.common.xml.XmlFormat;
import com.torneno.common.xml.XmlJdomUtils;
import com.torneno.object.versions.DataTypeIxWrapper;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.DeactivatedTypeException;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.config.xsd.annotation.Security;
import com.torneno.type.util.DatatypeUtils;
import com.torneno.type.util.Datatypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jdom2.Attribute;
import org.jdom2.Namespace;
import org.jdom2.input.sax.SAXHandler;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * For converting Appian datatypes into XSD schema elements.
 */
public class DatatypeXsdSchemaBuilder {

    /**
     * Used only for the debug trace emitted after each simple type is built.
     */
    private static final Logger LOG = Logger.getLogger(DatatypeXsdSchemaBuilder.class);

    // Namespace URI to prefix mappings
    private final Map<String, String> nsPrefixesMap;
    /**
     * Supplies the prefixes for the XML Schema namespace and for referenced type namespaces;
     * nsPrefixesMap is the map it reports.
     */
    private final NamespacePrefixGenerator gen;

    /**
     * Resolves type ids, such as a base, an item or a property's instance type, to full datatypes
     * throughout the build.
     */
    private final ExtendedTypeService ts;
    /**
     * When false, buildXsdSchema rejects a deactivated top-level type with
     * DeactivatedTypeException.
     */
    private final boolean buildSchemaForDeactivatedTypes;
    /**
     * When true, the hidden flag is removed from each type's metadata before it is written into
     * the annotation.
     */
    private final boolean removeHiddenFlag;

    /**
     * Defaults to rejecting deactivated types and keeping the hidden flag.
     */
    public DatatypeXsdSchemaBuilder(ExtendedTypeService ts) {
        this(ts, false);
    }

    /**
     * Keeps the hidden flag in the metadata.
     */
    public DatatypeXsdSchemaBuilder(ExtendedTypeService ts, boolean buildSchemaForDeactivatedTypes) {
        this(ts, buildSchemaForDeactivatedTypes, false);
    }

    /**
     * Each instance starts from a fresh prefix generator, so prefixes never carry over between
     * builder instances.
     */
    public DatatypeXsdSchemaBuilder(ExtendedTypeService ts, boolean buildSchemaForDeactivatedTypes, boolean removeHiddenFlag) {
        this.ts = ts;
        gen = NamespacePrefixGenerator.newGen();
        nsPrefixesMap = gen.getNsPrefixes();
        this.buildSchemaForDeactivatedTypes = buildSchemaForDeactivatedTypes;
        this.removeHiddenFlag = removeHiddenFlag;
    }

    /**
     * Convert a datatype into an XSD schema document.
     */
    public Document getXsdSchema(Datatype datatype) {
        // The refs helper is built from the same datatype that is wrapped, which satisfies the
        // equality check in buildXsdSchema.
        DatatypeXsdRefsHelper refsHelper = new DatatypeXsdRefsHelper(datatype, ts);
        return getXsdSchema(new DataTypeIxWrapper(datatype), refsHelper);
    }

    /**
     * Convert a datatype into an XSD byte[].
     */
    public byte[] getXsdSchemaByteArray(Datatype datatype) {
        // Same setup as getXsdSchema; only the output form differs.
        DatatypeXsdRefsHelper refsHelper = new DatatypeXsdRefsHelper(datatype, ts);
        return getXsdSchemaByteArray(new DataTypeIxWrapper(datatype), refsHelper);
    }

    /**
     * Builds one particle for a property outside of any schema. A particle carrying ref gets
     * neither nillable nor form, because XML Schema forbids both on element references. A list
     * property stays non-nillable, since buildXsdElementParticle turns it into a repeating
     * particle with minOccurs 0.
     */
    public Element getXsdElementParticle(NamedTypedValue instanceProperty, boolean isListType) {
        org.jdom2.Element xsdLocalElement = buildXsdElementParticle(instanceProperty);
        if (xsdLocalElement.getAttribute("ref") == null) {
            if (!isListType) {
                this.setAttribute(xsdLocalElement, "nillable", "true");
            }
            this.setAttribute(xsdLocalElement, "form", "unqualified");
        }
        return XmlJdomUtils.serializeToElement(xsdLocalElement);
    }

    /**
     * The JDOM root is serialized to a W3C element, and its owner document is returned as the
     * schema document.
     */
    Document getXsdSchema(DataTypeIxWrapper dataTypeIxWrapper, DatatypeXsdRefsHelper refsHelper) {
        org.jdom2.Element xsdSchema = buildXsdSchema(refsHelper, dataTypeIxWrapper);
        return XmlJdomUtils.serializeToElement(xsdSchema).getOwnerDocument();
    }

    /**
     * Pretty-printed so the bytes are readable as a standalone XSD.
     */
    byte[] getXsdSchemaByteArray(DataTypeIxWrapper dataTypeIxWrapper, DatatypeXsdRefsHelper refsHelper) {
        org.jdom2.Element xsdSchema = buildXsdSchema(refsHelper, dataTypeIxWrapper);
        return XmlJdomUtils.serializeToByteArray(xsdSchema, XmlFormat.PRETTY);
    }

    /**
     * Adds the given prefix to namespace mappings, throwing an exception if a prefix is already
     * mapped to a different namespace.
     */
    void populateNamespaceToPrefixMap(Map<String, String> prefixToNamespaceMap) {
        // Keys of the argument are prefixes and values are namespaces; the stored map is the
        // reverse. For example, if the map holds urn:a to a, then the input a to urn:b throws,
        // while a to urn:a passes and is stored again unchanged.
        for (Map.Entry<String, String> entry : prefixToNamespaceMap.entrySet()) {
            String newPrefix = entry.getKey();
            String newNamespace = entry.getValue();

            // containsValue quickly rules out prefixes not in use before the full scan for a
            // conflicting namespace.
            if (nsPrefixesMap.containsValue(newPrefix)) {
                for (Map.Entry<String, String> existing : nsPrefixesMap.entrySet()) {
                    String ns = existing.getKey();
                    if (StringUtils.equals(newPrefix, existing.getValue()) && !ns.equals(newNamespace)) {
                        throw new IllegalArgumentException("This builder already contains a namespace mapping for the provided prefix [" + newPrefix + "=" + ns + "]");
                    }
                }
            }
            // A namespace that already had a different prefix has it replaced here, because put
            // overwrites the value for that namespace key.
            nsPrefixesMap.put(newNamespace, newPrefix);
        }
    }

    /**
     * root <xs:schema/> container of our generated XML schema.
     */
    protected org.jdom2.Element buildXsdSchema(DatatypeXsdRefsHelper refsHelper, DataTypeIxWrapper dataTypeIxWrapper) {
        // Rejects input where the refs helper was built for another datatype, because the includes
        // and imports it yields would belong to a different type.
        Datatype datatype = dataTypeIxWrapper.getDataType();
        if (!datatype.equals(refsHelper.getDatatype())) {
            throw new IllegalArgumentException("datatype and refsHelper.datatype must be the same");
        }

        Long datatypeId = datatype.getId();
        // Types the JAXB class resolver handles get its XSD directly, before the anonymity and
        // deactivation checks run and before the tns prefix is registered.
        if (datatypeId != null && TypeJaxbClassResolver.canHandle(datatypeId, ts)) {
            return TypeJaxbClassResolver.getXsd(datatypeId, ts);
        }

        QName datatypeQName = datatype.getQualifiedName();
        boolean isXsdAnonymousType = DatatypeUtils.isXsdAnonymousType(datatype);
        // An anonymous type can be a schema root only if it is a top-level anonymous type; it is
        // then written as a global element wrapping an unnamed type.
        if (isXsdAnonymousType && (!DatatypeUtils.isTopLevelAnonymousType(datatypeQName))) {
            throw new IllegalArgumentException("Only non-anonymous types can be converted to a <xsd:schema/>");
        }

        if (DatatypeUtils.isDeactivated(datatype) && !buildSchemaForDeactivatedTypes) {
            throw new DeactivatedTypeException(datatype.getQualifiedName());
        }

        // The include and import children are added before the type definition, because XML Schema
        // requires them to come first in a schema.
        final org.jdom2.Element xsdSchema = buildXsdComponent("schema");
        String targetNamespace = datatypeQName.getNamespaceURI();
        setAttribute(xsdSchema, "targetNamespace", targetNamespace);
        xsdSchema.addNamespaceDeclaration(XmlJdomUtils.getNamespace("tns", targetNamespace));
        // Registering "tns" for the target namespace makes later type references to this namespace
        // use the tns: prefix declared on the schema root, instead of generating a new prefix.
        // The tns prefix belongs to the current target namespace only, so any earlier namespace
        // bound to it is released and gets a generated prefix when it is referenced again.
        nsPrefixesMap.values().remove("tns");
        nsPrefixesMap.put(targetNamespace, "tns");

        // Same-namespace references become include elements, and other namespaces become import
        // elements whose namespace is also declared on the root. The order they are added follows
        // the traversal order of the refs helper.
        refsHelper.traverse(new DatatypeXsdRefsHelper.XsdReferenceProcessor() {
            @Override
            public void processLocalRef(String refLocalPart, String schemaLocation) {
                // include carries only schemaLocation, since the included schema shares the target
                // namespace.
                org.jdom2.Element xsdInclude = buildXsdComponent("include");
                setAttribute(xsdInclude, "schemaLocation", schemaLocation);
                xsdSchema.addContent(xsdInclude);
            }

            @Override
            public void processForeignRef(String refLocalPart, String refNamespaceUri, String schemaLocation) {
                // The prefix comes from the shared generator, or no namespace is used when the URI
                // gives none, so later type references to this namespace resolve to the same
                // declared prefix.
                Namespace referenceNamespace = XmlJdomUtils.getNamespaceWithPrefixOrNoNamespace(refNamespaceUri, gen);
                xsdSchema.addNamespaceDeclaration(referenceNamespace);

                org.jdom2.Element xsdImport = buildXsdComponent("import");
                setAttribute(xsdImport, "namespace", refNamespaceUri);
                setAttribute(xsdImport, "schemaLocation", schemaLocation);
                xsdSchema.addContent(xsdImport);
            }
        });

        // The type is built after the references, so any namespace prefixes it needs are already
        // declared on the root.
        org.jdom2.Element xsdType = buildXsdType(dataTypeIxWrapper);
        if (isXsdAnonymousType) {
            org.jdom2.Element xsdElementDeclaration = buildXsdComponent("element");

            // The global element takes the original name of the top-level anonymous type, and the
            // type inside it carries no name attribute because buildXsdType names only
            // non-anonymous types.
            QName originalQNameForTopLevelAnonymousType = DatatypeUtils.getOriginalQNameForTopLevelAnonymousType(
                    datatypeQName);
            String datatypeName = originalQNameForTopLevelAnonymousType.getLocalPart();

            // use the original name if the datatype has been deactivated
            datatypeName = DatatypeUtils.getOriginalQNameIfDeactivated(datatypeName);
            setAttribute(xsdElementDeclaration, "name", datatypeName);

            xsdElementDeclaration.addContent(xsdType);
            xsdSchema.addContent(xsdElementDeclaration);
        } else {
            xsdSchema.addContent(xsdType);
        }

        return xsdSchema;
    }

    /**
     * Writes a simpleContent extension whose base is the base of the type held by the "value"
     * property. All attributes of the attributes datatype are added, because null is passed as the
     * base attributes datatype and so nothing counts as inherited.
     */
    protected void buildSimpleContent(org.jdom2.Element xsdSimpleContent, Datatype datatype) {
        NamedTypedValue valueIp = datatype.getInstanceProperty("value");

        // The "value" property must exist, otherwise valueIp is null and this line throws.
        Datatype autoGeneratedType = ts.getType(valueIp.getInstanceType());
        Datatype baseType = DatatypeUtils.getDatatype(autoGeneratedType.getBase());

        org.jdom2.Element xsdExtension = buildXsdComponent("extension");
        // The Datatype overload of setAttribute is used, so the base is written as a prefixed
        // QName and its namespace is declared if new.
        setAttribute(xsdExtension, "base", baseType);

        if (Datatypes.isXsdComplexTypeWithAttributes(datatype)) {
            Datatype attributesDatatype = DatatypeUtils.getAttributesDatatype(datatype, ts);
            Set<org.jdom2.Element> xsdAttributes = buildXsdAttributes(attributesDatatype, null);
            xsdExtension.addContent(xsdAttributes);
        }

        xsdSimpleContent.addContent(xsdExtension);
    }

    /**
     * Convenience overload for nested types that have no wrapper of their own.
     */
    protected org.jdom2.Element buildXsdType(Datatype datatype) {
        return buildXsdType(new DataTypeIxWrapper(datatype));
    }

    /**
     * Simple datatypes become simpleType. Everything else becomes complexType, where a base other
     * than RECORD or UNION is expressed as an extension inside simpleContent or complexContent.
     * Members then go into that extension rather than into the complexType itself.
     */
    protected org.jdom2.Element buildXsdType(DataTypeIxWrapper dataTypeIxWrapper) {
        Datatype datatype = dataTypeIxWrapper.getDataType();
        org.jdom2.Element xsdType;
        if (Datatypes.isXsdSimpleType(datatype, ts)) {
            xsdType = buildXsdComponent("simpleType");
            buildXsdSimpleType(xsdType, datatype);
        } else {
            xsdType = buildXsdComponent("complexType");
            // For simple content the effective base is taken from the "value" property's type, the
            // same lookup that buildSimpleContent uses.
            boolean isXsdComplexTypeWithSimpleContent = DatatypeUtils.isXsdComplexTypeWithSimpleContent(datatype);

            org.jdom2.Element xsdContainer = xsdType;
            Datatype baseDatatype;
            if (isXsdComplexTypeWithSimpleContent) {
                NamedTypedValue valueIp = datatype.getInstanceProperty("value");

                Datatype autoGeneratedType = ts.getType(valueIp.getInstanceType());
                baseDatatype = DatatypeUtils.getDatatype(autoGeneratedType.getBase());
            } else {
                baseDatatype = ts.getType(datatype.getBase());
            }

            Long baseDatatypeId = baseDatatype.getId();
            // RECORD and UNION bases add no extension, so the sequence or choice and the
            // attributes sit directly under complexType.
            if (!AppianTypeLong.RECORD.equals(baseDatatypeId) && !AppianTypeLong.UNION.equals(baseDatatypeId)) {
                org.jdom2.Element extension = buildXsdComponent("extension");
                setAttribute(extension, "base", baseDatatype);

                org.jdom2.Element content;
                if (isXsdComplexTypeWithSimpleContent) {
                    content = buildXsdComponent("simpleContent");
                } else {
                    content = buildXsdComponent("complexContent");
                }

                content.addContent(extension);
                xsdType.addContent(content);

                // From here on, buildXsdComplexType adds its particles and attributes inside the
                // extension element.
                xsdContainer = extension;
            }

            // Runs for every complex type, whether or not an extension was added; baseDatatype is
            // also what buildXsdSequence uses to drop inherited properties.
            buildXsdComplexType(xsdContainer, datatype, baseDatatype, isXsdComplexTypeWithSimpleContent);
        }

        // Anonymous types stay unnamed because they are nested inside an element, attribute,
        // restriction or union.
        if (!DatatypeUtils.isXsdAnonymousType(datatype)) {
            // use the original name if the datatype has been deactivated
            String datatypeName = DatatypeUtils.getOriginalQNameIfDeactivated(datatype.getNameWithinNamespace());
            setAttribute(xsdType, "name", datatypeName);
        }

        // Runs last, but the annotation is inserted at index 0, since XML Schema requires
        // annotation to be the first child of a type.
        addXsdAnnotations(xsdType, dataTypeIxWrapper);

        return xsdType;
    }

    /**
     * Collects three optional parts into one annotation: the description as documentation, the
     * metadata as appinfo, and the security settings as appinfo. The annotation is attached only
     * if at least one part was added.
     */
    protected void addXsdAnnotations(org.jdom2.Element xsdType, DataTypeIxWrapper dataTypeIxWrapper) {
        Datatype datatype = dataTypeIxWrapper.getDataType();

        org.jdom2.Element xsdAnnotation = buildXsdComponent("annotation");

        // Process description
        String description = datatype.getDescription();
        if (!StringUtils.isBlank(description)) {
            org.jdom2.Element xsdDocumentation = buildXsdComponent("documentation");
            xsdDocumentation.setText(description);
            xsdAnnotation.addContent(xsdDocumentation);
        }

        // Metadata and security both come from the wrapper, not the bare datatype.
        XsdMetadata xsdMetadata = DatatypeXsdHelper.getXsdMetadata(dataTypeIxWrapper);
        Metadata metadata = xsdMetadata.getMetadata();

        // Optionally remove the hidden flag from the metadata
        if (removeHiddenFlag && metadata.getFlags() != null){
            // This removes the flag from the metadata object held by xsdMetadata before it is
            // marshalled, so the emitted appinfo lacks it.
            metadata.getFlags().remove(Metadata.Flag.HIDDEN);
        }

        // Process metadata
        if (metadata.hasMetadata()) {
            // The metadata appinfo uses the types namespace as its source, and the security
            // appinfo below uses "appian".
            org.jdom2.Element metadataDom = buildAppianAppInfo(metadata, "http://www.appian.com/ae/types/2009");
            xsdAnnotation.addContent(metadataDom);
        }

        // Process security
        Security sec = xsdMetadata.getSecurity();
        if (sec.isEnabled()) {
            org.jdom2.Element secDom = buildAppianAppInfo(sec, "appian");
            xsdAnnotation.addContent(secDom);
        }

        // An empty annotation element is never added.
        if (xsdAnnotation.getContentSize() > 0) {
            xsdType.addContent(0, xsdAnnotation);
        }
    }

    /**
     * Marshals any JAXB-bound object into a JDOM tree through a SAX handler and wraps its root in
     * an appinfo element with the given source. Every failure, from creating the context to
     * marshalling, is rethrown as IllegalArgumentException whose message holds the object's
     * toString.
     */
    protected <T> org.jdom2.Element buildAppianAppInfo(T appianAppInfo, String sourceUri) {
        try {
            org.jdom2.Element xsdAppInfo = buildXsdComponent("appinfo");
            this.setAttribute(xsdAppInfo, "source", sourceUri);
            Marshaller marshaller = JAXBContext.newInstance(appianAppInfo.getClass()).createMarshaller();
            SAXHandler contentHandler = new SAXHandler();
            marshaller.marshal(appianAppInfo, contentHandler);
            // The root is detached from its JDOM document first, since JDOM refuses to add an
            // element that still has a parent.
            return xsdAppInfo.addContent(contentHandler.getDocument().getRootElement().detach());
        } catch (Exception e) {
            throw new IllegalArgumentException("Could not marshal object " + appianAppInfo);
        }
    }

    /**
     * Builds the <xs:sequence/> or <xs:choice/> content and the attributes of a complex type.
     *
     * @param xsdContainer the container object to build the <xs:sequence/> element or attributes on
     */
    protected void buildXsdComplexType(org.jdom2.Element xsdContainer, Datatype datatype, Datatype baseDatatype, boolean isXsdComplexTypeWithSimpleContent) {
        // Simple content has no particles, so only the attributes are built for it.
        if (!isXsdComplexTypeWithSimpleContent) {
            // Legacy web-service union faults map to a choice of member elements rather than a
            // sequence.
            if (Datatypes.isLegacyWsUnionFault(datatype)) {
                org.jdom2.Element xsdChoice = buildXsdComponent("choice");
                buildXsdChoice(xsdChoice, datatype);
                xsdContainer.addContent(xsdChoice);
            } else {
                org.jdom2.Element xsdSequence = buildXsdComponent("sequence");
                buildXsdSequence(xsdSequence, datatype, baseDatatype);

                // Don't add an empty xsd:sequence
                if (xsdSequence.getContentSize() > 0) {
                    xsdContainer.addContent(xsdSequence);
                }
            }
        }

        // The base's attributes datatype is looked up only when the base has attributes, so an
        // inherited attribute is not declared twice.
        if (Datatypes.isXsdComplexTypeWithAttributes(datatype)) {
            Datatype attributesDatatype = DatatypeUtils.getAttributesDatatype(datatype, ts);

            Datatype baseAttributesDatatype = null;
            if (Datatypes.isXsdComplexTypeWithAttributes(baseDatatype)) {
                baseAttributesDatatype = DatatypeUtils.getAttributesDatatype(baseDatatype, ts);
            }

            Set<org.jdom2.Element> xsdAttributes = buildXsdAttributes(attributesDatatype, baseAttributesDatatype);
            if (!xsdAttributes.isEmpty()) {
                xsdContainer.addContent(xsdAttributes);
            }
        }
    }

    /**
     * @param xsdSequence      The container object to build the <xs:element/> elements on.
     * @param datatype         datatype to build the sequence from.
     * @param baseDatatype     the base datatype; properties it already declares are omitted
     */
    protected void buildXsdSequence(org.jdom2.Element xsdSequence, Datatype datatype, Datatype baseDatatype) {
        // Type property arrays are indexed in step with the instance properties, so the loop index
        // is also used to look up per-property nillable and namespace values.
        NamedTypedValue[] instanceProperties = datatype.getInstanceProperties();

        NamedTypedValue[] typeProperties = datatype.getTypeProperties();
        NamedTypedValue[] typePropertiesDefaults = buildTypePropertiesDefaults(instanceProperties.length);

        // When the datatype has attributes, the property at index 0 is skipped and never becomes a
        // particle; attributes are written separately from the attributes datatype.
        for (int instancePropertyIndex = Datatypes.isXsdComplexTypeWithAttributes(datatype) ? 1 : 0; instancePropertyIndex < instanceProperties.length; instancePropertyIndex++) {
            NamedTypedValue instanceProperty = instanceProperties[instancePropertyIndex];

            // Skip properties inherited from the base type.
            boolean isInherited = baseDatatype.getInstanceProperty(instanceProperty.getName()) != null;
            if (!isInherited) {
                org.jdom2.Element xsdLocalElement = buildXsdElementParticle(instanceProperty);
                updateFromTypeProperties(xsdLocalElement, instancePropertyIndex, typeProperties, typePropertiesDefaults);
                xsdSequence.addContent(xsdLocalElement);
            }
        }
    }

    /**
     * If provided, typeProperties take priority over the defaults
     */
    protected NamedTypedValue[] buildTypePropertiesDefaults(int numInstanceProperties) {
        // Both default arrays match the property count: every entry is nillable (1) and no entry
        // has a namespace (""). So without explicit type properties, every element gets
        // nillable="true" and no form attribute.
        NamedTypedValue tpNillable = buildNillableTypeProperty(numInstanceProperties);
        NamedTypedValue tpNamespaces = buildNamespacesProperty(numInstanceProperties);
        // Order does not matter, since callers find these entries by name.
        return new NamedTypedValue[] { tpNamespaces, tpNillable };
    }

    protected org.jdom2.Element updateFromTypeProperties(org.jdom2.Element xsdLocalElement,
            int instancePropertyIndex, NamedTypedValue[] typeProperties, NamedTypedValue... typePropertiesDefaults) {
        // Element can only be ref or have attributes, not both.
        if (xsdLocalElement.getAttribute("ref") == null || "choice".equals(xsdLocalElement.getName())) {
            // An explicit isNillable type property takes priority, and the default is used only
            // when the datatype has none.
            NamedTypedValue nillableInfoTp = NamedTypedValue.findNtvByName(typeProperties, "isNillable");
            if (nillableInfoTp == null) {
                nillableInfoTp = NamedTypedValue.findNtvByName(typePropertiesDefaults, "isNillable");
            }
            // The value must be a Long array at least instancePropertyIndex + 1 long, otherwise
            // the cast or the index throws. For example, with values [0, 1], index 0 gets no
            // nillable and index 1 gets nillable="true".
            Long isNillable = ((Long[]) nillableInfoTp.getValue())[instancePropertyIndex];
            if (isNillable != null && isNillable != 0) {
                this.setAttribute(xsdLocalElement, "nillable", "true");
            }

            setFormAttribute(xsdLocalElement, instancePropertyIndex, typeProperties, typePropertiesDefaults);
        }

        return xsdLocalElement;
    }

    /**
     * Looks up the "namespaces" type property, or the default, and marks the component qualified
     * when its entry names a namespace outside the built-in types namespace. For example, "urn:x"
     * gives form="qualified", while "" leaves form unset.
     */
    private void setFormAttribute(org.jdom2.Element xsdComponent, int instancePropertyIndex, NamedTypedValue[] typeProperties,
                                  NamedTypedValue... typePropertiesDefaults) {
        NamedTypedValue namespaceUriInfoTp = NamedTypedValue.findNtvByName(typeProperties, "namespaces");
        if (namespaceUriInfoTp == null) {
            namespaceUriInfoTp = NamedTypedValue.findNtvByName(typePropertiesDefaults, "namespaces");
        }
        // The value is cast to a String array and read at the property's index, so the same length
        // rule as for isNillable applies.
        String namespaceUri = ((String[]) namespaceUriInfoTp.getValue())[instancePropertyIndex];
        // If its namespaceUri starts with http://www.appian.com/ae/types/ then its namespace does not matter. Or if its empty then no qualification needed.
        if (StringUtils.isNotEmpty(namespaceUri) && !namespaceUri.startsWith("http://www.appian.com/ae/types/")) {
            this.setAttribute(xsdComponent, "form", "qualified");
        }
    }

    /**
     * Every entry is the empty string, which setFormAttribute treats as no qualification needed.
     */
    protected NamedTypedValue buildNamespacesProperty(int numInstanceProperties) {
        NamedTypedValue tpNamespaces = new NamedTypedValue();
        tpNamespaces.setName("namespaces");
        tpNamespaces.setInstanceType(AppianTypeLong.LIST_OF_STRING);
        String[] namespaces = new String[numInstanceProperties];
        Arrays.fill(namespaces, "");
        tpNamespaces.setValue(namespaces);
        return tpNamespaces;
    }

    /**
     * Every entry is 1, so updateFromTypeProperties marks each element nillable by default.
     */
    protected NamedTypedValue buildNillableTypeProperty(int size) {
        NamedTypedValue tpNillable = new NamedTypedValue();
        tpNillable.setName("isNillable");
        Long[] nillable = new Long[size];
        Arrays.fill(nillable, 1L);
        tpNillable.setValue(nillable);
        return tpNillable;
    }

    /**
     * XSD for WS_UNION would look like:
     * <xsd:choice>
     * <xsd:element name="name" type="xsd:|..."/>
     * <xsd:element name="name2" type="xsd:|..."/>
     * </xsd:choice>
     *
     * @param datatype the union datatype that we need to convert to the <xs:choice/> XSD structure
     */
    protected org.jdom2.Element buildXsdChoice(org.jdom2.Element xsdChoice, Datatype datatype) {
        // Keys and type ids are parallel arrays: member i is named memberKeys[i] and has type
        // memberDatatypeIds[i].
        String[] memberKeys = Datatypes.getUnionKeys(datatype);
        Long[] memberDatatypeIds = Datatypes.getUnionTypes(datatype);

        NamedTypedValue[] typeProperties = datatype.getTypeProperties();
        // Legacy union faults skip the type-property pass, so their members get no nillable and no
        // form attribute.
        boolean isLegacyWsUnionFault = Datatypes.isLegacyWsUnionFault(datatype);
        NamedTypedValue[] typePropertiesDefaults = buildTypePropertiesDefaults(memberKeys.length);

        for (int i = 0; i < memberKeys.length; i++) {
            // A temporary property per member lets the same particle builder be used as for record
            // fields.
            NamedTypedValue ntv = new NamedTypedValue(memberKeys[i], memberDatatypeIds[i]);
            org.jdom2.Element xsdElementParticle = buildXsdElementParticle(ntv);
            if (!isLegacyWsUnionFault) {
                updateFromTypeProperties(xsdElementParticle, i, typeProperties, typePropertiesDefaults);
            }
            xsdChoice.addContent(xsdElementParticle);
        }

        // The same element passed in is returned filled, which lets buildXsdElementParticle return
        // it directly.
        return xsdChoice;
    }

    /**
     * Builds the <xs:attribute/> and <xs:anyAttribute/> elements of the attributes datatype,
     * omitting those already declared by the base attributes datatype.
     */
    protected Set<org.jdom2.Element> buildXsdAttributes(Datatype attributesDatatype,
            Datatype baseAttributesDatatype) {
        // LinkedHashSet keeps the attributes in instance-property order.
        Set<org.jdom2.Element> xsdAttributes = new LinkedHashSet<org.jdom2.Element>();
        NamedTypedValue[] instanceProperties = attributesDatatype.getInstanceProperties();

        NamedTypedValue[] typeProperties = attributesDatatype.getTypeProperties();
        NamedTypedValue[] typePropertiesDefaults = buildTypePropertiesDefaults(instanceProperties.length);

        for (int instancePropertyIndex = 0; instancePropertyIndex < instanceProperties.length; instancePropertyIndex++) {
            NamedTypedValue instanceProperty = instanceProperties[instancePropertyIndex];
            // "@nil" is never emitted as an attribute; the index still advances, so type-property
            // lookups stay aligned.
            if (!"@nil".equals(instanceProperty.getName())) {
                boolean isInherited = baseAttributesDatatype != null &&
                        baseAttributesDatatype.getInstanceProperty(instanceProperty.getName()) != null;
                if (!isInherited) {
                    org.jdom2.Element xsdAttribute = buildXsdAttribute(instanceProperty);
                    // Only form is taken from the type properties, since nillable has no meaning
                    // on an attribute.
                    setFormAttribute(xsdAttribute, instancePropertyIndex, typeProperties, typePropertiesDefaults);
                    xsdAttributes.add(xsdAttribute);
                }
            }
        }

        return xsdAttributes;
    }

    protected org.jdom2.Element buildXsdAttribute(NamedTypedValue instanceProperty) {
        // "@any" becomes anyAttribute with no name or type.
        if ("@any".equals(instanceProperty.getName())) {
            return buildXsdComponent("anyAttribute");
        }
        org.jdom2.Element xsdAttribute = buildXsdComponent("attribute");

        setAttribute(xsdAttribute, "name", instanceProperty.getName());
        Datatype ipDatatype = ts.getType(instanceProperty.getInstanceType());
        // Lists that are not xsd:list types can map to an attribute only as a list of strings,
        // which becomes the built-in NMTOKENS type; any other such list throws
        // IllegalStateException.
        if (ipDatatype.isListType() && !Datatypes.isXsdList(ipDatatype)) {
            // This is a list of strings. The only list of scalar that maps to an XSD attribute.
            if (AppianTypeLong.LIST_OF_STRING.equals(ipDatatype.getId())) {
                QName nmTokensQName = getXsdBuiltInTypeQName("NMTOKENS");
                setAttribute(xsdAttribute, "type", getAttributeValueFromTypeReference(nmTokensQName));
                return xsdAttribute;
            }
            throw new IllegalStateException(
                    "Cannot convert instanceProperty \"" + instanceProperty + "\" to a <xsd:attribute/>."
                            + " Unsupported type: " + ipDatatype.getName());
        }

        // An xsd list-scalar type is replaced by its base, and the attribute then refers to that
        // base.
        if (DatatypeUtils.isXsdListScalarType(ipDatatype, ts)) {
            ipDatatype = ts.getType(ipDatatype.getBase());
        }

        // An anonymous attribute type is nested inline and must be simple, because attributes
        // cannot hold complex types; otherwise IllegalStateException is thrown.
        if (DatatypeUtils.isXsdAnonymousType(ipDatatype)) {
            if (!Datatypes.isXsdSimpleType(ipDatatype, ts)) {
                throw new IllegalStateException(
                        "Cannot convert instanceProperty \"" + instanceProperty + "\" to a <xsd:atttribute/>."
                                + " Type does not map to a <xsd:simpleType/>: " + ipDatatype.getQualifiedName());
            }

            org.jdom2.Element xsdSimpleType = buildXsdType(ipDatatype);
            xsdAttribute.addContent(xsdSimpleType);
        } else {
            setAttribute(xsdAttribute, "type", ipDatatype);
        }

        return xsdAttribute;
    }

    protected org.jdom2.Element buildXsdElementParticle(NamedTypedValue instanceProperty) {
        Datatype ipDatatype = ts.getType(instanceProperty.getInstanceType());

        boolean isAny = instanceProperty.getName().startsWith("@any");
        boolean isChoice = isChoiceGroup(ipDatatype, ts);
        org.jdom2.Element xsdElementParticle;

        if (isAny) {
            xsdElementParticle = buildXsdComponent("any");
        } else if (isChoice) {
            xsdElementParticle = buildXsdComponent("choice");
        } else {
            xsdElementParticle = buildXsdComponent("element");
        }

        // For example, a property whose type is a list of X, but not an xsd:list, becomes
        // minOccurs="0" maxOccurs="unbounded" typed by X, because the item datatype replaces the
        // list type below.
        if (ipDatatype.isListType() && !Datatypes.isXsdList(ipDatatype)) {
            // Lists that are not xsd:list types become repeating particles of their item type.
            setAttribute(xsdElementParticle, "minOccurs", "0");
            setAttribute(xsdElementParticle, "maxOccurs", "unbounded");
            ipDatatype = DatatypeUtils.getItemsDatatype(ipDatatype, ts);
        }

        if (isAny) {
            // A wildcard carries only the occurrence attributes set above.
            return xsdElementParticle;
        } else if (isChoice) {
            // The members of the choice come from the item datatype when the property is a list.
            return buildXsdChoice(xsdElementParticle, ipDatatype);
        } else if (DatatypeUtils.isTopLevelAnonymousType(DatatypeUtils.getOriginalQName(ipDatatype))) {
            // A top-level anonymous type is declared as a global element, so the particle refers
            // to it and gets no name or type.
            setAttribute(xsdElementParticle, "ref", ipDatatype);
            return xsdElementParticle;
        }

        setAttribute(xsdElementParticle, "name", instanceProperty.getName());

        // An xsd list-scalar type is referenced through its base type.
        if (DatatypeUtils.isXsdListScalarType(ipDatatype, ts)) {
            ipDatatype = ts.getType(ipDatatype.getBase());
        }

        // Anonymous types are written inline as a child type, and named types through the type
        // attribute.
        if (DatatypeUtils.isXsdAnonymousType(ipDatatype)) {
            org.jdom2.Element xsdType = buildXsdType(ipDatatype);
            xsdElementParticle.addContent(xsdType);
        } else {
            setAttribute(xsdElementParticle, "type", ipDatatype);
        }

        return xsdElementParticle;
    }

    /**
     * For list types the test is made on the item type given by typeof, so a list of a choice
     * group also counts as a choice.
     */
    private boolean isChoiceGroup(Datatype datatype, ExtendedDataTypeProvider typeProvider) {
        if (datatype.isListType()) {
            datatype = typeProvider.getType(datatype.getTypeof());
        }

        return Datatypes.isXsdChoiceGroup(datatype);
    }

    /**
     * Picks the one simpleType variety: list, then union, and restriction as the fallback for
     * everything else.
     */
    protected void buildXsdSimpleType(org.jdom2.Element xsdSimpleType, Datatype datatype) {
        org.jdom2.Element xsdSimpleTypeVariety;
        if (Datatypes.isXsdList(datatype)) {
            xsdSimpleTypeVariety = buildXsdComponent("list");
            buildXsdList(xsdSimpleTypeVariety, datatype);
        } else if (Datatypes.isXsdUnionType(datatype, ts)) {
            xsdSimpleTypeVariety = buildXsdComponent("union");
            buildXsdUnion(xsdSimpleTypeVariety, datatype);
        } else {
            xsdSimpleTypeVariety = buildXsdComponent("restriction");
            buildXsdRestriction(xsdSimpleTypeVariety, datatype);
        }

        xsdSimpleType.addContent(xsdSimpleTypeVariety);
        LOG.debug(String.format("Built Simple Type of element=[%s] for datatype=[%s]", xsdSimpleType,
                datatype));
    }

    /**
     * Sets the itemType of an <xs:list/> to the base type of the list's item datatype.
     */
    protected void buildXsdList(org.jdom2.Element xsdList, Datatype datatype) {
        // itemType is the base of the list's item datatype, not the item datatype itself.
        Datatype itemDatatype = DatatypeUtils.getItemsDatatype(datatype, ts);

        Datatype itemDatatypeBaseType = ts.getType(itemDatatype.getBase());
        setAttribute(xsdList, "itemType", itemDatatypeBaseType);
    }

    /**
     * @param xsdUnion the container to append the <xs:simpleType/> elements to
     * @param datatype the union type that we need to get the member types from
     */
    protected void buildXsdUnion(org.jdom2.Element xsdUnion, Datatype datatype) {
        // Member ids are resolved to datatypes in the same order, which sets the order of the
        // nested types or of the memberTypes entries.
        Long[] memberDatatypeIds = Datatypes.getUnionTypes(datatype);
        Datatype[] memberDatatypes = DatatypeUtils.getDatatypes(memberDatatypeIds, ts);

        // Validate union types: cannot be mixture of top-level non-anonymous types and anonymous types
        Boolean hasAnonymousMemberTypes = null;
        for (Datatype memberDatatype : memberDatatypes) {
            boolean isMemberAnonymousType = DatatypeUtils.isXsdAnonymousType(memberDatatype);
            if (hasAnonymousMemberTypes == null) {
                hasAnonymousMemberTypes = isMemberAnonymousType;
            } else if (hasAnonymousMemberTypes ^ isMemberAnonymousType) {
                throw new IllegalStateException("Cannot convert datatype \"" + datatype + "\" to a <xsd:union/> type. "
                        + "Union member types cannot be both non-anonymous and anonymous types");
            }
        }

        // With no members the value stays null, isTrue returns false, and memberTypes is written
        // with an empty value, because an empty type list joins to "".
        if (BooleanUtils.isTrue(hasAnonymousMemberTypes)) {
            for (Datatype memberDatatype : memberDatatypes) {
                org.jdom2.Element anonymousXsdSimpleType = buildXsdType(memberDatatype);
                xsdUnion.addContent(anonymousXsdSimpleType);
            }
        } else {
            // Named members are written as one space-separated attribute, such as "p:A p:B".
            setAttribute(xsdUnion, "memberTypes", memberDatatypes);
        }
    }

    /**
     * If the base type is anonymous its type is nested inside the <xs:restriction/>,
     * otherwise it is referenced by the base attribute.
     */
    protected void buildXsdRestriction(org.jdom2.Element xsdRestriction, Datatype datatype) {
        // The base is resolved through the type service from the datatype's base id.
        Datatype baseDatatype = ts.getType(datatype.getBase());
        if (DatatypeUtils.isXsdAnonymousType(baseDatatype)) {
            org.jdom2.Element anonymousXsdType = buildXsdType(baseDatatype);
            xsdRestriction.addContent(anonymousXsdType);
        } else {
            setAttribute(xsdRestriction, "base", baseDatatype);
        }
    }

    /**
     * Parses an XML string into a JDOM element; any parse failure becomes IllegalStateException
     * with the cause kept.
     */
    protected org.jdom2.Element toJdom(String xmlString) {
        try {
            return XmlJdomUtils.buildElement(xmlString);
        } catch (Exception e) {
            throw new IllegalStateException("Conversion from W3C DOM to JDOM to failed. ", e);
        }
    }

    /**
     * Helper method to build an XSD element.
     *
     * @param localPart plain element name, namespace implied from XSD namespace
     */
    public org.jdom2.Element buildXsdComponent(String localPart) {
        // Every component lives in the XML Schema namespace, and its prefix comes from the shared
        // generator.
        QName elementQName = new QName("http://www.w3.org/2001/XMLSchema", localPart);
        return XmlJdomUtils.createElement(elementQName, gen);
    }

    /**
     * Builds the QName of a built-in XML Schema type, such as anyType or NMTOKENS.
     */
    protected QName getXsdBuiltInTypeQName(String builtInTypeLocalPart) {
        return new QName("http://www.w3.org/2001/XMLSchema", builtInTypeLocalPart);
    }

    /**
     * Writes one or more type references as a single attribute and declares any namespace they
     * need on the element. The check for unknown namespaces runs before the value is built and the
     * lookup runs after it, so a namespace first seen in this call is declared with the prefix
     * nsPrefixesMap holds once the value has been formed.
     */
    protected void setAttribute(org.jdom2.Element element, String name, Datatype... typeReferences) {
        List<String> unknownNamespaces = new ArrayList<String>();
        for (Datatype typeReference : typeReferences) {
            QName datatypeExternalQName = Datatypes.getDatatypeExternalQName(typeReference);
            // A namespace is skipped when the built-in types namespace string begins with it, as
            // StringUtils.startsWith is called here with that constant first.
            if (!StringUtils.startsWith("http://www.appian.com/ae/types/2009", datatypeExternalQName.getNamespaceURI())) {
                String namespace = datatypeExternalQName.getNamespaceURI();
                if (!nsPrefixesMap.containsKey(namespace)) {
                    unknownNamespaces.add(namespace);
                }
            }
        }
        setAttribute(element, getAttributeFromTypeReferences(element.getName(), name, typeReferences));
        for (String namespace : unknownNamespaces) {
            element.addNamespaceDeclaration(XmlJdomUtils.getNamespace(nsPrefixesMap.get(namespace), namespace));
        }
    }

    /**
     * Plain string value with no namespace handling.
     */
    public void setAttribute(org.jdom2.Element element, String name, String value) {
        setAttribute(element, new Attribute(name, value));
    }

    /**
     * JDOM replaces an existing attribute of the same name, so calling this again overwrites the
     * earlier value.
     */
    protected void setAttribute(org.jdom2.Element element, Attribute attribute) {
        element.setAttribute(attribute);
    }

    /**
     * Maps each referenced datatype to the QName the schema should show and joins their prefixed
     * forms with single spaces. For example, two references give "p:A p:B", and a single reference
     * gives no spaces.
     */
    protected Attribute getAttributeFromTypeReferences(String targetElementName, String name,
            Datatype... typeReferences) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < typeReferences.length; i++) {
            Datatype typeReference = typeReferences[i];

            QName qName = typeReference.getQualifiedName();
            // Variant has no fixed type, so it maps to anyType on an element and to anySimpleType
            // on every other target, such as attribute, extension, restriction or list.
            if (AppianTypeLong.VARIANT.equals(typeReference.getId())) {
                if ("element".equals(targetElementName)) {
                    qName = getXsdBuiltInTypeQName("anyType");
                } else {
                    qName = getXsdBuiltInTypeQName("anySimpleType");
                }
            } else if (DatatypeUtils.isDeactivated(typeReference)) {
                // Reference a deactivated type by its original name.
                qName = DatatypeUtils.getOriginalQNameForDeactivatedType(typeReference);
            }
            else {
                qName = Datatypes.getDatatypeExternalQName(typeReference);
            }

            // Checked after every branch, so a top-level anonymous name is turned back into its
            // original name whichever QName was chosen above.
            if (DatatypeUtils.isTopLevelAnonymousType(qName)) {
                qName = DatatypeUtils.getOriginalQNameForTopLevelAnonymousType(qName);
            }

            String attributeValue = getAttributeValueFromTypeReference(qName);
            sb.append(attributeValue);
            if (i < typeReferences.length - 1) {
                sb.append(' ');
            }
        }

        return new Attribute(name, sb.toString());
    }

    /**
     * @param qName the QName of the type reference we need to get the attribute value from
     * @return a string representing the attribute of the element, such as type, ref etc
     */
    private String getAttributeValueFromTypeReference(QName qName) {
        // The prefix comes from the generator, so it matches the declarations made from the same
        // generator elsewhere in the schema.
        Namespace namespace = XmlJdomUtils.getNamespaceWithPrefixOrNoNamespace(qName.getNamespaceURI(), gen);
        String attributeValue = namespace.getPrefix() + ":" + qName.getLocalPart();
        return attributeValue;
    }

}
