/*
 * Converts storage values to and from JSON through Jackson's streaming generator and parser.
 * Writing walks a storage recursively and picks its form from each object's runtime class.
 * Variants and dictionary entries are wrapped in a type-id/value object because the reader cannot
 * infer their type from position. Reading walks the JSON guided by the expected type, and hands
 * over to readTyped wherever the type travels with the value. One shared instance and one shared
 * factory serve every call, and the factory leaves the caller's reader and writer open.
 */
package com.torneno.core.expr.portable.storage;

import com.torneno.core.API;
import com.torneno.core.data.Dictionary;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.portable.JsonConstants;
import com.torneno.core.expr.portable.JsonContext;
import com.torneno.core.expr.portable.PropertyDescriptor;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.type.AppianTypeLong;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The JSON form of the storage of values. A record is an object of its fields by name, a list an
 * array of its items, a dictionary an object of its entries; a value whose type the reader can't
 * know from where it stands (a variant, a dictionary entry) is the object
 * <code>{"#t": typeId, "#v": value}</code>. A type is its id; numbers, strings and booleans (kept as
 * the integers 0 and 1) are themselves.
 */
public final class Storage {
  /**
   * The class has no instance fields, so this one instance, returned by getInstance, serves every
   * type.
   */
  private static final Storage INSTANCE = new Storage();
  /**
   * Both features are disabled so that closing the generator or parser in toJson and fromJson does
   * not close the writer or reader the caller passed in; those stay the caller's to close.
   */
  private static final JsonFactory JSON_FACTORY = new JsonFactory()
      .disable(JsonGenerator.Feature.AUTO_CLOSE_TARGET)
      .disable(JsonParser.Feature.AUTO_CLOSE_SOURCE);

  /**
   * Key of the type id in a typed wrapper. readTyped treats an object as a wrapper only when this
   * key is its first field, so writeTyped must write it before the value key.
   */
  private static final String TYPE_KEY = "#t";
  private static final String VALUE_KEY = "#v";

  private Storage() {
  }

  /**
   * @return the storage, which is the same for every type
   */
  public static Storage getInstance() {
    return INSTANCE;
  }

  /**
   * @param value a value of the type in the form the services keep it
   * @return the storage of the value
   */
  public Object storageValueOf(Type type, Object value) {
    // The type's id selects the conversion that API.javaToCore applies to the value.
    return API.javaToCore(type.getTypeId(), value);
  }

  /**
   * @return the storage of lists, which reads and writes the items of their arrays
   */
  public StorageArray getArrayStorage() {
    return StorageArray.INSTANCE;
  }

  /**
   * A new array in the form of typed values (see {@link API#coreToJava}) for items of the given
   * type, each null.
   *
   * @param itemType the type of the items
   * @param length the number of items
   */
  public Object newArrayTypedValueStorage(Type itemType, int length) {
    // The component class comes from typedValueClassOf and every slot starts null. For example, an
    // item type stored as Integer yields a Long[] of the given length.
    return Array.newInstance(typedValueClassOf(itemType), length);
  }

  /**
   * The checks run in order, so a list type or a record type becomes Object[] before its
   * foundation is looked at. Among the rest, a date, time or timestamp foundation gives
   * java.util.Date, Integer or Long storage gives Long, Double and String keep their own class,
   * and anything else gives Object.
   */
  private static Class<?> typedValueClassOf(Type itemType) {
    Class<?> storage = itemType.getStorageClass();
    if (itemType.isListType() || Record.class.equals(storage)) {
      return Object[].class;
    }
    // A type without a foundation leaves the id null. The constant-first equals calls below are
    // then false, so the date checks are skipped without a null error.
    Long foundation = itemType.getFoundation() == null ? null : itemType.getFoundation().getTypeId();
    if (AppianTypeLong.DATE.equals(foundation) || AppianTypeLong.TIME.equals(foundation)
        || AppianTypeLong.TIMESTAMP.equals(foundation)) {
      return java.util.Date.class;
    }
    if (Integer.class.equals(storage) || Long.class.equals(storage)) {
      return Long.class;
    }
    if (Double.class.equals(storage) || String.class.equals(storage)) {
      return storage;
    }
    return Object.class;
  }

