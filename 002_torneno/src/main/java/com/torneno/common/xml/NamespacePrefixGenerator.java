package com.torneno.common.xml;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.concurrent.ThreadSafe;

@ThreadSafe
public final class NamespacePrefixGenerator {
  /**
   * Starts at 1, so the first prefix is "n1".
   */
  private AtomicInteger nsPrefixCount = new AtomicInteger(1);
  private final ConcurrentHashMap<String, String> nsPrefixes = new ConcurrentHashMap<String, String>();

  private NamespacePrefixGenerator() {
  }

  public static NamespacePrefixGenerator newGen() {
    return new NamespacePrefixGenerator();
  }

  /**
   * Generates namespace prefixes (e.g. for use in JAXB) of the form "n" followed by a number.
   * Thread-safe; the number wraps back to 1 after reaching 10000.
   * @return the namespace prefix
   */
  public String getUniqueNamespacePrefix() {
    int prefixCount = next();
    return "n" + prefixCount;
  }

  public ConcurrentHashMap<String, String> getNsPrefixes() {
    return nsPrefixes;
  }

  public int next() {
    // if at 10000, set it back to 1. This is a best-attempt, but doesn't have to be precise
    nsPrefixCount.compareAndSet(10000, 1);    
    return nsPrefixCount.getAndIncrement();
  }
  
  public String toString() {
    return nsPrefixes.toString();
    
  }
}
