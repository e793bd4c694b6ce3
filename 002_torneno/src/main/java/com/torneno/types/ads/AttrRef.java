package com.torneno.types.ads;

/**
 * A reference to an attribute of the objects that the data server keeps, by its name. The data
 * client resolves it to the attribute name through its string form.
 */
public final class AttrRef {
  private final String value;

  public AttrRef(String value) {
    this.value = value;
  }

  /**
   * @return the name of the attribute
   */
  public String getValue() {
    return value;
  }

  @Override
  public boolean equals(Object o) {
    // The value must not be null, since equals and hashCode call methods on it.
    return o instanceof AttrRef && value.equals(((AttrRef) o).value);
  }

  @Override
  public int hashCode() {
    return value.hashCode();
  }

  @Override
  public String toString() {
    // The bare name is the string form through which the data client resolves the attribute.
    return value;
  }
}
