package com.torneno.type.cdt;

import com.torneno.suiteapi.type.Datatype;
import com.torneno.type.IsTypedValue;

import java.util.AbstractList;
import java.util.List;

/**
 * List view of a list field of a CDT that turns IsTypedValue items into CDTs on every read; other
 * items pass through unchanged. Writes store the element as given.
 */
final class ListJava<T> extends AbstractList<T> implements IsTypedValue {

  private final UiModelFactory factory;

  private final List<Object> delegate;

  @SuppressWarnings("unchecked")
  ListJava(UiModelFactory factory, Object delegate) {
    // The delegate must be a List; when datatype or toTypedValue_Value is called it must also
    // implement IsTypedValue, or a ClassCastException follows.
    this.factory = factory;
    this.delegate = (List<Object>) delegate;
  }

  @Override
  @SuppressWarnings("unchecked")
  public T get(int index) {
    Object item = delegate.get(index);
    // Items are converted on every get and nothing is cached; an item that is not an IsTypedValue
    // comes back unchanged.
    return item instanceof IsTypedValue ? (T) factory.create((IsTypedValue) item) : (T) item;
  }

  @Override
  public int size() {
    return delegate.size();
  }

  @Override
  public void add(int index, T element) {
    // Stores the element unconverted. With get and size this makes the list growable by add; set
    // and remove still throw UnsupportedOperationException from AbstractList.
    delegate.add(index, element);
  }

  @Override
  public Datatype datatype() {
    // Casts the delegate, not this list, so the data type is that of the stored list value.
    return ((IsTypedValue) delegate).datatype();
  }

  @Override
  public Object toTypedValue_Value() {
    return ((IsTypedValue) delegate).toTypedValue_Value();
  }
}
