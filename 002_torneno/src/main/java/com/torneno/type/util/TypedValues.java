/*
 * Builds TypedValue instances that pair a type id constant with a Java value, where list variants
 * hold arrays, and supplies helpers to test, filter, sort, project, convert and unwrap them.
 * project checks that the value is a CDT, a list of CDTs or a Dictionary, splits it into variant
 * items and maps each item through an extractor from the toField overloads. For CDTs, those
 * overloads resolve a dotted path to an index array and a field type once, then read each item by
 * those indexes. The map helpers turn a map keyed by string TypedValues into an ordered Java map,
 * either flat or nested one level.
 */
package com.torneno.type.util;

import com.appian.core.collections.Iterables2;
import com.torneno.core.expr.portable.Type;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.ExtendedDataTypeProvider;
import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Static utility for {@link TypedValue}.
 */
public class TypedValues {

	public static TypedValue tv(Long type, Object value) {
		return new TypedValue(type, value);
	}
	
	public static TypedValue tvNull() {
		return tv(AppianTypeLong.NULL, null); 
	}	

	public static TypedValue tvString(String value) {
		return tv(AppianTypeLong.STRING, value);
	}												 

	public static TypedValue tvStrings(String... values) {
		return tv(AppianTypeLong.LIST_OF_STRING, values);
	}
	
	public static TypedValue tvInteger(Long value) {
		return tv(AppianTypeLong.INTEGER, value);
	}	
	
	public static TypedValue tvIntegers(Long... values) {
		return tv(AppianTypeLong.LIST_OF_INTEGER, values);
	}
	
	public static TypedValue tvDouble(Double value) {
		return tv(AppianTypeLong.DOUBLE, value);
	}				 
	
	public static TypedValue tvDoubles(Double... values) {
		return tv(AppianTypeLong.LIST_OF_DOUBLE, values);
	}
	
	/**
	 * Booleans are stored as a Long: true becomes 1L, false becomes 0L and null stays a null Long,
	 * all under the BOOLEAN type id.
	 */
	public static TypedValue tvBoolean(Boolean value) {
		Long tvValue = null;
		if(value == null) {
			tvValue = null;
		}
		else if(value.booleanValue()) {
			tvValue = 1L;
		 }
		else {
			tvValue = 0L;
		}
		return tv(AppianTypeLong.BOOLEAN, tvValue);
	}			
	
	public static TypedValue tvDate(Date value) {
		return tv(AppianTypeLong.DATE, value);
	}					
	
	public static TypedValue tvDates(Date... values) {
		return tv(AppianTypeLong.LIST_OF_DATE, values);
	}		
	
	public static TypedValue tvTimestamp(Timestamp value) {
		return tv(AppianTypeLong.TIMESTAMP, value);
	}					
	
	public static TypedValue tvTimestamps(Timestamp... values) {
		return tv(AppianTypeLong.LIST_OF_TIMESTAMP, values);
	}	
	
	public static TypedValue tvUser(String username) {
		return tv(AppianTypeLong.USERNAME, username);
	}					
	
	public static TypedValue tvGroup(Long group) {
		return tv(AppianTypeLong.GROUP, group);
	}							
	 
	 public static TypedValue tvUsers(String... usernames) {
		return tv(AppianTypeLong.LIST_OF_USERNAME, usernames);
	}
	
	public static TypedValue tvDictionary(Map<TypedValue, TypedValue> value) {
		return tv(AppianTypeLong.DICTIONARY, value);
	}
	
	/**
	 * The list is copied into a plain Object array, whereas tvMapList below copies into a Map
	 * array.
	 */
	public static TypedValue tvDictionaryList(List<Map<TypedValue, TypedValue>> values) {
		Object[] valuesArr = values.toArray();
		return tv(AppianTypeLong.LIST_OF_DICTIONARY, valuesArr);
	}
	
	public static TypedValue tvMap(Map<TypedValue, TypedValue> value) {
		return tv(AppianTypeLong.MAP, value);
	}

	public static TypedValue tvMapList(List<Map<TypedValue, TypedValue>> values) {
		return tv(AppianTypeLong.LIST_OF_MAP, values.toArray(new Map[] {}));
	}
	
	/**
	 * A value counts as null when the reference is null or when it equals the null value of its
	 * own instance type, so a typed null of STRING also counts. ts is only consulted when tv is
	 * non-null.
	 */
	public static boolean isNull(TypedValue tv, TypeService ts) {
		return tv == null || Objects.equal(ts.getType(tv.getInstanceType()).getNull(), tv);
	}
	
