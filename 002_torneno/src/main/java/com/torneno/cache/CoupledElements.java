package com.torneno.cache;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

/**
 * A fixed number of slots (element types), each holding at most one element. One set holds the
 * keys of a cached value (id, qualified name, ...), another the values stored under them; a
 * subclass fixes the number of slots. A slot, once filled, keeps its element: adding a different
 * element to it is refused.
 */
public class CoupledElements implements Serializable {

  private static final long serialVersionUID = 1L;

  private final Object[] elements;

  /**
   * The key set this set is stored under in a coupled cache, set when the cache couples them.
   */
  private CoupledElements coupledKeys;

  public CoupledElements(int countOfElementTypes) {
    this.elements = new Object[countOfElementTypes];
  }

  public int getCountOfElementTypes() {
    return elements.length;
  }

  public boolean isElementTypePresent(int elementType) {
    return elementType >= 0 && elementType < elements.length && elements[elementType] != null;
  }

  /**
   * Null when the slot is empty or out of range.
   */
  public Object getElement(int elementType) {
    if (elementType < 0 || elementType >= elements.length) {
      return null;
    }
    return elements[elementType];
  }

  /**
   * Puts the element into its slot. Returns false, and changes nothing, when the slot does not
   * exist, the element is null, or the slot already holds a different element.
   */
  public synchronized boolean addCoupledElement(int elementType, Object element) {
    if (element == null || elementType < 0 || elementType >= elements.length) {
      return false;
    }
    Object present = elements[elementType];
    if (present != null) {
      return Objects.equals(present, element);
    }
    elements[elementType] = element;
    return true;
  }

  /**
   * Like {@link #addCoupledElement(int, Object)}, but a refused add throws an
   * IllegalStateException with the given message.
   */
  public void addCoupledElementOrError(int elementType, Object element, String errorMessage) {
    if (!addCoupledElement(elementType, element)) {
      throw new IllegalStateException(errorMessage);
    }
  }

  /**
   * The key set this set is stored under, or null when it was never put into a coupled cache.
   */
  public CoupledElements getCoupledKeys() {
    return coupledKeys;
  }

  void setCoupledKeys(CoupledElements coupledKeys) {
    this.coupledKeys = coupledKeys;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + Arrays.toString(elements);
  }
}
