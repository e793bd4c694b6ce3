package com.appian.data.client;

/**
 * Turns the refs with which a query names its search space and attributes into the attribute
 * names that the data server knows. A name given as text is used as it is; any other ref gives its
 * string form.
 */
public class AliasResolver {

  public String resolve(Object ref) {
    // Null is rejected with IllegalArgumentException instead of failing in toString.
    if (ref == null) {
      throw new IllegalArgumentException("A null ref");
    }
    return ref.toString();
  }
}
