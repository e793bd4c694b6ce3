/*
 * Maps the names of six portable scalar types to Hibernate literal types, and converts a portable
 * Value to the Java object that the chosen Hibernate type expects. A caller first resolves a type
 * name with resolveAppianType, then passes the returned LiteralType and the Value to transform.
 * Both lookups read static maps built once at class initialization, and this class does not change
 * them afterwards.
 */
package com.torneno.type.external.teneoimpl;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.type.Cast;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.hibernate.type.BooleanType;
import org.hibernate.type.DateType;
import org.hibernate.type.DoubleType;
import org.hibernate.type.IntegerType;
import org.hibernate.type.LiteralType;
import org.hibernate.type.StringType;
import org.hibernate.type.TimeType;

/**
 * A class responsible for mapping simple Appian (portable) types to the corresponding Hibernate types for JPAB.
 */
public final class AppianToHibernateTypeResolver {
  private AppianToHibernateTypeResolver() {}


  /**
   * Keys are the qualified names that Type.getType returns for each numeric type id. If two ids
   * produced the same name, Collectors.toMap would throw IllegalStateException during class
   * initialization.
   */
  static final Map<String, LiteralType> APPIAN_TYPE_MAP  = Stream.<Map.Entry<String, LiteralType>>of(
      new AbstractMap.SimpleEntry<>(Type.getType(Integer.valueOf(3)).getQNameAsString(),
                                          StringType.INSTANCE),
      new AbstractMap.SimpleEntry<>(Type.getType(Integer.valueOf(1)).getQNameAsString(),
                                          IntegerType.INSTANCE),
      new AbstractMap.SimpleEntry<>(Type.getType(Integer.valueOf(26)).getQNameAsString(),
                                          BooleanType.INSTANCE),
      new AbstractMap.SimpleEntry<>(Type.getType(Integer.valueOf(2)).getQNameAsString(),
                                          DoubleType.INSTANCE),
      new AbstractMap.SimpleEntry<>(Type.getType(Integer.valueOf(7)).getQNameAsString(),
                                          DateType.INSTANCE),
      new AbstractMap.SimpleEntry<>(Type.getType(Integer.valueOf(8)).getQNameAsString(),
                                          TimeType.INSTANCE)
  ).collect(Collectors.toMap(e -> e.getKey(), e -> e.getValue()));

  /**
   * Keyed by the same INSTANCE singletons used as values in APPIAN_TYPE_MAP, so every type that
   * resolveAppianType returns has a converter here. Each function casts its argument to Value, so
   * any other object throws ClassCastException.
   */
  static final Map<LiteralType, Function<Object, Object>> JAVA_CONVERSION_MAP = new HashMap<LiteralType, Function<Object, Object>>() {{
    put(StringType.INSTANCE, value -> ((Value) value).getValue());
    put(IntegerType.INSTANCE, value -> ((Value) value).intValue());
    put(BooleanType.INSTANCE, value -> ((Value) value).booleanValue());
    put(DoubleType.INSTANCE, value -> ((Value) value).doubleValue());
    // Dates and times are converted to their Java representations
    put(DateType.INSTANCE, value -> Cast.toJavaDate(((Value)value).intValue()));
    // Both date and time read the value's integer form first and hand it to Cast for the final
    // conversion.
    put(TimeType.INSTANCE, value -> Cast.toJavaTime(((Value)value).intValue()));
  }};

  /**
   * Translates Appian type to Hibernate types.
   */
  public static LiteralType resolveAppianType(final String appianType) {
    // Returns null for a name that is not one of the six keys, and also for a null name.
    return APPIAN_TYPE_MAP.get(appianType);
  }

  /**
   * Converts literal java values from their Value representation(used by Appian)
   * to java primitives used by Hibernate.
   */
  public static Object transform(final LiteralType type, final Value value) {
    // The type must be one of the six mapped types. For any other type, including null, get
    // returns null and apply throws NullPointerException. Example: IntegerType.INSTANCE yields
    // value.intValue(), boxed as an Integer.
    return JAVA_CONVERSION_MAP.get(type).apply(value);
  }

}
