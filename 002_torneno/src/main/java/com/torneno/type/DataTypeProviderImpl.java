package com.torneno.type;

import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.google.common.annotations.GwtCompatible;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Looks up data types by id among a held set first, then falls back to the optional delegate.
 */
@GwtCompatible
public class DataTypeProviderImpl<T extends DataType> implements DataTypeProvider {

  private final Set<T> datatypes;

  /**
   * Provides the ability to delegate getting DataTypes for any IDs not in the datatypes set.
   * May be null; getType checks for null before delegating.
   */
  private DataTypeProvider delegate;

  public DataTypeProviderImpl(T... datatypes) {
    this(Arrays.asList(datatypes));
  }

  public DataTypeProviderImpl(DataTypeProvider delegate, T... datatypes) {
    this(delegate, Arrays.asList(datatypes));
  }

  public DataTypeProviderImpl(Iterable<T> datatypes) {
    this(null, datatypes);
  }

  /**
   * Keeps the data types in the order they are given.
   * @param delegate The DataTypeProvider used for IDs not in the data types, may be null
   * @param datatypes The collection of the data types
   */
  public DataTypeProviderImpl(DataTypeProvider delegate, Iterable<T> datatypes) {
    // A linked set drops duplicates while keeping first-seen order, which sets the search order in
    // getType.
    this.datatypes = Sets.newLinkedHashSet(datatypes);
    this.delegate = delegate;
  }

  /**
   * Sets the DataTypeProvider delegate
   * @param delegate DataTypeProvider
   */
  protected final void setDatatypeProvider(DataTypeProvider delegate) {
    this.delegate = delegate;
  }

  /**
   * Added types go into the same set, so duplicates are ignored and new types are searched after
   * existing ones.
   */
  public final void add(List<T> dataTypes){
     getDatatypes().addAll(dataTypes);
  }


  /**
   * @return The datatypes contained in this DTP, some may be delegated
   */
  protected Set<T> getDatatypes(){
    return datatypes;
  }

  /**
   * Linear scan by id; a local type always shadows the delegate for the same id. A local type with
   * a null id throws NullPointerException.
   */
  public T getType(Long datatypeId) throws InvalidTypeException {
    for (T datatype : getDatatypes()){
      if (datatype.getId().equals(datatypeId)){
        return datatype;
      }
    }

    if (delegate != null) {
      // Unchecked cast: the delegate's result is assumed to be of type T.
      return (T) delegate.getType(datatypeId);
    }
    throw new InvalidTypeException("Invalid Type " + datatypeId);
  }

  /**
   * Same lookup, but an unknown id surfaces as an unchecked IllegalArgumentException.
   */
  public T getTypeSafe(Long datatypeId) {
    try {
      return getType(datatypeId);
    } catch (InvalidTypeException e) {
      throw new IllegalArgumentException(e);
    }
  }
}