  /**
   * Writes the JSON form of a storage of the given type.
   */
  public void toJson(JsonContext jsonContext, Writer writer, Object storage, Type type) throws IOException {
    // Try-with-resources closes the generator, which writes out what it buffered; the writer
    // itself stays open.
    try (JsonGenerator gen = JSON_FACTORY.createGenerator(writer)) {
      write(gen, type, storage);
    }
  }

  /**
   * Reads a storage of the given type from its JSON form.
   */
  public Object fromJson(Reader reader, Type type, JsonConstants jsonConstants) throws IOException {
    try (JsonParser parser = JSON_FACTORY.createParser(reader)) {
      // A new parser sits before the first token. Advancing once puts the root value in
      // currentToken, where read looks for it. On empty input this is null and read returns null.
      parser.nextToken();
      return read(parser, type, jsonConstants);
    }
  }

  @SuppressWarnings("rawtypes")
  private void write(JsonGenerator gen, Type type, Object storage) throws IOException {
    // Variants are checked first, so a variant is written wrapped with its own type whatever type
    // the caller passed.
    if (storage instanceof Variant) {
      writeTyped(gen, (Variant) storage);
      return;
    }
    // The value's own type replaces the passed type for everything beneath it.
    if (storage instanceof Value) {
      // A value kept where its storage belongs carries its own type
      Value v = (Value) storage;
      write(gen, v.getType(), v.getValue());
      return;
    }
    if (storage == null) {
      gen.writeNull();
    } else if (storage.getClass().isArray()) {
      // Within write, the type only steers nested arrays and the error text; each item's form
      // comes from its own class. Items of an array under a non-list type therefore get VARIANT,
      // and a variant item is still wrapped.
      Type itemType = type.isListType() ? type.typeOf() : Type.VARIANT;
      gen.writeStartArray();
      for (int i = 0, n = Array.getLength(storage); i < n; i++) {
        write(gen, itemType, Array.get(storage, i));
      }
      gen.writeEndArray();
    } else if (storage instanceof Record) {
      Record record = (Record) storage;
      // Fields are paired by position: the i-th property name goes with record.get(i), so the
      // record's values must follow the order of getInstanceProperties.
      PropertyDescriptor[] fields = record.getType().getInstanceProperties();
      gen.writeStartObject();
      for (int i = 0; i < fields.length; i++) {
        gen.writeFieldName(fields[i].getName());
        write(gen, fields[i].getType(), record.get(i));
      }
      gen.writeEndObject();
    } else if (storage instanceof Dictionary) {
      gen.writeStartObject();
      for (Map.Entry<String, Value> entry : ((Dictionary) storage).entrySet()) {
        gen.writeFieldName(entry.getKey());
        // Each entry is written with its type because the reader has only the dictionary type to
        // go by.
        writeTyped(gen, entry.getValue());
      }
      gen.writeEndObject();
    } else if (storage instanceof Type) {
      // A type is written as its numeric id; read turns it back through Type.getType.
      gen.writeNumber(((Type) storage).getTypeId());
    } else if (storage instanceof Integer) {
      gen.writeNumber((Integer) storage);
    } else if (storage instanceof Long) {
      gen.writeNumber((Long) storage);
    } else if (storage instanceof Double) {
      double d = (Double) storage;
      // JSON has no number form for NaN or the infinities, so they are written as the strings that
      // Double.toString gives. For a Double-stored type, read turns such a string back through
      // Double.valueOf.
      if (Double.isNaN(d) || Double.isInfinite(d)) {
        gen.writeString(Double.toString(d));
      } else {
        gen.writeNumber(d);
      }
    } else if (storage instanceof String) {
      gen.writeString((String) storage);
    } else {
      // Any class not matched above fails here with IllegalArgumentException, not IOException.
      throw new IllegalArgumentException("No JSON form for a storage of " + storage.getClass().getName()
          + " of type " + type);
    }
  }

