/*
 * Base class for named configuration beans that inherit settings from other beans named in extend.
 * resolveInheritance looks each parent up in a map of all beans, resolves that parent's own
 * inheritance first, and then lets the subclass copy values through populateFromParent. A
 * per-instance flag limits each bean to one resolution, and equality and hashing depend on the
 * name alone.
 */
package com.torneno.common.config;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;

public abstract class ConfigBeanInheritance {

  private static final String LOG_NAME = ConfigBeanInheritance.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  private final AtomicBoolean inheritanceProcessed = new AtomicBoolean(false);
  protected String name;
  protected String[] extend;

  public abstract void populateFromParent(ConfigBeanInheritance parent);

  public final void resolveInheritance(Map<String, ? extends ConfigBeanInheritance> allItems) {
    if (extend == null) {
      return;
    }

    int extendLength = extend.length;
    // The flag is set before any parent is visited, even if every parent later turns out to be
    // missing. On a cycle where A extends B and B extends A, the recursive call back into A
    // returns at once, so B populates from A's still-unresolved state instead of recursing
    // forever.
    if (extendLength > 0 && inheritanceProcessed.compareAndSet(false, true)) {
      // Walks the parents from last to first, so for extend {"a","b"} b is applied before a; if
      // populateFromParent overwrites fields, the first-listed parent wins.
      for (int i = extendLength-1; i >= 0; i--) {
        ConfigBeanInheritance parent = allItems.get(extend[i]);
        if (null == parent) {
          LOG.error("Cannot find parent for " + getName() + " of name " + extend[i]);
          continue;
        }

        // Resolves the parent first, so values the parent inherited itself are already in place
        // when they are copied down.
        parent.resolveInheritance(allItems);
        populateFromParent(parent);
      }
    }
  }

  public final String[] getExtends() {
    // Returns a copy, so callers cannot alter this bean's parent list through the returned array.
    return (extend != null) ? extend.clone() : null;
  }

  public final void setExtends(String[] extend) {
    this.extend = (extend != null) ? extend.clone() : null;
  }

  public final String getName() {
    return name;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final boolean getInheritanceProcessed() {
    return inheritanceProcessed.get();
  }

  public final void setInheritanceProcessed(boolean inheritanceProcessed) {
    this.inheritanceProcessed.set(inheritanceProcessed);
  }

  @Override
  public int hashCode() {
    return name != null ? name.hashCode() : 0;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof ConfigBeanInheritance)) {
      return false;
    }

    ConfigBeanInheritance other = (ConfigBeanInheritance) o;
    return Objects.equals(name, other.name);
  }
}
