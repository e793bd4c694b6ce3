package com.torneno.type.config.xsd;

import com.torneno.ix.xml.IxPackageAccessor;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.type.config.ImportDiagnostic;
import com.torneno.suiteapi.type.config.xsd.exceptions.InvalidXsdException;
import com.torneno.util.DOMUtils;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.io.ByteSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.compress.archivers.ArchiveException;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;
import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDImport;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSchemaContent;
import org.eclipse.xsd.XSDSchemaDirective;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.util.XSDResourceFactoryImpl;
import org.eclipse.xsd.util.XSDResourceImpl;
import org.eclipse.xsd.util.XSDSchemaLocator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXParseException;

/**
 * For creating Schemas. For internal use only.
 */
public final class SchemaFactory {

    private static final Logger LOG = Logger.getLogger(SchemaFactory.class);

    /**
     * Need to make sure we're not accessing the Element of our XSDSchemas in multiple threads, because
     * XSDSchemas aren't thread-safe.
     */
    private static final Object schemaSetElementLock = new Object();

    private SchemaFactory() {
    }

    /**
     * Creates a new ResourceSet with the appropriate resource factories and schema locators for loading
     * XSDs.
     * @param xsdSchemaLocators The schema locators to use when resolving imports.
     * @return A ResourceSet to use to load XSDs.
     */
    static ResourceSet createResourceSet(XSDSchemaLocator... xsdSchemaLocators) {
        ResourceSet resourceSet = new ResourceSetImpl();
        registerResourceFactories(resourceSet);
        registerXsdSchemaLocators(resourceSet, xsdSchemaLocators);
        return resourceSet;
    }

    /**
     * Creates a new ResourceSet with the appropriate resource factories, schema locators, and
     * URIConverter for loading XSDs.
     *
     * @param uriConverter The URIConverter to convert URIs into {@link org.eclipse.emf.common.util.URI}s and also
     *                     to handle things like IxPackage references.
     * @param xsdSchemaLocators The schema locators to use when resolving imports.
     *
     * @return A ResourceSet to use to load XSDs.
     */
    static ResourceSet createResourceSet(URIConverter uriConverter, XSDSchemaLocator... xsdSchemaLocators) {
        ResourceSet resourceSet = createResourceSet(xsdSchemaLocators);
        resourceSet.setURIConverter(uriConverter);
        return resourceSet;
    }

    /**
     * Creates a new ResourceSet, loading the documents into XSDs and resolving their references.
     *
     * @param documents     The documents to be used to load the XSDs into a ResourceSet. It should be a LinkedHashMap,
     *                      so that the root schema(s) is(/are) in position zero.
     * @param xsdSchemaLocators The schema locators to use when resolving imports.
     *
     * @return A ResourceSet containing all the XSDResources.
     */
    private static ResourceSet createResourceSet(Map<String, Document> documents, XSDSchemaLocator... xsdSchemaLocators) {
        if (LOG.isDebugEnabled()) {
            logDocuments(documents);
        }

        ResourceSet resourceSet = createResourceSet(xsdSchemaLocators);
        Map<String, XSDSchema> schemasByUri = Maps.newLinkedHashMap();
        try {
            // Every schema is created and bound to its element before any is added or updated, so
            // that when one schema's references are resolved, the schemas it points to are already
            // present in the resource set.
            for (Map.Entry<String, Document> entry : documents.entrySet()) {
                XSDSchema schema = createSchema(entry.getValue().getDocumentElement());
                schemasByUri.put(entry.getKey(), schema);
            }
            addToResourceSet(resourceSet, schemasByUri);
            // The update runs only after all resources are in the set; run earlier, a reference to
            // a schema added later would stay unresolved.
            resolveReferences(schemasByUri.values());
        } finally {
            /*
             * Detach the elements from the schemas.
             */
            detachSchemas(schemasByUri.values());
        }
        return resourceSet;
    }

    /**
     * Add schemas to a resource set.
     *
     * @param resourceSet The schema resource set.
     * @param schemasByUri The schemas by URI.
     */
    static void addToResourceSet(ResourceSet resourceSet, Map<String, XSDSchema> schemasByUri) {
        for (Map.Entry<String, XSDSchema> entry : schemasByUri.entrySet()) {
            XSDResourceImpl resource = createResource(entry.getKey(), entry.getValue());
            resourceSet.getResources().add(resource);
        }
    }

