/*
 * Builds a JAXBContext once for each set of classes, keeps it in a static map, and wraps it in
 * small builders: unmarshal returns an UnmarshallerCollection and marshal returns a Marshaller.
 * Each builder keeps its context and options. Every from, toString or toContentHandler call makes
 * a fresh JAXB unmarshaller or marshaller from them, so an option set between calls applies to the
 * next call. Reading may pass through a SAX filter, and writing always sets the namespace prefix
 * mapper.
 */
package com.torneno.util;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.xml.bind.DataBindingException;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.JAXBIntrospector;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLFilter;

/**
 * Fluent JAXB reading and writing, with one JAXBContext kept per set of classes:
 * {@code Jaxb.unmarshal(classes).from(xml)} and {@code Jaxb.marshal(classes).toString(object)}.
 * Marshalled XML gives the usual namespaces their usual prefixes
 * ({@link JAXBDefaultNamespacePrefixMapper}).
 */
public final class Jaxb {

  private static final String PREFIX_MAPPER_PROPERTY = "com.sun.xml.bind.namespacePrefixMapper";

  /**
   * Keyed by the classes in the order given, so the same classes in another order get a second
   * context.
   */
  private static final ConcurrentMap<List<Class<?>>, JAXBContext> CONTEXTS = new ConcurrentHashMap<>();

  private Jaxb() {
  }

  /**
   * The JAXBContext of the given classes, made once.
   */
  public static JAXBContext getJAXBContext(Class<?>... classes) throws JAXBException {
    // The array is cloned before wrapping, so a caller who changes its array later cannot alter a
    // key already stored.
    List<Class<?>> key = Arrays.asList(classes.clone());
    JAXBContext context = CONTEXTS.get(key);
    // Two threads may both build a context for a new key. putIfAbsent keeps the first one stored
    // and the other is dropped, so every caller ends up with the same instance.
    if (context == null) {
      context = JAXBContext.newInstance(classes);
      JAXBContext previous = CONTEXTS.putIfAbsent(key, context);
      if (previous != null) {
        context = previous;
      }
    }
    return context;
  }

  /**
   * Reads XML whose root element is one of the given classes.
   */
  public static UnmarshallerCollection unmarshal(Class<?>... classes) throws JAXBException {
    return new UnmarshallerCollection(getJAXBContext(classes));
  }

  /**
   * Writes objects of the given classes.
   */
  public static Marshaller marshal(Class<?>... classes) throws JAXBException {
    return new Marshaller(getJAXBContext(classes));
  }

  /**
   * Reads XML as the target type; an unmarshaller listener and an XML filter (which sees the
   * parsed document before JAXB does) may be attached.
   */
  public static class Unmarshaller<T> {
    private final JAXBContext jaxbContext;
    private final Class<T> targetType;
    /**
     * Both are optional, and null means none is set. They stay on this builder and apply to every
     * later from call.
     */
    private javax.xml.bind.Unmarshaller.Listener listener;
    private XMLFilter filter;

    public Unmarshaller(JAXBContext jaxbContext, Class<T> targetType) {
      this.jaxbContext = jaxbContext;
      this.targetType = targetType;
    }

    public Unmarshaller<T> listener(javax.xml.bind.Unmarshaller.Listener listener) {
      this.listener = listener;
      return this;
    }

    public Unmarshaller<T> filter(XMLFilter filter) {
      this.filter = filter;
      return this;
    }

    public T from(String xml) throws JAXBException {
      // A new JAXB unmarshaller is made on each call, so a listener set between calls takes effect
      // on the next one.
      javax.xml.bind.Unmarshaller u = jaxbContext.createUnmarshaller();
      if (listener != null) {
        u.setListener(listener);
      }
      Source source = source(xml);
      // With a target type, the document is bound to that declared type whatever its root element
      // name. Without one (UnmarshallerCollection), the root element picks the class, and
      // JAXBIntrospector unwraps a JAXBElement result to its value.
      if (targetType != null) {
        return u.unmarshal(source, targetType).getValue();
      }
      @SuppressWarnings("unchecked")
      T value = (T) JAXBIntrospector.getValue(u.unmarshal(source));
      return value;
    }