	public static boolean isNullOrEmpty(TypedValue tv, TypeService ts) {
		if (isNull(tv, ts)) {
			return true;
		}
		// A non-null value is empty only if its type is a list and its value, cast to an Object
		// array, has length zero; a non-null scalar is never empty.
		boolean isList = Type.getType(tv.getInstanceType()).isListType();
		return isList && ((Object[])tv.getValue()).length==0;
	}
	
	/**
	 * Matches on the instance type id through equals, so boxed Long ids compare by value. A null
	 * target id is rejected when the predicate is built.
	 */
	private static class HasType implements Predicate<TypedValue> {
    private final Long targetTypeId;

    public HasType(Long targetTypeId) {
      this.targetTypeId = Preconditions.checkNotNull(targetTypeId);
    }

    public boolean apply(TypedValue input) {
      return targetTypeId.equals(input.getInstanceType());
    }
  }

	public static Predicate<TypedValue> hasType(Long targetTypeId) {
	  return new HasType(targetTypeId);
  }
	
	/**
	 * Orders by the natural String ordering of the names; the shared instance holds no state.
	 */
	private static class NameComparartor implements Comparator<NamedTypedValue> {
	  public static final NameComparartor INSTANCE = new NameComparartor();
	  public int compare(NamedTypedValue o1, NamedTypedValue o2) {
	    return o1.getName().compareTo(o2.getName());
    }
	}
	
  public static Comparator<NamedTypedValue> nameComparator() {
    return NameComparartor.INSTANCE;
  }
  
  /**
   * Projects a field from a collection of CDTs.
   * @param tv a {@link TypedValue} that represents a CDT, a list of CDTs, or a Dictionary.
   * @param fieldName A dot delimited path to a field starting from a CDT.
   * @return
   *  An {@link Iterable} that contains all values of the field.
   *  An empty list is returned if the parameter tv is null or {@value AppianTypeLong#NULL}.
   */
  public static Iterable<TypedValue> project(TypedValue tv, String fieldName, TypeService ts) {
    // These checks run before the empty-result case, so a null fieldName or ts throws even when tv
    // is null.
    Preconditions.checkNotNull(fieldName);
    Preconditions.checkNotNull(ts);
    if (tv == null || tv.getValue() == null ||
        tv.getInstanceType() == AppianTypeLong.NULL) {
      return ImmutableList.of();
    }
    Datatype dt = ts.getType(tv.getInstanceType());
    boolean isListType = dt.isListType();
    // For a list, the item datatype decides whether projection is allowed and which extractor is
    // built.
    if (isListType) {
      dt = ts.getType(dt.getTypeof());
    }
    if (!dt.isRecordType() && !AppianTypeLong.DICTIONARY.equals(dt.getId())) {
      throw new IllegalArgumentException("tv must be a CDT, a list of CDTs, or a Dictionary");
    }
    // The input is spread into one variant TypedValue per item, and the field extractor is applied
    // to each through Iterables2.select.
    TypedValue[] tvs = Datatypes.asListOfVariantValue(ts, tv);
    Function<TypedValue, TypedValue> toField = toField(dt, fieldName, ts);
    return Iterables2.select(Arrays.asList(tvs), toField);
  }
  
  public static Function<TypedValue, TypedValue> toField(Datatype dt, String fieldName, TypeService ts) {
    Long typeId = dt.getId();
    // Dictionaries are read by a single key lookup that uses the whole fieldName as a STRING key,
    // so a path such as "a.b" is looked up as the key "a.b" and is not split.
    if (AppianTypeLong.DICTIONARY.equals(typeId)) {
      return toValue(new TypedValue(AppianTypeLong.STRING, fieldName));
    }
    else {
      return toField(typeId, fieldName, ts);
    }
  }
  
  public static Function<TypedValue, TypedValue> toValue(final TypedValue key) {
    return new Function<TypedValue, TypedValue>() {
      public TypedValue apply(TypedValue tv) {
        // A key that is absent from the map yields null, not a TypedValue.
        Map<TypedValue, TypedValue> m = (Map<TypedValue, TypedValue>) tv.getValue();
        return m.get(key);
      }
    };
  }
  