    /**
     * Updates the references in the schemas to EMF definitions.
     *
     * @param schemas The Schemas to update
     */
    static void resolveReferences(Iterable<XSDSchema> schemas) {
        for (XSDSchema schema : schemas) {
            resolveReferences(schema);
        }
    }

    /**
     * Updates the references in the schemas to EMF definitions.
     *
     * @param schema The Schema to update
     */
    private static void resolveReferences(XSDSchema schema) {
        // The false flag updates this schema only. Imported schemas are found through the resource
        // set and the registered locators, not by recursive update.
        schema.update(false);//the update(false) doesn't do recursion/it doesn't resolve the imports.
    }

    /**
     * Detach schemas from their underlying element in a thread safe manner.
     *
     * @param schemas The Schemas to detach
     */
    static void detachSchemas(Iterable<XSDSchema> schemas) {
        // Detaching happens under the same lock used when binding, so no schema is unbound from
        // its element while another thread binds one.
        synchronized (schemaSetElementLock) {
            for (XSDSchema schema : schemas) {
                if (schema != null) {
                    schema.setElement(null);
                }
            }
        }
    }

    /**
     * Create an XSDSchema. Notice that creating a schema sets the document element.
     * <p>
     * This method creates a well-formed but invalid schema. You must call method
     * resolveReferences() to have a valid schema.
     *
     * @param schemaElement the element we'll try to create a schema for
     * @see #resolveReferences(Iterable)
     */
    public static XSDSchema createSchema(Element schemaElement) {
        XSDSchema schema = XSDFactory.eINSTANCE.createXSDSchema();
        /*
         * It is always possible that the schemaElement is also being manipulated by something else by
         * another thread during this method's execution. Therefore it is only safe to setEelement when
         * we're self-guarding the schemaElement to prevent threading errors like stackOverflows, etc.
         */
        synchronized (schemaSetElementLock) {
            schema.setElement(schemaElement);
        }
        return schema;
    }

    /**
     * Create a new XSDResource given a uri string and a schema.
     *
     * @param uriStr The URI as a string.
     * @param schema The XSDSchema.
     *
     * @return A new XSDResourceImpl
     */
    static XSDResourceImpl createResource(String uriStr, XSDSchema schema) {
        URI uri = URI.createURI(uriStr);
        return createResource(uri, schema);
    }

    /**
     * Create a new XSDResource given a uri and a schema.
     *
     * @param uri The URI.
     * @param schema The XSDSchema.
     *
     * @return A new XSDResourceImpl
     */
    static XSDResourceImpl createResource(URI uri, XSDSchema schema) {
        XSDResourceImpl resource = new XSDResourceImpl();
        resource.setURI(uri);
        resource.getContents().add(schema);
        return resource;
    }

    /**
     * Create an XSDSchema.
     *
     * @param document A DOM Document to create the XSD object models from.Should not be null.
     * @param xsdSchemaLocators The schema locators to use when resolving imports from this schema.
     *
     * @return container with XSDSchema
     */
    public static XSDSchema getSchema(Document document, XSDSchemaLocator... xsdSchemaLocators) {
        Element schemaElement = document.getDocumentElement();
        // A missing targetNamespace attribute yields an empty string, which then becomes the
        // resource URI.
        String targetNamespaceUri = schemaElement.getAttribute("targetNamespace");
        if (LOG.isDebugEnabled()) {
            logDocument(targetNamespaceUri, document);
        }
        XSDSchema schema = createSchema(schemaElement);
        XSDResourceImpl resource = createResource(targetNamespaceUri, schema);
        // The set is created only to hold this one resource during resolution. The returned schema
        // stays reachable from it through its resource.
        createResourceSet(xsdSchemaLocators).getResources().add(resource);

        resolveReferences(schema);

        return schema;
    }

    /**
     * Creates an XSDSchema.
     *
     * @param in The InputStream to create the XSD object models from.
     * @param xsdSchemaLocators The schema locators to use when resolving imports from this schema.
     *
     * @return The XSDSchema.
     *
     * @throws IOException Thrown if there is an IO problem when reading from the input stream.
     * @throws com.torneno.suiteapi.type.config.xsd.exceptions.InvalidXsdException Thrown if the XSD is invalid.
     */
    public static XSDSchema getSchema(InputStream in, XSDSchemaLocator... xsdSchemaLocators) throws IOException,
        InvalidXsdException {
        return getSchema(in, null, xsdSchemaLocators);
    }

