/*
 * Feeds an XML import transport with XSD schemas generated from data types. The constructor adds
 * the requested qualified names to the base driver's remaining DATATYPE set; during transport,
 * createInputStream is called per name, looks the type up and serializes the schema that getXsd
 * builds. The static createAndPersistEcoreModel widens a set of types to every type reachable
 * through XSD references, runs a nested transport under an administrator context, and maps each
 * transported type that carries an external id to that id.
 */
package com.torneno.type.config.xsd;

import com.torneno.ix.Haul;
import com.torneno.ix.ImportOperationInvocation;
import com.torneno.ix.Type;
import com.torneno.ix.xml.XmlImportDriver;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.json.CachingDataTypeProvider;
import com.torneno.type.util.DatatypeUtils;

import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.eclipse.xsd.XSDSchema;
import org.w3c.dom.Document;

public class XmlDatatypeImportDriver extends XmlImportDriver {

    private static final Logger LOG = Logger.getLogger(XmlDatatypeImportDriver.class);

    private final ExtendedTypeService ts;

    /**
     * The names go straight into the set the base driver returns for DATATYPE, so they join
     * whatever it already holds there; because it is a Set, a repeated name is queued once.
     */
    public XmlDatatypeImportDriver(QName[] datatypes, ExtendedTypeService ts, ServiceContext sc, ImportOperationInvocation operationInvocation)
    {
        super(sc, operationInvocation);
        this.ts = ts;
        Set<QName> toBeImported = getRemaining().get(Type.DATATYPE);
        toBeImported.addAll(Arrays.asList(datatypes));
    };

    /**
     * Only the type whose key is "datatype" is served; the uuid must be a QName, otherwise the
     * cast below throws ClassCastException.
     */
    public <H extends Haul<I,U>,I,U> InputStream createInputStream(Type<H,I,U> type, U uuid)
    throws Exception
    {
        if(!"datatype".equals(type.getKey()))
        {
            throw new UnsupportedOperationException("Type " + type
                    + " is not supported by this driver");
        }
        QName datatypeQName = (QName) QName.class.cast(uuid);
        return XmlDatatypeUpdateDriver.toInputStream(getXsd(datatypeQName, ts));
    }

    /**
     * Builds a fresh schema from the type's current definition; XmlDatatypeUpdateDriver overrides
     * this to merge with an already stored type instead.
     */
    protected XSDSchema getXsd(QName datatypeQName, ExtendedTypeService ts) throws Exception
    {
        Datatype datatype = ts.getTypeByQualifiedName(datatypeQName);
        DatatypeXsdSchemaBuilder xsdSchemaBuilder = new DatatypeXsdSchemaBuilder(ts);
        Document rawXsdSchema = xsdSchemaBuilder.getXsdSchema(datatype);
        return SchemaFactory.getSchema(rawXsdSchema);
    }

