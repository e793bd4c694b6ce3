package com.torneno.type;

import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.util.TypedValues;
import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Objects;
import java.util.function.BiFunction;

/**
 * Recursively iterates through all elements of a TypedValue and calls handleElement on each element.
 *
 * For example, the nested TypedValue -> TypedValue -> String "hello" would cause handleElement to be called with the
 * nested String.
 *
 * The result of handleElement must have the same type as the original element.
 */
public final class TypedValueTraverser {
  private final TypeService typeService;
  private final BiFunction<Long, Object, TypedValue> handleElementFunction;

  /**
   * Constructs a TypedValueTraverser.
   * @param typeService TypeService from which to retrieve Datatypes.
   * @param handleElementFunction TypedValue handler function used to update elements in and outputs elements. Receives
   *                              as input the instance type id for the given value and the value itself.
   */
  public TypedValueTraverser(TypeService typeService, BiFunction<Long, Object, TypedValue> handleElementFunction) {
    this.typeService = Objects.requireNonNull(typeService);
    this.handleElementFunction = Objects.requireNonNull(handleElementFunction);
  }

  public final TypedValue traverse(TypedValue typedValue) {
    if (typedValue == null) {
      return null;
    }
    return traverseInternal(typedValue.getInstanceType(), typedValue.getValue());
  }

  private TypedValue traverseInternal(Long typeId, Object object) {
    if (AppianTypeLong.VARIANT.equals(typeId)) {
      // A variant wraps a TypedValue, so it is traversed as a whole value; a null inner value
      // yields a variant holding null.
      return TypedValues.tv(typeId, traverse((TypedValue) object));
    } else if (AppianTypeLong.DICTIONARY.equals(typeId)) {
      // Dictionary values are traversed one by one while keys stay as they are; a null map gives a
      // dictionary holding null.
      return new TypedValue(AppianTypeLong.DICTIONARY, handleDictionary((Map<TypedValue, TypedValue>) object));
    } else {
      return handleNonVariantOrDictionary(typeId, object);
    }
  }

  private TypedValue handleNonVariantOrDictionary(Long typeId, Object object) {
    // Lists and records are split into their members; only leaf types reach the handler function.
    Datatype datatype = typeService.getType(typeId);
    if (datatype.isListType()) {
      return handleList(datatype, (Object[]) object);
    } else if (datatype.isRecordType()) {
      return handleRecord(datatype, (Object[]) object);
    } else {
      return handleElement(typeId, object);
    }
  }

  /**
   * A null list keeps its list type with a null value, and the handler is not called for it.
   */
  private TypedValue handleList(Datatype typeDef, Object[] base) {
    if (base == null) {
      return new TypedValue(typeDef.getId(), null);
    }
    Long typeOf = typeDef.getTypeof();
    Object[] result;
    try {
      // The clone keeps the runtime array type of the input, and the input array itself is never
      // written.
      result = base.clone();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
    for (int i = 0; i < base.length; i++) {
      TypedValue tv = traverseInternal(typeOf, base[i]);
      // Every item must come back with the list's member type, or the rebuilt array would hold
      // values of mixed types.
      if (!typeOf.equals(tv.getInstanceType())) {
        throw new UnsupportedOperationException("handleElement cannot change type of result object");
      }
      result[i] = tv.getValue();
    }
    return new TypedValue(typeDef.getId(), result);
  }

  private TypedValue handleRecord(Datatype datatype, Object[] fields) {
    Long typeId = datatype.getId();
    if (fields == null) {
      return new TypedValue(typeId, null);
    }
    // Fields are matched to instance properties by position, so the record array must have at most
    // as many entries as the type has properties.
    NamedTypedValue[] instanceProperties = datatype.getInstanceProperties();
    Object[] results = new Object[fields.length];
    for (int i = 0; i < fields.length; i++) {
      Long propertyType = instanceProperties[i].getInstanceType();
      TypedValue tv = traverseInternal(propertyType, fields[i]);
      // Each field must keep its declared property type for the same reason a list item must.
      if (!propertyType.equals(tv.getInstanceType())) {
        throw new UnsupportedOperationException("handleElement cannot change type of result object");
      }
      results[i] = tv.getValue();
    }
    return new TypedValue(typeId, results);
  }

  private TypedValue handleElement(Long typeOf, Object value) {
    return handleElementFunction.apply(typeOf, value);
  }

  private Map<TypedValue, TypedValue> handleDictionary(Map<TypedValue, TypedValue> dictionary) {
    if (dictionary == null) {
      return null;
    }
    // A linked map keeps the input's iteration order in the result.
    Map<TypedValue, TypedValue> result = Maps.newLinkedHashMap();
    for (Map.Entry<TypedValue, TypedValue> keyValuePair : dictionary.entrySet()) {
      result.put(keyValuePair.getKey(), traverse(keyValuePair.getValue()));
    }
    return result;
  }
}
