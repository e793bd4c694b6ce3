package com.torneno.util;

import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.w3c.dom.Node;

/**
 * Reads and writes JAXB-annotated classes, with one JAXBContext kept per class. A JAXB failure
 * comes out as an IllegalArgumentException.
 */
public final class JAXBUtils {

  private static final ConcurrentMap<Class<?>, JAXBContext> CONTEXTS = new ConcurrentHashMap<>();

  private JAXBUtils() {
  }

  private static JAXBContext getContext(Class<?> type) {
    // computeIfAbsent builds each class's context once, even under concurrent calls. A failed
    // build is not stored, so the next call tries again.
    return CONTEXTS.computeIfAbsent(type, t -> {
      try {
        return JAXBContext.newInstance(t);
      } catch (JAXBException e) {
        throw new IllegalArgumentException("Cannot make a JAXB context for " + t.getName(), e);
      }
    });
  }

  public static <T> T unmarshal(InputStream in, Class<T> type) {
    try {
      // A root that is not of the type, or that comes wrapped in a JAXBElement, throws
      // ClassCastException here rather than giving null as the Node variant does.
      return type.cast(getContext(type).createUnmarshaller().unmarshal(in));
    } catch (JAXBException e) {
      throw new IllegalArgumentException("Cannot read " + type.getName(), e);
    }
  }

  /**
   * Reads the element as the given type; null when it holds some other element.
   */
  public static <T> T unmarshal(Node node, Class<T> type) {
    Object o;
    try {
      o = getContext(type).createUnmarshaller().unmarshal(node);
    } catch (JAXBException e) {
      throw new IllegalArgumentException("Cannot read " + type.getName(), e);
    }
    // Classes without a root element annotation come back wrapped in a JAXBElement.
    if (o instanceof javax.xml.bind.JAXBElement) {
      o = ((javax.xml.bind.JAXBElement<?>) o).getValue();
    }
    return type.isInstance(o) ? type.cast(o) : null;
  }

  /**
   * Writes the object as a child of the given DOM node, without an XML declaration.
   */
  public static void marshallFragment(Object o, Node parent) {
    try {
      Marshaller marshaller = getContext(o.getClass()).createMarshaller();
      // As a fragment, no start-of-document event is written, so no XML declaration appears under
      // the parent.
      marshaller.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);
      marshaller.marshal(o, parent);
    } catch (JAXBException e) {
      throw new IllegalArgumentException("Cannot write " + o.getClass().getName(), e);
    }
  }
}
