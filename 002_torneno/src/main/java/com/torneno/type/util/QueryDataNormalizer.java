package com.torneno.type.util;

import com.torneno.core.API;
import com.torneno.core.data.FieldAddressable;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.data.LinkedHashMapWithAttributes;
import com.torneno.core.expr.portable.Type;
import com.torneno.expr.server.ServerAPI;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.TypeRef;
import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Normalizes query result rows of type DICTIONARY, MAP or RECORD_MAP.
 * Fields whose alias has a dot notation path are placed into nested maps
 * keyed by the path segments; other aliased fields are kept flat under their
 * alias name. Fields without an alias position are dropped.
 */
public final class QueryDataNormalizer {

  private static final QueryDataNormalizer INSTANCE = new QueryDataNormalizer();
  private static final Class FEATURE_CONTEXT_CLASS = QueryDataNormalizer.class;

  private static TypeService typeService;

  public static QueryDataNormalizer getInstance() {
    return INSTANCE;
  }

  private QueryDataNormalizer() {}

  /**
   * Rejects any other type before touching the data, so a call with an unsupported type fails even
   * when the alias map is empty. Rows are rewritten in place; nothing is returned.
   */
  public void normalize(final Map<String, Integer> aliasesPosition, String[][] aliasDotNotation, final List<TypedValue> dataList, Type type) {
    if (!Type.DICTIONARY.equals(type) && !Type.MAP.equals(type) && !Type.RECORD_MAP.equals(type)) {
      throw new RuntimeException("Type must be one of RECORD_MAP, MAP, or DICTIONARY. Received: " + type.toString());
    }
    // With no aliases there is nothing to map, so the rows are left exactly as received.
    if (!aliasesPosition.isEmpty()) {
      Map<String, List<TypedValue>> cols = extractAliases(aliasesPosition, aliasDotNotation);
      normalizeEntries(cols, aliasesPosition, aliasDotNotation, dataList, type);
    }
  }

  /**
   * Builds, for each alias whose position has a dot notation path, the path segments as string
   * typed values in alias order. Aliases whose path entry is null get no entry and are later kept
   * flat.
   */
  private Map<String, List<TypedValue>> extractAliases(Map<String, Integer> aliasesPosition, String[][] aliasDotNotation) {
    Map<String, List<TypedValue>> cols = new LinkedHashMap<>();
    for (Map.Entry<String, Integer> entry : aliasesPosition.entrySet()) {
      int idx = entry.getValue();
      String[] fields = aliasDotNotation[idx];
      if (fields != null) {
        List<TypedValue> keys = Lists.newArrayList();
        for (String field : fields) {
          keys.add(TypedValues.tvString(field));
        }
        cols.put(entry.getKey(), keys);
      }
    }
    return cols;
  }

  private void normalizeEntries(Map<String, List<TypedValue>> cols, Map<String, Integer> aliasesPosition, String[][] aliasDotNotation, List<TypedValue> data, Type type) {
    for (TypedValue dataEntry : data) {
      Object dataEntryValue = dataEntry.getValue();
      // Null rows and rows that already carry the nested shape are skipped, so running this twice
      // over the same list leaves already nested rows alone.
      if (dataEntryValue != null && !isDictionaryNormalized(dataEntryValue, cols)) {
        FieldAddressable fieldEntries = (FieldAddressable) API.typedValueToCore(dataEntry);
        // Empty or null field sets are left untouched, including their original type reference.
        if (fieldEntries == null || fieldEntries.isNull() || fieldEntries.size() == 0) {
          continue;
        }
        // A record map keeps its own type reference; the other kinds are retyped to the requested
        // plain type.
        final TypeRef typeRef = type.equals(Type.RECORD_MAP)? dataEntry.getTypeRef() : new TypeRef(type.getTypeId());
        dataEntry.setTypeRef(typeRef);
        Map<TypedValue, TypedValue> normalizedEntry = getNormalizedEntry(dataEntryValue, cols, aliasesPosition, aliasDotNotation, fieldEntries, type);
        dataEntry.setValue(normalizedEntry);
      }
    }
  }