    private Source source(String xml) throws JAXBException {
      if (filter == null) {
        return new StreamSource(new StringReader(xml));
      }
      try {
        // A namespace-aware SAX parser, with external entities and external DTD loading turned
        // off, feeds the filter. The filter's parent is replaced on each call, and parser setup
        // failures come out as JAXBException.
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        filter.setParent(factory.newSAXParser().getXMLReader());
      } catch (ParserConfigurationException | SAXException e) {
        throw new JAXBException(e);
      }
      return new SAXSource(filter, new InputSource(new StringReader(xml)));
    }
  }

  /**
   * Reads XML whose root element may be any of the classes of the context.
   */
  public static class UnmarshallerCollection extends Unmarshaller<Object> {
    public UnmarshallerCollection(JAXBContext jaxbContext) {
      // A null target type makes from choose the class by the root element.
      super(jaxbContext, null);
    }
  }

  /**
   * Writes objects of the classes of the context.
   */
  public static class Marshaller {
    private final JAXBContext jaxbContext;
    private javax.xml.bind.Marshaller.Listener listener;
    /**
     * Empty by default, so the prefix mapper declares no namespaces up front.
     */
    private String[] preDeclaredNamespaceUris = new String[0];
    private boolean prettyFormat;

    public Marshaller(JAXBContext jaxbContext) {
      this.jaxbContext = jaxbContext;
    }

    public Marshaller listener(javax.xml.bind.Marshaller.Listener listener) {
      this.listener = listener;
      return this;
    }

    /**
     * The namespaces declared once on the root element rather than where they are first used.
     */
    public Marshaller preDeclaredNamespaceUris(String[] namespaceUris) {
      // Cloned, so later changes to the caller's array do not reach this builder.
      this.preDeclaredNamespaceUris = namespaceUris.clone();
      return this;
    }

    public boolean isPrettyFormat() {
      return prettyFormat;
    }

    /**
     * Throws the checked JAXBException, while toContentHandler wraps the same failure in the
     * unchecked DataBindingException.
     */
    public String toString(Object jaxbElement) throws JAXBException {
      StringWriter writer = new StringWriter();
      createMarshaller().marshal(jaxbElement, writer);
      return writer.toString();
    }

    public void toContentHandler(Object jaxbElement, ContentHandler contentHandler) {
      try {
        createMarshaller().marshal(jaxbElement, contentHandler);
      } catch (JAXBException e) {
        throw new DataBindingException(e);
      }
    }

    private javax.xml.bind.Marshaller createMarshaller() throws JAXBException {
      javax.xml.bind.Marshaller m = jaxbContext.createMarshaller();
      if (listener != null) {
        m.setListener(listener);
      }
      m.setProperty(javax.xml.bind.Marshaller.JAXB_FORMATTED_OUTPUT, prettyFormat);
      // A property of the JAXB reference implementation. The mapper gives the usual namespaces
      // their fixed prefixes and declares the pre-declared URIs on the root element.
      m.setProperty(PREFIX_MAPPER_PROPERTY, new JAXBDefaultNamespacePrefixMapper(preDeclaredNamespaceUris));
      return m;
    }
  }

  /**
   * Writes one given object.
   */
  public static class InstanceMarshaller extends Marshaller {
    private final Object jaxbElement;

    /**
     * Binds one object to the builder, so toContentHandler can be called with only the handler.
     */
    public InstanceMarshaller(JAXBContext jaxbContext, Object jaxbElement) {
      super(jaxbContext);
      this.jaxbElement = jaxbElement;
    }

    public void toContentHandler(ContentHandler contentHandler) {
      toContentHandler(jaxbElement, contentHandler);
    }
  }
}