    /**
     * Creates an XSDSchema.
     *
     * @param in The InputStream to create the XSD object models from.
     * @param uriConverter The URIConverter to convert URIs into {@link org.eclipse.emf.common.util.URI}s and also
     *                     to handle things like IxPackage references.
     * @param xsdSchemaLocators The schema locators to use when resolving imports from this schema.
     *
     * @return The XSDSchema.
     *
     * @throws IOException Thrown if there is an IO problem when reading from the input stream.
     * @throws com.torneno.suiteapi.type.config.xsd.exceptions.InvalidXsdException Thrown if the XSD is invalid.
     */
    static XSDSchema getSchema(InputStream in, URIConverter uriConverter, XSDSchemaLocator... xsdSchemaLocators) throws IOException,
        InvalidXsdException {
        ResourceSet resourceSet = new ResourceSetImpl();

        //Set the URIConverter if one is given.
        if (uriConverter != null) {
            resourceSet.setURIConverter(uriConverter);
        }
        registerResourceFactories(resourceSet);
        registerXsdSchemaLocators(resourceSet, xsdSchemaLocators);

        XSDResourceImpl resource = new XSDResourceImpl();
        // The resource gets a placeholder URI ending in .xsd, because the schema comes from a
        // stream with no real location. The extension matches the factory registered for "xsd".
        resource.setURI(URI.createURI("*.xsd"));
        try {
            /* Load the schema using the Appian JAXP configuration. */
            AppianJAXPConfiguration configuration = new AppianJAXPConfiguration();
            Map<String, Object> options = Maps.newLinkedHashMap();
            options.put(XSDResourceImpl.XSD_JAXP_CONFIG, configuration);
            resource.load(in, options);
        } catch (Resource.IOWrappedException e) {
            Throwable cause = e.getCause();
            // Only XML parse failures become InvalidXsdException with the parser message. Any
            // other wrapped IO failure is rethrown unchanged.
            if (cause instanceof SAXParseException) {
                throw new InvalidXsdException(new ImportDiagnostic[]{}, ErrorCode.XSD_INVALID, new String[]{cause.getMessage()},
                    cause);
            }
            throw e;
        }
        //Add the schema resource to the ResourceSet so when we update all other schemas can be resolved.
        resourceSet.getResources().add(resource);
        XSDSchema schema = resource.getSchema();

        //Don't recursively update
        schema.update(false);
        return schema;
    }

    /**
     * Gets all the XSDSchema documents in the zip file at the given location. The zip file must be an IX package.
     *
     * @param zipOfXsds The zip file.
     *
     * @return The schemas.
     *
     * @throws com.torneno.suiteapi.common.exceptions.AppianException Thrown if there is an error completing this operation.
     */
    public static Set<XSDSchema> getSchemas(ByteSource zipOfXsds) throws AppianException {
        // Any IO failure, including one when the stream closes, is wrapped in AppianException.
        try (InputStream in = zipOfXsds.openBufferedStream()) {
            return getSchemas(in);
        } catch (IOException e) {
            throw new AppianException(e);
        }
    }

    /**
     * Gets all the XSDSchema documents in the zip file at the given location. The zip file must be an IX package.
     *
     * @param inputStream The zip file as a stream.
     *
     * @return The schemas.
     *
     * @throws com.torneno.suiteapi.common.exceptions.AppianException Thrown if there is an error completing this operation.
     */
    public static Set<XSDSchema> getSchemas(InputStream inputStream) throws AppianException {

        Set<XSDSchema> schemas = Sets.newHashSet();
        // The resolved set is shared with the converter, so an entry already pulled in as an
        // import of an earlier schema is skipped here. It then comes back only as part of that
        // earlier schema's graph, not as a separate member of the result.
        try (ArchiveInputStream zip = new ArchiveStreamFactory().createArchiveInputStream(inputStream)) {
            IxPackageUriConverter ixPackageUriConverter = new IxPackageUriConverter(zip, IxPackageAccessor.INSTANCE);
            Set<String> resolved = ixPackageUriConverter.getResolvedXsdEntries();
            for (Map.Entry<String, ByteSource> entry : ixPackageUriConverter.getXsdEntries().entrySet()) {
                String xsdEntryName = entry.getKey();
                if (resolved.contains(xsdEntryName)) {
                    continue;
                }
                // Each entry gets a fresh stream from its ByteSource, so entries can be read in
                // any order while the archive itself is read only once by the converter.
                InputStream is = entry.getValue().openBufferedStream();
                // Passing the converter lets imports inside this XSD resolve to other entries of
                // the same package instead of to external locations.
                XSDSchema schema = getSchema(is, ixPackageUriConverter);
                schemas.add(schema);
                // Marking the entry after loading keeps the same file from being loaded twice when
                // it is both a top-level entry and reached again later in the loop.
                resolved.add(xsdEntryName);
            }
        } catch (IOException | ArchiveException e) {
            throw new AppianException(e);
        }
        return schemas;
    }


