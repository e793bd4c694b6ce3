package com.torneno.common.xml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.DOMImplementationList;

/**
 * The Appian implementation of {@link DOMImplementationList}
 */
public class AppianDOMImplementationList implements DOMImplementationList {
  /**
   * Never exposed outside this class, so the length is fixed once construction finishes.
   */
  private final List<DOMImplementation> impls = new ArrayList<DOMImplementation>();

  public AppianDOMImplementationList() {}

  /**
   * Copies the elements into a private list, so later changes to the given collection are not seen
   * here.
   */
  public AppianDOMImplementationList(Collection<? extends DOMImplementation> impls) {
    this.impls.addAll(impls);
  }

  /**
   * Returns the <code>index</code>th item in the collection. If
   * <code>index</code> is greater than or equal to the number of nodes in
   * the list, this returns <code>null</code>.
   *
   * @param index index into the collection.
   * @return The node at the <code>index</code>th position in the
   *   <code>DOMImplementationList</code>, or <code>null</code> if that is not a
   *   valid index.
   */
  @Override
  public DOMImplementation item(int index) {
    // Turns an out-of-range index, including a negative one, into null as the DOM list contract
    // requires, instead of letting the exception escape.
    try {
      return impls.get(index);
    }
    catch (IndexOutOfBoundsException e) {
      return null;
    }
  }

  /**
   * The number of <code>DOMImplementations</code> in the list. The range of
   * valid child object indices is 0 to <code>length-1</code> inclusive.
   */
  @Override
  public int getLength() {
    return impls.size();
  }

  @Override
  public String toString() {
    return "AppianDOMImplementationList[length=" + getLength() + ", items=" + impls + "]";
  }
}