  /**
   * A null value becomes JSON null, which readTyped reads back as null. For example, a value whose
   * type has id 5 and holds the Long 7 becomes {"#t":5,"#v":7}.
   */
  private void writeTyped(JsonGenerator gen, Value<?> value) throws IOException {
    if (value == null) {
      gen.writeNull();
      return;
    }
    gen.writeStartObject();
    gen.writeNumberField(TYPE_KEY, value.getType().getTypeId());
    gen.writeFieldName(VALUE_KEY);
    write(gen, value.getType(), value.getValue());
    gen.writeEndObject();
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  private Object read(JsonParser parser, Type type, JsonConstants constants) throws IOException {
    JsonToken token = parser.currentToken();
    // This is checked before the type is consulted, so a null of any type, or an input that has
    // ended, reads as null.
    if (token == null || token == JsonToken.VALUE_NULL) {
      return null;
    }
    if (type.isListType()) {
      expect(parser, JsonToken.START_ARRAY, type);
      Type itemType = type.typeOf();
      // Items are gathered first because their count is known only at END_ARRAY. They are then
      // copied into an array of the item type's storage class, and Array.set rejects an item that
      // is not an instance of that class.
      List<Object> items = new ArrayList<>();
      while (parser.nextToken() != JsonToken.END_ARRAY) {
        items.add(read(parser, itemType, constants));
      }
      Object array = Array.newInstance(itemType.getStorageClass(), items.size());
      for (int i = 0; i < items.size(); i++) {
        Array.set(array, i, items.get(i));
      }
      return array;
    }
    Class<?> storageClass = type.getStorageClass();
    if (Variant.class.equals(storageClass)) {
      // A variant's type travels in the JSON, so the typed reader is used. A null there gives a
      // null storage rather than an empty variant.
      Value held = readTyped(parser, constants);
      return held == null ? null : new Variant(held);
    }
    if (Record.class.equals(storageClass)) {
      expect(parser, JsonToken.START_OBJECT, type);
      PropertyDescriptor[] fields = type.getInstanceProperties();
      Object[] storage = new Object[fields.length];
      // Fields may come in any order, and missing ones stay null. A name the type does not know
      // fails the read instead of being skipped.
      while (parser.nextToken() == JsonToken.FIELD_NAME) {
        String name = parser.getCurrentName();
        parser.nextToken();
        int index = type.getInstancePropertyIndex(name);
        if (index < 0) {
          throw new IOException("Type " + type + " has no field " + name);
        }
        storage[index] = read(parser, fields[index].getType(), constants);
      }
      return new Record(type, storage);
    }
    if (Dictionary.class.isAssignableFrom(storageClass)) {
      Map<String, Value> entries = readEntries(parser, constants, type);
      // The exact storage class decides between the immutable and the plain dictionary; entries
      // keep their JSON order.
      return ImmutableDictionary.class.equals(storageClass) ? new ImmutableDictionary(entries) : new Dictionary(entries);
    }
    if (Type.class.equals(storageClass)) {
      return Type.getType(parser.getLongValue());
    }
    if (Integer.class.equals(storageClass)) {
      // Booleans map to the integers the class comment names, so true reads as 1 and false as 0;
      // any other token is taken as an int.
      return token == JsonToken.VALUE_TRUE ? 1 : token == JsonToken.VALUE_FALSE ? 0 : parser.getIntValue();
    }
    if (Long.class.equals(storageClass)) {
      return parser.getLongValue();
    }
    if (Double.class.equals(storageClass)) {
      // A string here is a NaN or infinity written by write, for example "NaN" becomes Double.NaN.
      return token == JsonToken.VALUE_STRING ? Double.valueOf(parser.getText()) : parser.getDoubleValue();
    }
    if (String.class.equals(storageClass)) {
      return parser.getText();
    }
    throw new IOException("No JSON form for values of type " + type);
  }

  /**
   * Reads a value that carries its type. A plain object is a dictionary where the constants allow
   * it; a number, string or boolean is a value of its own kind.
   */
  @SuppressWarnings("rawtypes")
  private Value readTyped(JsonParser parser, JsonConstants constants) throws IOException {
    // A scalar's type comes from its JSON kind. A whole number becomes a long value, a fraction a
    // double, text a string, and true or false the shared boolean values.
    JsonToken token = parser.currentToken();
    switch (token) {
      case VALUE_NULL:
        return null;
      case VALUE_NUMBER_INT:
        return Value.valueOf(parser.getLongValue());
      case VALUE_NUMBER_FLOAT:
        return Type.DOUBLE.valueOf(parser.getDoubleValue());
      case VALUE_STRING:
        return Type.STRING.valueOf(parser.getText());
      case VALUE_TRUE:
        return Value.TRUE;
      case VALUE_FALSE:
        return Value.FALSE;
      case START_OBJECT:
        break;
      default:
        throw new IOException("Unexpected " + token + " where a value with its type was expected");
    }
    JsonToken next = parser.nextToken();
    // A wrapper is recognised only when "#t" is the first field. Later fields are scanned for
    // "#v", which is read with that type; any other field is passed over with skipChildren so
    // nested content does not break the loop. A wrapper without "#v" gives a value of its type
    // with null storage.
    if (next == JsonToken.FIELD_NAME && TYPE_KEY.equals(parser.getCurrentName())) {
      parser.nextToken();
      Type type = Type.getType(parser.getLongValue());
      Object storage = null;
      while (parser.nextToken() == JsonToken.FIELD_NAME) {
        String name = parser.getCurrentName();
        parser.nextToken();
        if (VALUE_KEY.equals(name)) {
          storage = read(parser, type, constants);
        } else {
          parser.skipChildren();
        }
      }
      return new Value(type, storage);
    }
    // An object without a leading "#t", including {}, is rejected unless the constants allow a
    // plain map as a dictionary. A null constants object rejects it.
    if (constants == null || !constants.isShortCircuitedJsonMapIsDictionary()) {
      throw new IOException("A JSON object without its type where a value with its type was expected");
    }
    Map<String, Value> entries = new LinkedHashMap<>();
    // The loop starts from the field name already read, so the first entry is kept. For example,
    // {"a":1,"b":"x"} gives a dictionary where a holds the long 1 and b the string "x".
    while (next == JsonToken.FIELD_NAME) {
      String key = parser.getCurrentName();
      parser.nextToken();
      entries.put(key, readTyped(parser, constants));
      next = parser.nextToken();
    }
    return Type.DICTIONARY.valueOf(new Dictionary(entries));
  }

  @SuppressWarnings("rawtypes")
  private Map<String, Value> readEntries(JsonParser parser, JsonConstants constants, Type type) throws IOException {
    // Each entry value goes through readTyped, so entries may be wrappers, scalars, or nested maps
    // where the constants allow them.
    expect(parser, JsonToken.START_OBJECT, type);
    Map<String, Value> entries = new LinkedHashMap<>();
    while (parser.nextToken() == JsonToken.FIELD_NAME) {
      String key = parser.getCurrentName();
      parser.nextToken();
      entries.put(key, readTyped(parser, constants));
    }
    return entries;
  }

  private static void expect(JsonParser parser, JsonToken expected, Type type) throws IOException {
    // Only compares the current token and never advances the parser; the message names both the
    // expected token and the one found.
    if (parser.currentToken() != expected) {
      throw new IOException("Expected " + expected + " for a value of type " + type + " but found "
          + parser.currentToken());
    }
  }
}