    /**
     * Create an XSDSchema. 
     * 
     * @param documents  A map of documents that can be indexed by URI to create the XSD object models
     *             from.The first document should be the parent document.
     * 
     * @return XSDSchema that corresponds to the first document. This parent schema will be in reference of the 
     *         rest of the schemas.
     */
    public static XSDSchema getRootSchema(LinkedHashMap<String, Document> documents) {
        
        ResourceSet resourceSet = createResourceSet(documents);
        
        // Createing a resource set will ensure all referenced schemas get loaded and updated. We still want the root one though.
        XSDResourceImpl root = (XSDResourceImpl) resourceSet.getResources().get(0);
        
        return root.getSchema();
    }

    /**
     * Get the {@link XSDSchema} objects for the given documents.
     * 
     * @param documents a map of DOM {@link Document} object models keyed by URI
     * @return Set of XSDSChema objects related to the documents provided.
     */
    static Set<XSDSchema> getSchemas(Map<String, Document> documents) {
        ResourceSet resourceSet = createResourceSet(documents);
        // The result is a hash set of every loaded schema, so its iteration order has no link to
        // the order of the input map.
        return resourceSet.getResources().stream().map(r -> ((XSDResourceImpl) r).getSchema()).collect(Collectors.toSet());
    }

    /**
     * Register the XSD resource factory for the xsd extension and the http protocol.
     *
     * @param resourceSet the resource set
     */
    private static void registerResourceFactories(ResourceSet resourceSet) {
        Resource.Factory.Registry registry = resourceSet.getResourceFactoryRegistry();
        registry.getExtensionToFactoryMap().put("xsd", new XSDResourceFactoryImpl());
        // Registering for the http protocol lets imports with http locations load as XSD resources
        // regardless of their extension.
        registry.getProtocolToFactoryMap().put("http", new XSDResourceFactoryImpl());
    }

    /**
     * An empty or null locator array registers no adapter, so imports resolve only through the
     * default mechanisms.
     */
    private static void registerXsdSchemaLocators(ResourceSet resourceSet, XSDSchemaLocator... xsdSchemaLocators) {
        if (!ArrayUtils.isEmpty(xsdSchemaLocators)) {
            resourceSet.getAdapterFactories().add(new XsdSchemaLocatorAdapterFactory(xsdSchemaLocators));
        }
    }

    /**
     * This factory hands the same adapter instance to every notifier that asks for
     * XSDSchemaLocator. Locators are tried in array order, and the first one that returns a
     * non-null schema wins.
     */
    private static final class XsdSchemaLocatorAdapterFactory extends AdapterFactoryImpl {

        private final XSDSchemaLocator[] xsdSchemaLocator;
        private final Adapter xsdSchemaLocatorAdapter;

        XsdSchemaLocatorAdapterFactory(XSDSchemaLocator... xsdSchemaLocators) {
            this.xsdSchemaLocator = xsdSchemaLocators;
            xsdSchemaLocatorAdapter = new XsdSchemaLocatorAdapter();
        }

        @Override
        public boolean isFactoryForType(Object type) {
            return type == XSDSchemaLocator.class;
        }

        @Override
        public Adapter adaptNew(Notifier target, Object type) {
            // Sharing one adapter is possible because it keeps no per-target state; it only
            // consults the locator array.
            return xsdSchemaLocatorAdapter;
        }

        private class XsdSchemaLocatorAdapter extends AdapterImpl implements XSDSchemaLocator {

            @Override
            public XSDSchema locateSchema(XSDSchema xsdSchema, String namespaceURI, String rawSchemaLocationURI, String resolvedSchemaLocation) {
                for (int i = 0, length = xsdSchemaLocator.length; i < length; i++) {
                    XSDSchema resolved = xsdSchemaLocator[i].locateSchema(xsdSchema, namespaceURI, rawSchemaLocationURI, resolvedSchemaLocation);
                    if (resolved != null) {
                        return resolved;
                    }
                }
                // Null tells the caller that none of the locators could supply the schema.
                return null;
            }

