/*
 * Presents a map keyed by Value objects as a read-only map from QName to String, converting each
 * key and value only when an entry is read. The entry set, its iterator and each entry are thin
 * wrappers over the backing map, so later changes to that map show through. Writes through put,
 * setValue or the iterator's remove throw UnsupportedOperationException.
 */
package com.torneno.type.cdt.value.bridge;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.type.IsValue;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

public final class AnyAttributesRecordValue extends AbstractMap<QName, String> implements IsValue {

	private final Map<Value, Value> delegate;

	public AnyAttributesRecordValue(Object delegate) {
		// The cast is unchecked, so a non-map argument fails here, but wrong key or value types
		// inside the map surface only when an entry is read.
		this((Map<Value, Value>) delegate);
	}
	
	public AnyAttributesRecordValue(Map<Value, Value> delegate) {
		this.delegate = delegate;
	}

	@Override
	public Type type() {
		return Type.DICTIONARY;
	}

	@Override
	public Object toValue_Value() {
		return delegate;
	}

	@Override
	public Set<java.util.Map.Entry<QName, String>> entrySet() {
		// A new wrapper over the backing entry set is built on every call, so no converted entries
		// are cached.
		return new EntrySet(delegate.entrySet());
	}

	@Override
	public String put(QName key, String value) {
		throw new UnsupportedOperationException();
	}
	
	private static class EntrySet extends AbstractSet<Map.Entry<QName, String>> {
		
		private final Set<Map.Entry<Value, Value>> delegate;
		
		public EntrySet(Set<Map.Entry<Value, Value>> delegate) {
			this.delegate = delegate;
		}
		
		@Override
		public Iterator<java.util.Map.Entry<QName, String>> iterator() {
			final Iterator<Map.Entry<Value, Value>> delegateIt = delegate.iterator();
						
			return new Iterator<java.util.Map.Entry<QName, String>>() {
				@Override
				public boolean hasNext() {
					return delegateIt.hasNext();
				}

				@Override
				public java.util.Map.Entry<QName, String> next() {
					return new Entry(delegateIt.next());
				}

				@Override
				public void remove() {
					throw new UnsupportedOperationException();
				}
			};		
		}

		@Override
		public int size() {
			// The size comes straight from the backing set, without converting any entry.
			return delegate.size();
		}
		
	}
	
	private static class Entry implements Map.Entry<QName, String> {
		
		private final Map.Entry<Value, Value> delegate;
		
		public Entry(Map.Entry<Value, Value> delegate) {
			this.delegate = delegate;
		}

		@Override
		public QName getKey() {
			Object keyObject = delegate.getKey();
			// The check also accepts a raw String, since erased generics let one sit in the map.
			// QName.valueOf turns "{urn:x}id" into namespace urn:x with local part id, and "id"
			// alone into a local part with no namespace.
			if (keyObject instanceof Value) {
				Value value = (Value) keyObject;
				return QName.valueOf((String) value.getValue());	
			}
			else if (keyObject instanceof String) {
				return QName.valueOf((String) keyObject);
			}
			
			// Keys of any other kind fail only at read time, not when the map is built.
			throw new IllegalStateException("Expected String or Value");
		}

		@Override
		public String getValue() {
			Object valueObject = delegate.getValue();
			if (valueObject instanceof Value) {
				Value value = (Value) valueObject;				
				return (String) value.getValue();
			}
			else if (valueObject instanceof String) {
				return (String) valueObject;
			}
			
			throw new IllegalStateException("Expected String or Value");
		}

		@Override
		public String setValue(String value) {
			throw new UnsupportedOperationException();		
		}
		
	}
}
