/*
 * Builds a JAXB context from classes or package names and turns its generated schemas into a ZIP
 * of XSD files. generateSchema calls back once per namespace. Each callback names a ZIP entry from
 * the namespace, using the datatype base path and file name from IxPackageAccessor.INSTANCE, and
 * gives JAXB an AnnotationSaxHandler that builds a JDOM document. After generation returns, each
 * document is written compactly as one entry, in callback order, to a FileBackedOutputStream
 * returned as a ByteSource. Validation items from every handler go into one list on the instance,
 * which grows with each call.
 */
package com.torneno.type.config.xsd;

import com.appian.logging.AppianLogger;
import com.torneno.common.net.URI;
import com.torneno.common.xml.XmlFormat;
import com.torneno.common.xml.XmlJdomUtils;
import com.torneno.ix.Type;
import com.torneno.ix.xml.IxPackageAccessor;
import com.torneno.suiteapi.common.ValidationItem;
import com.torneno.type.cdt.GeneratedCdt;
import com.google.common.base.Stopwatch;
import com.google.common.io.ByteSource;
import com.google.common.io.FileBackedOutputStream;
import com.sun.xml.bind.v2.runtime.JAXBContextImpl;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.SchemaOutputResolver;
import javax.xml.namespace.QName;
import javax.xml.transform.Result;
import javax.xml.transform.sax.SAXResult;

import org.apache.commons.lang.StringUtils;
import org.jdom2.Element;
import org.jdom2.input.sax.SAXHandler;

/**
 * Generates JAXB XSD.
 */
public class JaxbXsdGenerator {

  private static final AppianLogger LOG = AppianLogger.getLogger(JaxbXsdGenerator.class);
  /**
   * JAXB context paths list packages separated by colons, so {"a.b", "c.d"} becomes "a.b:c.d" in
   * the set's iteration order.
   */
  private static final String JAXB_CONTEXT_PATH_ELEMENT_SEPARATOR = ":";
  
  private final List<ValidationItem> xsdValidationItems = new ArrayList<>();
  /**
   * Only the class-based getJaxbContext passes these to the context builder; the package-based one
   * does not.
   */
  private final Map<Class, Class> subclassReplacements;

  public JaxbXsdGenerator() {
    subclassReplacements = Collections.emptyMap();
  }
  
  public JaxbXsdGenerator(Map<Class, Class> subclassReplacements) { 
    this.subclassReplacements = subclassReplacements;
  }
  
  public ByteSource generateXsdsZipFile(Set<Class<?>> classes) throws JAXBException, IOException {
    Stopwatch watch = Stopwatch.createStarted();
    JAXBContext ctx = getJaxbContext(classes);
    LOG.debug("Generating JAXBContext took %sms", watch.elapsed(TimeUnit.MILLISECONDS));
    // Restarting the stopwatch makes the second log measure only the ZIP step.
    watch.reset().start();
    ByteSource bs = generateXsdsZipFile(ctx);
    LOG.debug("Generating XSD ZIP file took %sms", watch.elapsed(TimeUnit.MILLISECONDS));
    return bs;
  }

  public JAXBContext getJaxbContext(Set<Class<?>> classes) throws JAXBException {
    if (classes == null || classes.isEmpty()) {
      // An empty set is rejected with the same NullPointerException as null.
      throw new NullPointerException("The classes argument must not be null or empty.");
    }
    LOG.debug("Parsing classes " + classes + " with JAXB.");
    Class<?>[] classesArray = classes.toArray(new Class[classes.size()]);
    // The default context is rebuilt with property info retained. The cast assumes JAXB's
    // reference implementation is the provider; with any other provider it fails with
    // ClassCastException.
    return (new JAXBContextImpl.JAXBContextBuilder((JAXBContextImpl) JAXBContext.newInstance(classesArray))).setRetainPropertyInfo(true).setSubclassReplacements(subclassReplacements).build();
  }
  
  public ByteSource generateXsdsZipFile(Set<String> packages, ClassLoader cl) throws JAXBException, IOException {
    JAXBContext ctx = getJaxbContext(packages, cl);
    return generateXsdsZipFile(ctx);
  }
  
