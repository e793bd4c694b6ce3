/*
 * Presents a list stored in a CDT property as a typed java.util.List, converting each IsValue
 * element into a model object through the factory on every read while plain values pass through
 * unchanged. Writes and removals go straight to the delegate, and type and toValue_Value need the
 * delegate itself to implement IsValue.
 */
package com.torneno.type.cdt.value;

import com.torneno.core.expr.portable.Type;
import com.torneno.type.IsValue;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;

final class ListJava<T>
      extends AbstractList<T>
      implements IsValue {

   private final UiModelFactory factory;

   private final List<Object> delegate;

   public ListJava(final UiModelFactory factory, final Object delegate) {
      // The unchecked cast makes a delegate that is not a List fail here with ClassCastException.
      this(factory, (List<Object>)delegate);
   }

   public ListJava(final UiModelFactory factory, final List<Object> delegate) {
      this.factory = factory;
      this.delegate = delegate;
   }

   @Override
   public T get(final int index) {
     Object delegateItem = delegate.get(index);
      //delegateItem could be a direct value, which is not castable to CDT type
      return delegateItem instanceof IsValue
              ? (T) factory.create((IsValue)delegateItem)
              : (T)  delegateItem;
   }

   @Override
   public int size() {
      return delegate.size();
   }

   @Override
   public void add(final int index, final T element) {
      // The element is stored as given, with no conversion back to an internal form.
      delegate.add(index, element);
   }

   @Override
   public Iterator<T> iterator() {
     final Iterator<Object> delegateIt = delegate.iterator();
      return new Iterator<T>() {
         @Override
         public boolean hasNext() {
            return delegateIt.hasNext();
         }

         @Override
         public T next() {
            Object delegateItem = delegateIt.next();
            // Mirrors get, so iteration gives the same conversions, and each call creates a new
            // model object.
            return delegateItem instanceof IsValue
                    ? (T) factory.create((IsValue)delegateItem)
                    : (T)  delegateItem;
         }

         @Override
         public void remove() {
            delegateIt.remove();
         }
      };
   }

   @Override
   public Type type() {
      return ((IsValue)delegate).type();
   }

   @Override
   public Object toValue_Value() {
      return ((IsValue)delegate).toValue_Value();
   }
}
