/*
 * Gives a read-only List view over an internal Object array. Each element is converted through
 * Bridge with the list's item type and the key of the field that holds the list. The array itself
 * is kept, not copied, and is returned by toValue_Value.
 */
package com.torneno.type.cdt.value.bridge;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.type.IsValue;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.NoSuchElementException;

class ListValue extends AbstractList<Object> implements IsValue {

	private final Type listType;
	private final Type itemType;
	private Object[] items;
	private final String listKey;

	ListValue(Type listType, Object[] items, String listKey) {
		this.items = items;
		this.listType = listType;
		this.itemType = listType.typeOf();
		this.listKey = listKey;
	}

	@Override
	public Object get(int index) {
		// A null array acts as an empty list. An out-of-range index returns null rather than
		// throwing.
		if(items == null) {
			return null;
		}
		if(index < 0 || index >= items.length) {
			return null;
		}
		return Bridge.toJavaBridgeUntyped(itemType, items[index], listKey);
	}

	protected Value getValueAt(int index){
		// This returns the raw element cast to Value with no bounds check.
		return (Value) items[index];
	}

	@Override
	public int size() {
		return items == null ? 0 : items.length;
	}

	@Override
	public void add(int index, Object element) {
		// add throws, and set is not overridden, so the inherited AbstractList.set throws as well.
		throw new UnsupportedOperationException();
	}

	@Override
	public Iterator<Object> iterator() {
		return new Iterator<Object>() {
			private int index = 0;

			@Override
			public boolean hasNext() {
				return ListValue.this.items != null && index < ListValue.this.items.length;
			}

			@Override
			public Object next() {
				if (!hasNext()) {
					throw new NoSuchElementException();
				}
				// Iteration goes through get, so every element is bridged the same way as indexed
				// access.
				return ListValue.this.get(index++);
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}

	@Override
	public Type type() {
		return listType;
	}

	@Override
	public Object toValue_Value() {
		return items;
	}

	public Type componentType() {
		return itemType;
	}
}
