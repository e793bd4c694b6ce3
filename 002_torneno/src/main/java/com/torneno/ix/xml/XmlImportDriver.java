package com.torneno.ix.xml;

import com.torneno.ix.Haul;
import com.torneno.ix.ImportDriver;
import com.torneno.ix.ImportOperationInvocation;
import com.torneno.ix.Type;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.config.xsd.DatatypeXsdRefsHelper;
import com.torneno.type.config.xsd.InternalImportResult;
import com.torneno.type.config.xsd.XsdImporter;
import com.google.common.io.ByteStreams;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * An import driver that reads each object from the XML (for data types: XSD) stream that the
 * subclass gives for it. Data types are imported as visible types with the {@link XsdImporter} of
 * this server, those that a data type's schema imports before it; a data type that the import
 * creates or changes counts as transported, one that already exists unchanged as skipped.
 */
public abstract class XmlImportDriver extends ImportDriver {
  private final ServiceContext sc;
  private final ImportOperationInvocation operationInvocation;

  protected XmlImportDriver(ServiceContext sc, ImportOperationInvocation operationInvocation) {
    this.sc = sc;
    this.operationInvocation = operationInvocation;
  }

  /**
   * @return the XML of the object with the uuid
   */
  public abstract <H extends Haul<I, U>, I, U> InputStream createInputStream(Type<H, I, U> type, U uuid)
      throws Exception;

  /**
   * @return the resource file of the object with the uuid
   */
  public abstract <H extends Haul<I, U>, I, U> InputStream createResourceInputStream(Type<H, I, U> type, U uuid,
      String fileName) throws Exception;

  @Override
  public <H extends Haul<I, U>, I, U> void importResource(Type<H, I, U> type, U uuid, String resourceName,
      OutputStream os) throws Exception {
    // Only the resource stream is closed here; the output stream stays open for the caller.
    try (InputStream is = createResourceInputStream(type, uuid, resourceName)) {
      ByteStreams.copy(is, os);
    }
  }

  /**
   * Imports every remaining data type, each after the remaining types that its schema imports or
   * includes.
   */
  @Override
  public void runTransport() throws Exception {
    for (Type<?, ?, ?> type : Type.ALL_TYPES) {
      // Only data types can be imported from XML; any other remaining object fails the whole run
      // before anything is imported.
      if (type != Type.DATATYPE && !getRemaining().get(type).isEmpty()) {
        throw new UnsupportedOperationException("Objects of type " + type + " cannot be imported from XML ("
            + operationInvocation + " import)");
      }
    }
    // Types are taken off this set as they are imported, so the loop below ends once it is empty.
    Set<QName> remaining = getRemaining().get(Type.DATATYPE);
    if (remaining.isEmpty()) {
      return;
    }
    ExtendedTypeService ets = (ExtendedTypeService) ServiceLocator.getService(sc, "extended-type-service");
    XsdImporter importer = new XsdImporter(ets, sc);
    // Types whose import has begun; guards the recursion against cycles: if A imports B and B
    // imports A, A starts B, B skips A as started, and B is imported first.
    Set<QName> started = new HashSet<>();
    while (!remaining.isEmpty()) {
      // Any member will do, since importDatatype removes the one it is given and may remove others
      // before it.
      importDatatype(remaining.iterator().next(), remaining, started, importer, ets);
    }
  }

  /**
   * Imports the data type after those of the remaining ones that its schema imports, records it
   * in the haul and takes it off the remaining set.
   */
  private void importDatatype(QName qName, Set<QName> remaining, Set<QName> started, XsdImporter importer,
      ExtendedTypeService ets) throws Exception {
    // Marked before its references are visited, so a cycle back to it stops here.
    started.add(qName);
    byte[] xsd;
    // Read fully because the bytes are parsed twice: once for references, once by the importer.
    try (InputStream is = createInputStream(Type.DATATYPE, qName)) {
      xsd = ByteStreams.toByteArray(is);
    }
    for (QName ref : getSchemaRefs(xsd)) {
      // References outside the package, or already imported and so off the remaining set, are not
      // visited.
      if (remaining.contains(ref) && !started.contains(ref)) {
        importDatatype(ref, remaining, started, importer, ets);
      }
    }
    // Imported only after its referenced types, so those are already stored when this schema names
    // them.
    InternalImportResult result = importer.importTypes(new ByteArrayInputStream(xsd), true, false);
    Datatype imported = null;
    if (result.getTopLevelDatatypes() != null) {
      for (Datatype dt : result.getTopLevelDatatypes()) {
        // Of the top-level types in the result, the one with this qualified name is recorded.
        if (qName.equals(dt.getQualifiedName())) {
          imported = dt;
        }
      }
    }
    if (imported == null) {
      // Falls back to the stored type of that name when the result lists none with it.
      imported = ets.getTypeByQualifiedName(qName);
    }
    // New and updated ids together: an id in either counts as transported, one in neither as
    // skipped.
    Set<Long> changedIds = new HashSet<>(Arrays.asList(result.getNewDatatypeIds()));
    if (result.getUpdatedDatatypes() != null) {
      changedIds.addAll(Arrays.asList(Datatype.getIds(result.getUpdatedDatatypes())));
    }
    if (changedIds.contains(imported.getId())) {
      get(Type.DATATYPE).transported(qName, imported.getId());
    } else {
      get(Type.DATATYPE).skipped(qName, imported.getId());
    }
    // Removed only after it is recorded, so a failure leaves it among the remaining types.
    remaining.remove(qName);
  }

  /**
   * @return the data types named by the schema locations of the imports and includes of the XSD
   */
  private static List<QName> getSchemaRefs(byte[] xsd) throws Exception {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    // Without namespace awareness getElementsByTagNameNS below would match nothing.
    dbf.setNamespaceAware(true);
    // External entities, external DTDs and XInclude are turned off, so parsing reads nothing
    // beyond the given bytes.
    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    dbf.setXIncludeAware(false);
    dbf.setExpandEntityReferences(false);
    Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xsd));
    List<QName> refs = new ArrayList<>();
    for (String directive : new String[] {"import", "include"}) {
      // Only import and include in the XML Schema namespace are followed.
      NodeList nodes = doc.getElementsByTagNameNS(XMLConstants.W3C_XML_SCHEMA_NS_URI, directive);
      for (int i = 0; i < nodes.getLength(); i++) {
        String location = ((Element) nodes.item(i)).getAttribute("schemaLocation");
        try {
          refs.add(DatatypeXsdRefsHelper.toDatatypeQName(location));
        } catch (IllegalArgumentException e) {
          // not a data type of the package: left to the schema locator
        }
      }
    }
    // A type named by several directives is listed more than once; the caller's started set skips
    // the repeats.
    return refs;
  }
}