            @Override
            public boolean isAdapterForType(Object type) {
                return type == XSDSchemaLocator.class;
            }
        }
    }
    
    /**
     * Documents are deduplicated by their own equality, so two URIs that map to the same Document
     * object yield one entry. Array order follows the hash set, not the map.
     */
    private static Document[] getUniqueDocuments(Map<String, Document> docsMap) {
        // Just to make sure we don't load something up twice.
        Set<Document> docs = Sets.newHashSet();
        for(Document doc : docsMap.values()) {
            docs.add(doc);
        }
        return docs.toArray(new Document[docs.size()]);
    }
    
    private static void logUris(Set<String> uris) {
        StringBuilder sb = new StringBuilder();
        sb.append("URIs present in the documents map: \n");
        for(String uri : uris) {
            sb.append(uri).append('\n');
        }
        LOG.debug(sb);
    }
    
    private static void logDocuments(Map<String, Document> docsMap) {
        Set<Map.Entry<String, Document>> entries = docsMap.entrySet();
        Iterator<Map.Entry<String, Document>> it = entries.iterator();
        
        while(it.hasNext()) {
            Map.Entry<String, Document> entry = it.next();
            logDocument(entry.getKey(), entry.getValue());
        }
    }
    
    private static void logDocument(String uri, Document document) {
        LOG.debug("URI = " + uri);
        LOG.debug("XSD = " + DOMUtils.getDocumentAsString(document));
    }

    /**
     * this method checks if the imports can be resolved -- just for discovery purposes.
     * This method is for log and tracing purposes
     *
     * @param schema The schema in which to resolve imports.
     */
    private static void resolveImports(XSDSchema schema) {
        if (LOG.isInfoEnabled()) {
            LOG.info("Schema location is " + schema.getSchemaLocation());
        }
        for (XSDSchemaContent xsdSchemaContent : schema.getContents()) {
            if (xsdSchemaContent instanceof XSDImport) {
                XSDImport xsdImport = (XSDImport) xsdSchemaContent;
                xsdImport.resolveModelGroupDefinition(xsdImport.getNamespace(), "");
                xsdImport.resolveElementDeclaration(xsdImport.getNamespace(), "");
                xsdImport.resolveTypeDefinition(xsdImport.getNamespace(), "");
                xsdImport.resolveComplexTypeDefinition(xsdImport.getNamespace(), "");

            }
            if ((xsdSchemaContent) instanceof XSDSchemaDirective) {
                XSDSchemaDirective xsdSchemaDirective = (XSDSchemaDirective) xsdSchemaContent;


                if (xsdSchemaDirective.getResolvedSchema() == null) {
                    LOG.warn("Unresolved schema " + xsdSchemaDirective.getSchemaLocation());
                    if (xsdSchemaDirective instanceof XSDImport) {
                        XSDImport xsdSchemaImport = (XSDImport) xsdSchemaDirective;
                        LOG.warn(" IMPORT: namespace --> " + xsdSchemaImport.getNamespace());
                        LOG.warn(" IMPORT: location --> " + xsdSchemaImport.getSchemaLocation());
                    }
                } else {
                    LOG.info("Resolved schema " + xsdSchemaDirective.getSchemaLocation());
                    if (xsdSchemaDirective instanceof XSDImport) {
                        XSDImport xsdSchemaImport = (XSDImport) xsdSchemaDirective;
                        LOG.info(" IMPORT: namespace --> " + xsdSchemaImport.getNamespace());
                        LOG.info(" IMPORT: location --> " + xsdSchemaImport.getSchemaLocation());
                    }
                }

            }
        }
        List<XSDElementDeclaration> allElements = schema.getElementDeclarations();
        LOG.info("----------------------> elements found");
        // A declaration with no type would throw here, because getType() is called without a
        // check.
        for(Iterator ite = allElements.iterator(); ite.hasNext();) {
            Object ob = ite.next();
            LOG.info(ob.toString());
            LOG.info(" Type " + ((XSDElementDeclaration)ob).getType().toString());
        }
        List<XSDTypeDefinition> allTypes = schema.getTypeDefinitions();
        LOG.info("----------------------> types found");
        for(Iterator ite = allTypes.iterator(); ite.hasNext();) {
            LOG.info(ite.next().toString());
        }
    }
}