  public static Function<TypedValue, TypedValue> toField(Long cdtTypeId, String fieldName, TypeService ts) {
    // The path is resolved to indexes and a field type once here, not on every apply. The checked
    // AppianException is rethrown unchecked so that a Function can be returned.
    try {
      final int[] fieldIndex = DatatypeUtils.getNestedPropertyIndexes(cdtTypeId, fieldName, ts);
      final Long fieldType = DatatypeUtils.getNestedPropertyInstanceType(cdtTypeId, fieldIndex, ts);
      return toField(fieldType, fieldIndex, ts);
    } catch (AppianException e) {
      throw new AppianRuntimeException(e);
    }
  }
  
  /**
   * Each apply wraps whatever value the index path reaches in a new TypedValue carrying the field
   * type resolved earlier.
   */
  public static Function<TypedValue, TypedValue> toField(final Long fieldType, final int[] fieldIndex, final TypeService ts) {
    return new Function<TypedValue, TypedValue>() {
      public TypedValue apply(TypedValue tv) {
        Object v = DatatypeUtils.getNestedPropertyValue(tv, fieldIndex, ts);
        return new TypedValue(fieldType, v);
      }
    };
  }
  
  /**
   * Returns the item type id for list types and the type's own id otherwise.
   */
  public static Long getInstanceTypeId(TypedValue tv, TypeService ts) {
    Datatype dt = ts.getType(tv.getInstanceType());
    if (dt.isListType()) {
      return dt.getTypeof();
    } else {
      return dt.getId();
    }
  }

  /**
   * Rejects a null reference, a null value under any type, and a value typed NULL.
   */
  public static final Predicate<TypedValue> notNull = new Predicate<TypedValue>() {
    public boolean apply(TypedValue tv) {
      return (tv != null && tv.getValue() != null &&
          !AppianTypeLong.NULL.equals(tv.getInstanceType()));
    }
  };


  public static TypedValue asTypedValueList(Iterable<TypedValue> tvs, ExtendedDataTypeProvider datatypeProvider,
          boolean excludeNullValues) {
    return Datatypes.asTypedValueList(tvs, datatypeProvider, excludeNullValues);
  }

  public static TypedValue[] asListOfVariantValue(ExtendedDataTypeProvider datatypeProvider, TypedValue input) {
    return Datatypes.asListOfVariantValue(datatypeProvider, input);
  }
  
	private static final Function STRING_TO_STRING_MAP_CONVERSION_FUNCTION = new Function<TypedValue, String>() {

		public String apply(TypedValue tv) {
			return (String) tv.getValue();
		}

	};
	
	private static final Function STRING_TO_MAP_OF_STRING_CONVERSION_FUNCTION = new Function<TypedValue, Map<String, String>>() {

		public Map<String, String> apply(TypedValue tv) {
			return toJavaMapStringtoString(tv);
		}

	};
	
  /**
   * Each key is cast to String from its key TypedValue's value. A LinkedHashMap keeps the source
   * iteration order, and a null source map gives an empty result.
   */
  private static <V> Map<String, V> convertTypedValueToJavaMap(TypedValue mapTv,
      Function<TypedValue, V> valueConversionFunction) {
    Map<TypedValue, TypedValue> tvMap = (Map<TypedValue, TypedValue>) mapTv.getValue();
    Map<String, V> javaMap = Maps.newLinkedHashMap();
    if(tvMap != null) {
      for (Map.Entry<TypedValue, TypedValue> entry : tvMap.entrySet()) {
        String key = (String) entry.getKey().getValue();
        TypedValue valueTv = entry.getValue();
        V value = valueConversionFunction.apply(valueTv);
        javaMap.put(key, value);
      }
    }
    return javaMap;
  }

	public static Map<String, String> toJavaMapStringtoString(TypedValue mapTv) {
		return convertTypedValueToJavaMap(mapTv, STRING_TO_STRING_MAP_CONVERSION_FUNCTION);
	}

	public static Map<String, Map<String, String>> toJavaMapStringToMap(TypedValue mapTv) {
		return convertTypedValueToJavaMap(mapTv, STRING_TO_MAP_OF_STRING_CONVERSION_FUNCTION);
	}
	
	/**
	 * Follows nested TypedValue wrappers until the value is no longer a TypedValue and returns the
	 * innermost wrapper. For example, a TypedValue whose value is tvString("x") unwraps to that
	 * tvString("x").
	 */
	public static TypedValue unwrapTypedValue(TypedValue tv) {
	  if (tv == null) { return tv; }
	  
	  Object value = tv.getValue();
	  while( value instanceof TypedValue) {
	    tv = (TypedValue) value;
	    value = tv.getValue();
	  }
	  
	  return tv;
	}
	
}