  public JAXBContextImpl getJaxbContext(Set<String> packages, ClassLoader cl) throws JAXBException {
    if (packages == null || packages.isEmpty()) {
      throw new NullPointerException("The packages argument must not be null or empty.");
    }
    LOG.debug("Parsing packages %s with JAXB.", packages);
    String jaxbContextPath = StringUtils.join(packages, JAXB_CONTEXT_PATH_ELEMENT_SEPARATOR);
    return (new JAXBContextImpl.JAXBContextBuilder((JAXBContextImpl) JAXBContext.newInstance(jaxbContextPath, cl))).setRetainPropertyInfo(true).build();
  }
  
  private ByteSource generateXsdsZipFile(JAXBContext ctx) throws IOException {

    final Map<String, SAXHandler> zipEntryNameToSAXHandler = new LinkedHashMap<>();

    Stopwatch watch = Stopwatch.createStarted();

    LOG.debug("Generating XSDs...");

    ctx.generateSchema(new SchemaOutputResolver() {
      @Override
      public Result createOutput(String namespaceUri, String suggestedFileName) throws IOException {
        // The entry name is derived from the namespace; suggestedFileName is not used.
        QName qName = new QName(namespaceUri, StringUtils.EMPTY);
        // The QName carries only the namespace, so the file name depends on namespaceUri alone.
        String ixLikeSchemaLocation = IxPackageAccessor.INSTANCE.getFilename(Type.DATATYPE, qName);
        String zipEntryName = IxPackageAccessor.INSTANCE.getBasePath(Type.DATATYPE) + ixLikeSchemaLocation;
        // The predicate marks classes assignable to either of the two GeneratedCdt types.
        AnnotationSaxHandler contentHandler = new AnnotationSaxHandler(ctx, c -> GeneratedCdt.class.isAssignableFrom(c) || com.torneno.type.cdt.value.autogen.GeneratedCdt.class.isAssignableFrom(c));
        contentHandler.setValidationCollection(xsdValidationItems);
        // If a second namespace maps to the same entry name, it replaces the earlier handler in
        // this map.
        zipEntryNameToSAXHandler.put(zipEntryName, contentHandler);
        SAXResult result = new SAXResult(contentHandler);

        // URI encode the File name to deal with spaces
        result.setSystemId(URI.encode(ixLikeSchemaLocation));
        return result;
      }
    });

    LOG.debug("Create String -> SaxHandler in %sms", watch.elapsed(TimeUnit.MILLISECONDS));
    watch.reset().start();

    // Up to 20 * 1024 * 1024 = 20,971,520 bytes stay in memory before the stream spills to a
    // temporary file. The true flag resets the stream when it is finalized.
    FileBackedOutputStream fileBackedOutputStream = new FileBackedOutputStream(20 * 1024 * 1024, true);
    try (ZipOutputStream os = new ZipOutputStream(new BufferedOutputStream(fileBackedOutputStream))) {
      for (Map.Entry<String, SAXHandler> entry : zipEntryNameToSAXHandler.entrySet()) {
        String zipEntryName = entry.getKey();
        // Documents are read here only after generateSchema has returned, when every handler has
        // received its whole schema.
        Element xsdDom = entry.getValue().getDocument().getRootElement();
        os.putNextEntry(new ZipEntry(zipEntryName));
        XmlJdomUtils.serialize(os, xsdDom, XmlFormat.COMPACT);
        os.closeEntry();
      }
    } catch (IOException | RuntimeException e) {
      // Reset discards the buffered bytes and any temporary file before the failure propagates.
      fileBackedOutputStream.reset();
      throw e;
    }

    LOG.debug("FileBackedOutputStream in %sms", watch.elapsed(TimeUnit.MILLISECONDS));

    return fileBackedOutputStream.asByteSource();
  }

  /**
   * Returns the live list, which includes items from all earlier generations on this instance.
   */
  public Iterable<ValidationItem> getXsdValidationItems() {
    return xsdValidationItems;
  }
}
