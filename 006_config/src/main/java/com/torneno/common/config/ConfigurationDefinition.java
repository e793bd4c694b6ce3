/*
 * Holds one config object definition, bound by JAXB from a "configuration-object" element: the
 * class to instantiate, its name, a comma-separated dependency list, explicit resource paths,
 * include and exclude globs, and loading flags. setDepends keeps the raw string and derives the
 * dependency array that the repository walks before loading an object. The collection getters
 * create empty sets on first call, so readers never get null.
 */
package com.torneno.common.config;

import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "configuration-object")
public class ConfigurationDefinition {
  /**
   * Shared empty result for getDependencies when no depends value is set, so callers can loop
   * without a null check.
   */
  private static final String[] EMPTY_STRING_ARRAY = new String[0];
  private Class<? extends ConfigObject> type;
  private String name;
  private String depends;
  /**
   * Derived only by setDepends from the raw depends string.
   */
  private String[] dependencies;

  private Set<String> resources;
  /** File globs supported by org.apache.tools.ant.DirectoryScanner */
  private Set<String> patterns;
  /** File globs supported by org.apache.tools.ant.DirectoryScanner */
  private Set<String> excludes;

  /**
   * Defaults to true: a definition without a lazy attribute is loaded on first access rather than
   * when the repository is created.
   */
  private boolean lazy = true;
  private boolean background = false;
  private boolean parallel = false;
  private boolean context = true;
  private boolean wait = true;
  private long expected = -1;

  @XmlAttribute(required = true)
  public Class<? extends ConfigObject> getType() {
    return type;
  }

  public void setType(Class<? extends ConfigObject> type) {
    this.type = type;
  }

  @XmlAttribute
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  @XmlAttribute
  public String getDepends() {
    return depends;
  }

  public String[] getDependencies() {
    return dependencies != null ? dependencies : EMPTY_STRING_ARRAY;
  }

  /**
   * Trims, then splits on commas, e.g. " a, b " becomes "a, b" and then ["a", " b"]; elements are
   * not trimmed individually. The untrimmed raw value stays in depends.
   */
  public void setDepends(String depends) {
    this.depends = depends;
    if (depends == null) {
      dependencies = EMPTY_STRING_ARRAY;
    } else {
      depends = depends.trim();
      if (depends.length() == 0) {
        dependencies = EMPTY_STRING_ARRAY;
      } else {
        dependencies = depends.split(",");
      }
    }
  }

  @XmlElement(name = "resource")
  public Set<String> getResources() {
    // Created on demand so the repository can call contains and addAll on it without a null check.
    if (resources == null) {
      resources = new HashSet<>();
    }
    return resources;
  }

  public void setResources(Set<String> resources) {
    this.resources = resources;
  }

  @XmlElement(name = "pattern")
  public Set<String> getPatterns() {
    // An empty pattern set makes the repository skip the directory scan, leaving only explicit
    // resources.
    if (patterns == null) {
      patterns = new HashSet<>();
    }
    return patterns;
  }

  public void setPatterns(Set<String> patterns) {
    this.patterns = patterns;
  }

  @XmlElement(name = "exclude")
  public Set<String> getExcludes() {
    if (excludes == null) {
      excludes = new HashSet<>();
    }
    return excludes;
  }

  public void setExcludes(Set<String> excludes) {
    this.excludes = excludes;
  }

  @XmlAttribute(name = "lazy")
  public boolean isLazy() {
    return lazy;
  }

  public void setLazy(boolean lazy) {
    this.lazy = lazy;
  }

  @XmlAttribute(name = "parallel")
  public boolean isParallel() {
    return parallel;
  }

  public void setParallel(boolean parallel) {
    this.parallel = parallel;
  }

  @XmlAttribute(name = "background")
  public boolean isBackground() {
    return background;
  }

  public void setBackground(boolean background) {
    this.background = background;
  }

  @XmlAttribute(name = "context")
  public boolean isContext() {
    return context;
  }

  public void setContext(boolean context) {
    this.context = context;
  }

  /**
   * This maps to the "wait" XML attribute.
   */
  @XmlAttribute(name = "wait")
  public boolean isWait() {
    return wait;
  }

  public void setWait(boolean wait) {
    this.wait = wait;
  }

  @XmlAttribute(name = "expected")
  public long getExpected() {
    return expected;
  }

  public void setExpected(long expected) {
    this.expected = expected;
  }
}
