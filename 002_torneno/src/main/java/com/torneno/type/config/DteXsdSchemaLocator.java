/*
 * Resolves schema locations for the Eclipse XSD parser. Each raw schema location is turned into a
 * datatype QName, and a schema is built either from a stored datatype or from an element reference
 * encoded in the QName's local part. QNames in the excluded set return null. Each QName's result
 * is kept in a per-instance map, so a name is resolved once for the locator's lifetime. Generated
 * element-reference schemas are parsed with this same locator, so their imports pass back through
 * the same exclusion set and map.
 */
package com.torneno.type.config;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.config.xsd.DatatypeXsdRefsHelper;
import com.torneno.type.config.xsd.SchemaFactory;
import com.torneno.type.config.xsd.XsdUtils;
import com.torneno.type.model.DatatypeModelRepositoryProvider;
import com.google.common.collect.ImmutableSet;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.util.XSDSchemaLocator;
import org.w3c.dom.Document;

public class DteXsdSchemaLocator implements XSDSchemaLocator {

    private static final Logger LOG = Logger.getLogger(DteXsdSchemaLocator.class);
    private final ExtendedTypeService ets;
    private final DatatypeModelRepositoryProvider dtmRepoProvider;
    /**
     * Copied into an ImmutableSet at construction, so later changes to the caller's set have no
     * effect.
     */
    private final Set<QName> qnamesToNotHandle;
    private final Map<QName, XSDSchema> locatedSchemas;

    public DteXsdSchemaLocator(ExtendedTypeService ets, DatatypeModelRepositoryProvider dtmRepoProvider, Set<QName> qnamesToNotHandle) {
        this.ets = Objects.requireNonNull(ets);
        this.dtmRepoProvider = Objects.requireNonNull(dtmRepoProvider);
        this.qnamesToNotHandle = ImmutableSet.copyOf(Objects.requireNonNull(qnamesToNotHandle));
        locatedSchemas = new HashMap<QName, XSDSchema>();
    }

    @Override
    public XSDSchema locateSchema(final XSDSchema xsdSchema, final String namespaceURI, final String rawSchemaLocationURI, final String resolvedSchemaLocationURI) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("locateSchema invoked with rawSchemaLocationURI=" + rawSchemaLocationURI);
        }
        QName qname = DatatypeXsdRefsHelper.toDatatypeQName(rawSchemaLocationURI);
        // This check runs before the map lookup, so excluded names are never stored in the map.
        if (qnamesToNotHandle.contains(qname)) {
            return null;
        }
        XSDSchema schema = locatedSchemas.get(qname);
        if (schema != null) {
            return schema;
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("Getting schema for " + qname);
        }
        Datatype dt = getDatatype(qname);
        if (dt != null) {
            schema = getXsdSchema(dt);
        } else {
            // element references are encoded as "element?type" in the local part
            if (!qname.getLocalPart().contains("?")) {
                return null;
            }
            // For a local part such as "order?{urn:x}Order", the element QName becomes "order" in
            // the outer QName's namespace. The type QName is parsed from "{urn:x}Order" by
            // QName.valueOf. Any text after a second "?" is ignored.
            String[] parts = qname.getLocalPart().split("\\?");
            QName elementQName = new QName(qname.getNamespaceURI(), parts[0]);
            QName typeQName = QName.valueOf(parts[1]);
            // The element name is checked against the excluded set separately, because the outer
            // QName with its "?" suffix never matches an excluded entry.
            if (qnamesToNotHandle.contains(elementQName)) {
                return null;
            }
            Document document = XsdUtils.getElementRefXsdSchema(elementQName, typeQName);
            schema = SchemaFactory.getSchema(document, this);
        }
        // The map stores results from both the datatype branch and the element-reference branch
        // under the full raw QName.
        locatedSchemas.put(qname, schema);
        return schema;
    }

    /**
     * An active type is preferred; the last version of a deactivated type is only used when no
     * active type matches.
     */
    private Datatype getDatatype(QName qname) {
        Datatype dt = ets.getTypeByQualifiedName(qname);
        if (dt == null) {
            dt = ets.getLastVersionOfDeactivatedTypeByQualifiedName(qname);
        }
        return dt;
    }

    /**
     * The checked AppianException is wrapped in an unchecked exception because locateSchema, which
     * overrides the XSDSchemaLocator method, declares no checked exceptions.
     */
    private XSDSchema getXsdSchema(Datatype dt) {
        try {
            return XsdUtils.getXsdSchema(dt, ets, dtmRepoProvider);
        } catch (AppianException e) {
            throw new AppianRuntimeException(e);
        }
    }

}