  private Map<TypedValue, TypedValue> getNormalizedEntry(Object dataEntryValue, Map<String, List<TypedValue>> cols, Map<String, Integer> aliasesPosition,
      String[][] aliasDotNotation, FieldAddressable fieldEntries, Type type) {
    // For a record map the new map starts with the row's hidden attributes, so they are carried
    // over after normalization.
    Map<TypedValue, TypedValue> normalizedFieldEntries = getEmptyFieldEntries(dataEntryValue, type);
    // Intermediate levels created for dotted paths are dictionaries only when the target is a
    // dictionary; maps and record maps both get map levels.
    Long nestedType = type.equals(Type.DICTIONARY) ? AppianTypeLong.DICTIONARY : AppianTypeLong.MAP;
    Iterator iterator = fieldEntries.keys().iterator();
    while (iterator.hasNext()) {
      String fieldName = (String) iterator.next();
      Integer idx = aliasesPosition.get(fieldName);
      if (idx == null) {
        continue;
      }
      if (aliasDotNotation[idx] != null) {
        List<TypedValue> nestedFieldPath = cols.get(fieldName);
        // A dotted alias with no built path is dropped from the result rather than kept flat.
        if (nestedFieldPath != null) {
          TypedValue value = ServerAPI.valueToTypedValue(fieldEntries.getValue(fieldName));
          putInMapTree(normalizedFieldEntries, nestedFieldPath, value, nestedType);
        }
      } else {
        TypedValue value = ServerAPI.valueToTypedValue(fieldEntries.getValue(fieldName));
        TypedValue key = TypedValues.tvString(fieldName);
        normalizedFieldEntries.put(key, value);
      }
    }
    return normalizedFieldEntries;
  }

  private Map<TypedValue, TypedValue> getEmptyFieldEntries(Object dataEntryValue, Type type) {
    if (type.equals(Type.RECORD_MAP)) {
      ImmutableDictionary hiddenAttributes = ((LinkedHashMapWithAttributes) dataEntryValue).getHiddenAttributes();
      return new LinkedHashMapWithAttributes(hiddenAttributes);
    } else {
      return new LinkedHashMap<>();
    }
  }

  /**
   * Looked up lazily with an administrator context and cached in a static field shared by every
   * caller.
   */
  private TypeService getTypeService() {
    if (typeService == null) {
      typeService = ServiceLocator.getTypeService(ServiceContextFactory.getAdministratorServiceContext());
    }
    return typeService;
  }

  /**
   * A value counts as already normalized if it is a map, at least one alias
   * has a nested path, and every nested path leads through existing
   * dictionary or map values down to its last segment.
   *
   * @return true if the map is already nested by the alias paths.
   * False if the value is not a map, no alias is nested, or a branch is missing.
   */
  private boolean isDictionaryNormalized(Object o, Map<String, List<TypedValue>> cols) {
    if (!(o instanceof Map)) {
      return false;
    }
    Map<TypedValue, TypedValue> map = (Map<TypedValue, TypedValue>) o;
    boolean isFlat = true;
    for (Map.Entry<String, List<TypedValue>> entry : cols.entrySet()) {
      // A path of one segment is treated as flat and does not count toward the nested check.
      if (entry.getValue().size() > 1) {
        isFlat = false;
        if (!isBranchNormalized(map, entry.getValue())) {
          return false;
        }
      }
    }
    // When no alias has more than one segment this returns false, so such rows are always rebuilt.
    return !isFlat;
  }

  private boolean isBranchNormalized(Map<TypedValue, TypedValue> map, List<TypedValue> keys) {
    Map<TypedValue, TypedValue> currentMap = map;
    int i = 0, length = keys.size();
    while (i < length) {
      TypedValue key = keys.get(i++);
      // The last segment is not checked for presence; only the levels leading to it must exist.
      // For a path a.b.c, a and b must be dictionary or map values.
      if (i == length) {
        return true;
      }

      if (!currentMap.containsKey(key)) {
        return false;
      }

      Object o = currentMap.get(key);
      if (o == null) {
        return false;
      }

      TypedValue tv = (TypedValue) o;
      // Dictionary and map levels count; any other level makes the row look unnormalized.
      if (AppianTypeLong.DICTIONARY.equals(tv.getInstanceType()) || AppianTypeLong.MAP.equals(tv.getInstanceType())) {
        currentMap = (Map<TypedValue, TypedValue>) tv.getValue();
      } else {
        return false;
      }
    }
    return true;
  }

  private void putInMapTree(Map<TypedValue, TypedValue> map, List<TypedValue> keys, TypedValue value, Long nestedType) {
    int i = 0, length = keys.size();
    Map<TypedValue, TypedValue> currentMap = map;
    while (i < length) {
      TypedValue key = keys.get(i++);
      // The leaf overwrites whatever is already at that key, so a later alias with the same path
      // wins.
      if (i == length) {
        currentMap.put(key, value);
        continue;
      }

      // For a path a.b.c, a and b are created as empty nested maps when missing and reused when
      // present.
      TypedValue tvm = currentMap.get(key);
      if (tvm == null) {
        Map<TypedValue, TypedValue> m = new LinkedHashMap<>();
        currentMap.put(key, new TypedValue(nestedType, m));
        currentMap = m;
      } else if (AppianTypeLong.RECORD.equals(getTypeService().getDatatypeProperties(tvm.getInstanceType()).getBase())) {
        break;
      } else {
        currentMap = (Map<TypedValue, TypedValue>) tvm.getValue();
      }
    }
  }

}
