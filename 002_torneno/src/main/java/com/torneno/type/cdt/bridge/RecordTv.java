/*
 * Presents a record-typed value, stored as a datatype plus an Object array with one slot per
 * instance property, as a Map from property name to value. Lookups by name go through
 * getEntryForKey, which resolves the slot index through a static cache keyed by datatype id. Each
 * Entry reads through Bridge.externalize and writes through Bridge.internalize, so callers see
 * outward values while the array keeps the internal ones. Null list and dictionary slots are
 * filled with empty containers on read. List wrappers handed out by getTypedValueList report
 * resizes back through onResize, so the slot keeps the new array.
 */
package com.torneno.type.cdt.bridge;

import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.IsTypedValue;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public final class RecordTv
      extends AbstractMap<String,Object>
      implements IsTypedValue, ListResizeListener {
   /**
    * Static cache of field name to property index per datatype id, shared by all instances. It is
    * a plain HashMap guarded by locking on itself, and entries persist until clearPropertyIndexCache is called.
    */
   private final static Map<Long, Map<String,Integer>> TYPE_FIELD_MAP = new HashMap<>();

   private final Datatype recordDt;
   /**
    * Slot i holds the internal value of the i-th instance property of recordDt, and the array
    * itself is what toTypedValue_Value returns.
    */
   private final Object[] fields;
   private final ExtendedDataTypeProvider datatypeProvider;

   RecordTv(final ExtendedDataTypeProvider datatypeProvider, final Datatype recordDt, final Object[] fields) {
      this.datatypeProvider = datatypeProvider;
      this.fields = fields;
      this.recordDt = recordDt;
   }

   public TypedValue getTypedValue(final String name) {
      // Reads the slot directly with no externalizing, so the caller gets the stored internal
      // object cast to TypedValue.
      return (TypedValue)fields[NamedTypedValue.findNtvIndexByName(recordDt.getInstanceProperties(),name)];
   }

   @SuppressWarnings("unchecked")
   public List<TypedValue> getTypedValueList(final String name) {
      final NamedTypedValue[] fieldsInfo = recordDt.getInstanceProperties();
      final int position = NamedTypedValue.findNtvIndexByName(fieldsInfo, name);
      final Datatype fieldDatatype = datatypeProvider.getType(fieldsInfo[position].getInstanceType());
      // The list wrapper receives this record and the slot position so that, when it grows or
      // shrinks, onResize can store its new array back into this slot; the double cast only
      // reinterprets the generic type.
      return (List<TypedValue>)(List)new ListVariantTv(datatypeProvider, fieldDatatype, (Object[])fields[position], this, position);
   }

   @Override
   public Set<java.util.Map.Entry<String, Object>> entrySet() {
      return new EntrySet();
   }

   @Override
   public Object get(final Object key) {
      // A key that is not a String throws ClassCastException here rather than returning null.
      final Entry entry = this.getEntryForKey((String)key);
      if (entry == null)
         return null; //non-existing key
      return entry.getValue();
   }

   @Override
   public boolean containsKey(final Object key) {
      return this.getEntryForKey((String)key) != null;
   }

   private class Entry implements Map.Entry<String,Object> {
      private final int position;

      public Entry(final int position) {
         this.position = position;
      }

      @Override
      public String getKey() {
         return this.fieldDefinition().getName();
      }

      /**
       * Only a null slot is filled: a LIST field gets an empty array, a RECORD field gets an array
       * sized to its own property count (a 3-property record gives three null slots), and a
       * DICTIONARY field gets an empty LinkedHashMap; any other foundation stays null.
       */
      private void vivify() {
         if (fields[this.position] != null)
           return;

         final Long fieldDtId = this.fieldDefinition().getInstanceType();
         final Datatype fieldDt = datatypeProvider.getType(fieldDtId);
         final Long foundation = fieldDt.getFoundation();

         if (AppianTypeLong.LIST.equals(foundation)) {
            fields[this.position] = new Object[0];
         } else if (AppianTypeLong.RECORD.equals(foundation)) {
            fields[this.position] = new Object[fieldDt.getInstanceProperties().length];
         } else if (AppianTypeLong.DICTIONARY.equals(foundation)) {
            fields[this.position] = new LinkedHashMap();
         }
      }

      @Override
      public Object getValue() {
         final Long fieldDtId = this.fieldDefinition().getInstanceType();
         final Datatype fieldDt = datatypeProvider.getType(fieldDtId);

         // On read only list types and dictionaries are vivified, so a null record field is still
         // externalized from null.
         if (fields[this.position] == null && (fieldDt.isListType() || AppianTypeLong.DICTIONARY.equals(fieldDt.getFoundation())))
            this.vivify();

         // Passing this record and the slot position lets the externalized wrapper report changes
         // back to this slot.
         return Bridge.externalize(datatypeProvider,fieldDt,fields[this.position],RecordTv.this,position);
      }

      @Override
      public Object setValue(final Object value) {
         final Long fieldDtId = this.fieldDefinition().getInstanceType();
         final Datatype fieldDt = datatypeProvider.getType(fieldDtId);
         // The previous value is captured before overwriting, so what is returned is the internal
         // stored form, not what getValue would give.
         final Object oldValue = fields[this.position];

         fields[this.position] = Bridge.internalize(datatypeProvider,fieldDt,value);
         return oldValue;
      }

      private NamedTypedValue fieldDefinition() {
         return recordDt.getInstanceProperties()[this.position];
      }

      @Override
      public String toString() {
         return this.getKey() + "=" + this.getValue();
      }
   }

   @Override
   public void onResize(final int listId, final Object[] oldItems, final Object[] newItems) {
      // listId is the slot position that getTypedValueList passed to the list wrapper, so the
      // resized array replaces the field's old one.
      fields[listId] = newItems;
   }

   @Override
   public Object put(final String key, final Object value) {
      Object oldValue = null;
      // Unknown keys leave the record untouched and return null; for known keys the previous value
      // is read through getValue, so it comes back externalized.
      final Entry entry = this.getEntryForKey(key);
      if (entry != null) {
         oldValue = entry.getValue();
         entry.setValue(value);
      }

      return oldValue;
   }

   private Entry getEntryForKey(final String key) {
      final String fieldName = key;
      // All lookups share one lock on the static cache, so the per-type map and its entries are
      // created and read under it.
      synchronized (TYPE_FIELD_MAP) {
         Map<String,Integer> datatypeMap = TYPE_FIELD_MAP.get(recordDt.getId());
         if (datatypeMap == null) {
            datatypeMap = new HashMap<String, Integer>();
            TYPE_FIELD_MAP.put(recordDt.getId(), datatypeMap);
         }

         Integer position = datatypeMap.get(fieldName);

         if (position == null) {
            final int index = NamedTypedValue.findNtvIndexByName(recordDt.getInstanceProperties(), fieldName);
            // Names absent from the datatype are not cached, so repeated lookups of an unknown key
            // rescan the properties each time.
            if (index == -1)
               return null; //field does not exist

            datatypeMap.put(fieldName, index);
            position = index;
         }

         // A new Entry is made for each lookup; it holds only the index and reads the array on
         // every call.
         return new Entry(position);
      }
   }

   private class EntrySet
         extends AbstractSet<Map.Entry<String,Object>> {
      @Override
      public Iterator<Map.Entry<String,Object>> iterator() {
         return new Iterator<Map.Entry<String, Object>>() {
            private int index = 0;

            @Override
            public boolean hasNext() {
               // Iteration follows the datatype's property order and yields one Entry per
               // property.
               return this.index < recordDt.getInstanceProperties().length;
            }

            @Override
            public Map.Entry<String,Object> next() {
               if (!this.hasNext())
                  throw new NoSuchElementException();
               return new Entry(index++);
            }

            @Override
            public void remove() {
               throw new UnsupportedOperationException();
            }
         };
      }

      @Override
      public int size() {
         return fields == null? 0 : fields.length;
      }
   }

   /**
    * This method tells the tv to initialize the value of a list, record or
    * dictionary field in the case that its value is null.  This method
    * has no effect if the value of the field is non-null.  This method
    * has no effect if the value of the field is of a foundation type
    * other than LIST, RECORD or DICTIONARY.
    *
    * @param key must not be null
    */
   public void vivifyField(final String key) {
      Preconditions.checkNotNull(key);
      // Unknown keys are ignored without error, since getEntryForKey returns null for them.
      final Entry entry = getEntryForKey(key);
      if (entry != null) {
         entry.vivify();
      }
   }

   @Override
   public Datatype datatype() {
      return recordDt;
   }

   @Override
   public Object toTypedValue_Value() {
      return fields; //assumes RecordDt properties are ordered
   }

   @VisibleForTesting
   public static void clearPropertyIndexCache() {
      // Locks the same object as getEntryForKey, so clearing cannot interleave with a lookup.
      synchronized (TYPE_FIELD_MAP) {
         TYPE_FIELD_MAP.clear();
      }
   }
}