    /**
     * Precondition: no input type may already have an external id, checked before any transport
     * runs. The result keeps transport order; any exception during transport is logged and the
     * entries gathered up to that point are returned.
     */
    public static Map<Datatype, Long> createAndPersistEcoreModel(Set<Datatype> datatypes, ExtendedTypeService ts)
    {
       if (DatatypeUtils.hasExternalId(datatypes.toArray(new Datatype[datatypes.size()])))
       {
           throw new IllegalArgumentException("This method cannot be called with a datatype that has a persisted Ecore model already associated with it");
       }
       Map<Datatype, Long> datatypeToExternalIdMap = new LinkedHashMap<Datatype, Long>();
       ServiceContext adminSc = ServiceContextFactory.getAdministratorServiceContext();
       QName[] targetDatatypes = getAllReferences(datatypes, ts);
       XmlDatatypeImportDriver importDriver = new XmlDatatypeImportDriver(targetDatatypes, ts, adminSc, ImportOperationInvocation.NESTED);
       try
       {
           importDriver.runTransport();
           Map<QName, Long> transported = importDriver.get(Type.DATATYPE).getTransported();
           TypeService tsFromServiceLocator = ServiceLocator.getTypeService(adminSc);
           // Compared by identity: when the caller's service is a caching provider distinct from
           // the located one, the newly transported types are fetched from the located service and
           // pushed into the cache before the loop below reads them back through ts.
           if (ts != tsFromServiceLocator && ts instanceof CachingDataTypeProvider)
           {
               CachingDataTypeProvider dtp = (CachingDataTypeProvider) ts;
               Long[] dtIds = transported.values().toArray(new Long[0]);
               Datatype[] dts = tsFromServiceLocator.getTypes(dtIds);
               for (Datatype dt : dts)
               {
                   dtp.onDatatypeAdded(dt);
               }
           }
           // Transported types without an external id are left out of the result.
           for (Long transportedDatatypeId : transported.values())
           {
               Datatype transportedDatatype = ts.getType(transportedDatatypeId);
               if (DatatypeUtils.hasExternalId(transportedDatatype))
               {
                   Long externalTypeId = Long.valueOf(transportedDatatype.getExternalTypeId());
                   datatypeToExternalIdMap.put(transportedDatatype, externalTypeId);
               }
           }
       }
       catch (Exception e)
       {
           LOG.error("An exception occurred while creating/persisting an Ecore model for datatypes [" + datatypes + "]", e);
       }
       return datatypeToExternalIdMap;
    }

    /**
     * Computes, for each input type, the closure of its XSD references round by round until a
     * round adds nothing new. Example: A refs B, B refs C: round one adds B (size 1 to 2), round
     * two adds C (2 to 3), round three finds nothing new and stops; if B refs A instead, round two
     * adds nothing and stops. Order is insertion order.
     */
    private static QName[] getAllReferences(Set<Datatype> datatypes, TypeService ts)
    {
        Set<QName> targetDatatypes = new LinkedHashSet<QName>();
        for (Datatype datatype : datatypes)
        {
            QName datatypeQName = datatype.getQualifiedName();
            targetDatatypes.add(datatypeQName);
            Set<QName> currRefs = new LinkedHashSet<QName>();
            currRefs.add(datatypeQName);
            int refsBefore;
            int refsAfter;
            do
            {
                refsBefore = targetDatatypes.size();
                Set<QName> nextRefs = new LinkedHashSet<QName>();
                for (Datatype curDatatype : getDatatypes(currRefs, ts))
                {
                    populate(curDatatype, nextRefs, ts);
                }
                currRefs = nextRefs;
                targetDatatypes.addAll(nextRefs);
                refsAfter = targetDatatypes.size();
            } while (refsBefore != refsAfter);
        }
        return targetDatatypes.toArray(new QName[targetDatatypes.size()]);
    }

    private static Datatype[] getDatatypes(Set<QName> refs, TypeService ts)
    {
        return ts.getTypeByQualifiedNames(refs.toArray(new QName[refs.size()]));
    }

    /**
     * Local references take the referencing type's namespace, foreign ones their own; the schema
     * location is not used.
     */
    private static void populate(final Datatype datatype, final Set<QName> objectsToImport, TypeService ts)
    {
        DatatypeXsdRefsHelper refsHelper = new DatatypeXsdRefsHelper(datatype, ts);
        refsHelper.traverse(new DatatypeXsdRefsHelper.XsdReferenceProcessor()
        {
            @Override
            public void processLocalRef(String refLocalPart, String schemaLocation)
            {
                objectsToImport.add(new QName(datatype.getNamespace(), refLocalPart));
            }

            @Override
            public void processForeignRef(String refLocalPart, String refNamespaceUri, String schemaLocation)
            {
                objectsToImport.add(new QName(refNamespaceUri, refLocalPart));
            }
        });
    }

    @Override
    public <H extends Haul<I, U>, I, U> InputStream createResourceInputStream(Type<H, I, U> type, U uuid, String fileName)
        throws Exception
    {
        throw new UnsupportedOperationException();
    }
}
