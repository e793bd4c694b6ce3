package com.torneno.type.conversion;

import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Cache that stores instantiated JAXBContexts. This class ensures thread
 * safety and supports both read and write operations in a concurrent
 * environment.
 * 
 */
public class JaxbContextCache {

  private final static JaxbContextCache INSTANCE = new JaxbContextCache();
  private final ConcurrentHashMap<Class<?>, JAXBContext> cache;
  
  private JaxbContextCache() {
    cache = new ConcurrentHashMap<Class<?>, JAXBContext>();
  }

  /**
   * Gets a JAXBContext representing the argument java class.
   *
   * @param javaClass the java class to map to a JAXBContext
   * @return the JAXBContext instance
   * @throws JAXBException 
   */
  public JAXBContext getContext(Class<?> javaClass) throws JAXBException {

    JAXBContext context = cache.get(javaClass);

    if (context != null) {
      return context;      
    }

    // Each context also binds JaxbTypeConverter.Wrapper along with the requested class.
    context = JAXBContext.newInstance(JaxbTypeConverter.Wrapper.class, javaClass);
    
    // Two threads may both build a context for the same class; putIfAbsent keeps the first one
    // stored.
    cache.putIfAbsent(javaClass, context);

    // Reads the map again, so every caller gets the stored context and not a duplicate it may have
    // built itself.
    return cache.get(javaClass);
  }


  /**
  * Returns an instance of this cache.
  * @return instance of JAXBContextCache
  */
  public static JaxbContextCache getInstance() {
    return INSTANCE;
  }
}
