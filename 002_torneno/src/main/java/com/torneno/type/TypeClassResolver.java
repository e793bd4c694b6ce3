package com.torneno.type;

import com.torneno.core.data.BigNumber;
import com.torneno.core.expr.portable.Type;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.process.ActivityClassParameter;
import com.torneno.suiteapi.type.DatatypeProperties;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.google.common.annotations.GwtCompatible;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Maps system datatype ids to the Java classes that hold their values, and Java classes back to
 * datatype ids. Only the shared INSTANCE is used by the static methods.
 */
@GwtCompatible
public class TypeClassResolver extends TypeMappingResolver<Class<?>> {

  private static final Logger LOG = Logger.getLogger(TypeClassResolver.class.getName());

  /**
   * Built during static initialisation. The instance field initialisers only call static factory
   * methods, so they do not depend on any static field being set yet.
   */
  protected static final TypeClassResolver INSTANCE = new TypeClassResolver();

  /**
   * Datatype id to class. Several ids share one class; for example, BOOLEAN and INTEGER both map
   * to Long.
   */
  private final Map<Long, Class<?>> typeClassMappings = createTypeToClassMappings();
  /**
   * Class to datatype id. It is built separately because the forward map is not one-to-one and
   * cannot simply be inverted.
   */
  private final Map<Class<?>, Long> classTypeMappings = createClassToTypeMappings();

  protected TypeClassResolver() {
    // Does nothing
  }

  /**
   * Returns the system type id mapped to the given java class.
   * If the class is not mapped to any type, null is returned.
   *
   * @param clazz The java class associated with a type
   * @return The associated system type id, or null if there is none
   */
  public static Long getTypeFromClass(Class<?> clazz) {
    // Rejecting null here makes a null class an error instead of a silent "not mapped" null from
    // the lookup.
    if (clazz == null) {
      throw new NullPointerException("Parameter [clazz] can't be null");
    }
    return INSTANCE.classTypeMappings.get(clazz);
  }

  /**
   * Gets the java class presentation of the specified type.
   *
   * @param datatypeId The datatype id
   * @param dtProvider validates datatypeId is known to system
   * @return The java class for the specified <tt>type</tt>, or {@link Object} if there is no mapping.
   */
  public static Class<?> getTypeClass(Long datatypeId, ExtendedDataTypeProvider dtProvider) {
    try {
      Class<?> mapping = INSTANCE.getTypeMapping(datatypeId, dtProvider);
      // Unmapped types, including ones whose base chain has no mapping, fall back to Object rather
      // than returning null.
      return (mapping == null ? Object.class : mapping);
    } catch (InvalidTypeException e) {
      // Unknown datatype ids surface as an unchecked exception, so callers need not handle
      // InvalidTypeException.
      throw new IllegalArgumentException("No class mapping for type " + datatypeId, e);
    }
  }

  /**
   * Convenience form that resolves the class for the id and then builds the array. An unmapped id
   * yields an Object[] of the requested length.
   */
  @SuppressWarnings("unchecked")
  public static <T> T[] newArrayInstance(Long scalarDtId, int length, ExtendedDataTypeProvider dtProvider) {
    final Class<?> mapping = getTypeClass(scalarDtId, dtProvider);
    return newArrayInstance(mapping, length);
  }

  /**
   * Creates new array instance for the provided type class.
   *
   * @param mapping Type class
   * @param length The size of the new array
   * @return the new array that can act as a container for values of the specified <tt>mapping</tt> class.
   */
  @VisibleForTesting @SuppressWarnings("unchecked")
  static <T> T[] newArrayInstance(Class<?> mapping, int length) {
    // Scalar mappings return an array of the requested length. List mappings (array classes) below
    // return an array of length 0 whatever length is passed.
    if (mapping == Long.class) {
      return (T[]) new Long[length];
    }
    if (mapping == String.class) {
      return (T[]) new String[length];
    }
    if (mapping == Double.class) {
      return (T[]) new Double[length];
    }
    if (mapping == Timestamp.class) {
      return (T[]) new Timestamp[length];
    }
    if (mapping == Date.class) {
      return (T[]) new Date[length];
    }
    if (mapping == Time.class) {
      return (T[]) new Time[length];
    }
    if (mapping == Object.class) { // NULL
      return (T[]) new Object[length];
    }
    if (mapping == Object[].class) { // RECORD
      return (T[]) new Object[length][];
    }
    if (mapping == TypedValue.class) { // VARIANT, UNION
      return (T[]) new TypedValue[length];
    }
    if (mapping == HashMap.class) { // Map
      return (T[]) new HashMap[length];
    }
    if (mapping == com.torneno.core.expr.Id.class) { // ID_REFERENCE
      return (T[]) new com.torneno.core.expr.Id[length];
    }
    if (mapping == ActivityClassParameter[].class) { // BEAN
      return (T[]) new ActivityClassParameter[length];
    }
    if (mapping == LocalObject.class) { // UserOrGroup, DocOrFolder, EmailRecipient
      return (T[]) new LocalObject[length];
    }
    if (mapping == Long[].class) { // LIST_OF_INTEGER, LIST_OF_BOOLEAN
      return (T[]) new Long[0][];
    }
    if (mapping == String[].class) { // LIST_OF_STRING
      return (T[]) new String[0][];
    }
    if (mapping == Double[].class) { // LIST_OF_DOUBLE
      return (T[]) new Double[0][];
    }
    if (mapping == Timestamp[].class) { // LIST_OF_TIMESTAMP
      return (T[]) new Timestamp[0][];
    }
    if (mapping == Date[].class) { // LIST_OF_DATE
      return (T[]) new Date[0][];
    }
    if (mapping == Time[].class) { // LIST_OF_TIME
      return (T[]) new Time[0][];
    }
    if (mapping == Object[].class) {
      return (T[]) new Object[0][];
    }
    if (mapping == TypedValue[].class) { // LIST_OF_VARIANT, LIST_OF_UNION
      return (T[]) new TypedValue[0][];
    }
    if (mapping == HashMap[].class) { // LIST_OF_MAP
      return (T[]) new HashMap[0][];
    }
    if (mapping == com.torneno.core.expr.Id[].class) { // LIST_OF_ID_REFERENCE
      return (T[]) new com.torneno.core.expr.Id[0][];
    }
    if (mapping == LocalObject[].class) { // LIST_OF_USER_OR_GROUP, LIST_OF_DOC_OR_FOLDER, LIST_OF_EMAIL_RECIPIENT
      return (T[]) new LocalObject[0][];
    }
    // TYPE and LIST_OF_TYPE are checked after the list cases. Their order relative to the others
    // does not matter because each test is an exact class identity match.
    if (mapping == Type.class) { // TYPE
      return (T[]) new Type[length];
    }
    if (mapping == Type[].class) { // LIST_OF_TYPE
      return (T[]) new Type[0][];
    }
    // For an array class not listed above, only an empty array of a one-dimensional class may fall
    // through. A non-empty request, or any nested array class, throws. For example,
    // BigNumber[].class with length 0 falls through to an empty Object[], while length 3 throws.
    if (mapping.isArray() && (length > 0 || mapping.getComponentType().isArray())) {
      throw new UnsupportedOperationException("Non-empty multidimentional arrays are not supported");
    }

    // The generic fallback logs at error level on every call, so a frequently hit unknown class
    // will be noisy.
    LOG.error("Unknown compile-time type " + mapping + ". Generating generic Object[] array instead.");
    return (T[]) new Object[length];
  }

  @VisibleForTesting
  static Class newArrayClass(Class<?> mapping) {
    if (mapping == Long.class) {
      return Long[].class;
    }

    if (mapping == String.class) {
      return String[].class;
    }

    if (mapping == Double.class) {
      return Double[].class;
    }

    if (mapping == Timestamp.class) {
      return Timestamp[].class;
    }

    if (mapping == Date.class) {
      return Date[].class;
    }

    if (mapping == Time.class) {
      return Time[].class;
    }

    if (mapping == Object.class) {
      return Object[].class;
    }

    if (mapping == Object[].class) {
      return Object[][].class;
    }

    if (mapping == TypedValue.class) {
      return TypedValue[].class;
    }

    if (mapping == HashMap.class) {
      return HashMap[].class;
    }

    if (mapping == com.torneno.core.expr.Id.class) {
      return com.torneno.core.expr.Id[].class;
    }
    if (mapping == ActivityClassParameter[].class) { // BEAN
      return ActivityClassParameter[].class;
    }

    if (mapping == LocalObject.class) {
      return LocalObject[].class;
    }

    if (mapping == Long[].class) { // LIST_OF_INTEGER, LIST_OF_BOOLEAN
      return Long[][].class;
    }

    if (mapping == String[].class) { // LIST_OF_STRING
      return String[][].class;
    }

    if (mapping == Double[].class) { // LIST_OF_DOUBLE
      return Double[][].class;
    }

    if (mapping == Timestamp[].class) { // LIST_OF_TIMESTAMP
      return Timestamp[][].class;
    }

    if (mapping == Date[].class) {
      return Date[][].class;
    }

    if (mapping == Time[].class) { // LIST_OF_TIME
      return Time[][].class;
    }

    if (mapping == TypedValue[].class) { // LIST_OF_VARIANT, LIST_OF_UNION
      return TypedValue[][].class;
    }

    if (mapping == HashMap[].class) { // LIST_OF_MAP
      return HashMap[][].class;
    }

    if (mapping == com.torneno.core.expr.Id[].class) {
      return com.torneno.core.expr.Id[][].class;
    }

    if (mapping == LocalObject[].class) { // LIST_OF_USER_OR_GROUP, LIST_OF_DOC_OR_FOLDER, LIST_OF_EMAIL_RECIPIENT
      return LocalObject[][].class;
    }

    if (mapping == Type.class) { // TYPE
      return Type[].class;
    }

    if (mapping == Type[].class) { // LIST_OF_TYPE
      return Type[][].class;
    }

    // An unlisted array whose component is itself an array throws. An unlisted one-dimensional
    // array or scalar class falls back to Object[].class.
    if (mapping.isArray() && mapping.getComponentType().isArray()) { // Do not support arrays of lists
      throw new UnsupportedOperationException("Non-empty multidimentional arrays are not supported");
    }
    LOG.error("Unknown compile-time type " + mapping + ". Generating generic Object[] array instead.");
    return Object[].class;
  }

  /**
   * Returns the mapped class for the given system data type id
   *
   * @param datatypeId - the system data type id
   * @param dtProvider validates datatypeId is known to system
   * @return the class that is mapped to the given system data type id
   * @throws InvalidTypeException if the data type id does not exist
   */
  @Override
  protected final Class<?> getSystemTypeMapping(Long datatypeId, ExtendedDataTypeProvider dtProvider) throws InvalidTypeException {
    // Looks in the explicit table first. Only ids missing from it are resolved through their list
    // component type.
    final Class<?> mapping = typeClassMappings.get(datatypeId);
    return (mapping == null ? getTypeOfListMapping(datatypeId, dtProvider): mapping);
  }

  /**
   * Gets system type mapping for list type.
   *
   * @param datatypeId the id of the datatype
   * @param dtProvider validates datatypeId is known to system
   * @return the array type based on the type of the list or null if the datatypeId is not a list (e.g. "list of string")
   */
  protected Class<?> getTypeOfListMapping(Long datatypeId, ExtendedDataTypeProvider dtProvider) throws InvalidTypeException {
    // Throws InvalidTypeException when the provider does not know the id. That exception
    // propagates through getTypeMapping.
    final DatatypeProperties dt = dtProvider.getDatatypeProperties(datatypeId);
    if (!AppianTypeLong.LIST.equals(dt.getFoundation())) {
      return null;
    }
    final Long componentTypeId = dt.getTypeof();

    // A list type whose component id is itself would otherwise recurse into getTypeMapping without
    // end.
    if (datatypeId.equals(componentTypeId)) {
      return null;
    }

    // Resolving the component through getTypeMapping lets lists of derived types use their base
    // type's class. For example, a list of a type based on STRING becomes String[].class.
    Class<?> componentClass = getTypeMapping(componentTypeId, dtProvider);
    return (componentClass == null ? null : newArrayClass(componentClass));
  }

  /**
   * Each value in this table is distinct. createClassToTypeMappings depends on that, because it
   * inverts this table as a BiMap.
   */
  private static Map<Long, Class<?>> createPrimitiveTypeClassMappings() {
    Map<Long, Class<?>> m = new HashMap<>();

    m.put(AppianTypeLong.STRING, String.class);
    m.put(AppianTypeLong.LIST_OF_STRING, String[].class);

    m.put(AppianTypeLong.INTEGER, Long.class);
    m.put(AppianTypeLong.LIST_OF_INTEGER, Long[].class);

    m.put(AppianTypeLong.DOUBLE, Double.class);
    m.put(AppianTypeLong.LIST_OF_DOUBLE, Double[].class);

    m.put(AppianTypeLong.TIMESTAMP, Timestamp.class);
    m.put(AppianTypeLong.LIST_OF_TIMESTAMP, Timestamp[].class);

    m.put(AppianTypeLong.DATE, Date.class);
    m.put(AppianTypeLong.LIST_OF_DATE, Date[].class);

    m.put(AppianTypeLong.TIME, Time.class);
    m.put(AppianTypeLong.LIST_OF_TIME, Time[].class);

    return Collections.unmodifiableMap(m);
  }

  private static Map<Long, Class<?>> createTypeToClassMappings() {
    // Starts from a copy of the primitive table. The m.get calls below rely on STRING, INTEGER and
    // DOUBLE already being present.
    Map<Long, Class<?>> m = new HashMap<Long, Class<?>>(createPrimitiveTypeClassMappings());

    m.put(AppianTypeLong.BOOLEAN, Long.class);

    m.put(AppianTypeLong.NULL, Object.class);

    m.put(AppianTypeLong.RECORD, Object[].class);

    m.put(AppianTypeLong.VARIANT, TypedValue.class);
    m.put(AppianTypeLong.UNION, TypedValue.class);

    m.put(AppianTypeLong.DICTIONARY, HashMap.class);
    m.put(AppianTypeLong.MAP, HashMap.class);
    m.put(AppianTypeLong.ID_REFERENCE, com.torneno.core.expr.Id.class);

    // Alias ids reuse the class of their primitive id, so each alias always agrees with its
    // primitive.
    m.put(AppianTypeLong.INTEGER_KEY, m.get(AppianTypeLong.INTEGER));
    m.put(AppianTypeLong.STRING_KEY, m.get(AppianTypeLong.STRING));

    m.put(AppianTypeLong.USERNAME, m.get(AppianTypeLong.STRING));
    m.put(AppianTypeLong.INTERVAL_D_S, m.get(AppianTypeLong.DOUBLE));
    m.put(AppianTypeLong.PASSWORD, m.get(AppianTypeLong.STRING));
    m.put(AppianTypeLong.FIXED, m.get(AppianTypeLong.STRING));

    // BEAN and LIST_OF_BEAN both map to the array class. newArrayInstance and newArrayClass treat
    // that array class as the scalar BEAN case.
    m.put(AppianTypeLong.BEAN, ActivityClassParameter[].class);
    m.put(AppianTypeLong.LIST_OF_BEAN, ActivityClassParameter[].class);
    m.put(AppianTypeLong.USER_OR_GROUP, LocalObject.class);
    m.put(AppianTypeLong.DOCUMENT_OR_FOLDER, LocalObject.class);
    m.put(AppianTypeLong.EMAIL_RECIPIENT, LocalObject.class);
    m.put(AppianTypeLong.TYPE, Type.class);

    m.put(AppianTypeLong.BIG_RATIONAL, BigNumber.class);
    m.put(AppianTypeLong.LIST_OF_BIG_RATIONAL, BigNumber[].class);

    return Collections.unmodifiableMap(m);
  }

  private static Map<Class<?>, Long> createClassToTypeMappings() {
    // HashBiMap.create rejects duplicate values. Only the primitive table is inverted because the
    // full table repeats classes; for example, Long serves both INTEGER and BOOLEAN.
    BiMap<Long, Class<?>> m = HashBiMap.create(createPrimitiveTypeClassMappings());
    Map<Class<?>, Long> inverseMap = m.inverse();
    Map<Class<?>, Long> classToType = new HashMap<Class<?>, Long>(inverseMap);

    // Primitive and boxed Java forms are added by hand. Wrapper and primitive-array classes such
    // as int[] are not in the forward table, so there is no conflict.
    classToType.put(int.class, AppianTypeLong.INTEGER);
    classToType.put(Integer.class, AppianTypeLong.INTEGER);
    classToType.put(long.class, AppianTypeLong.INTEGER);
    classToType.put(int[].class, AppianTypeLong.LIST_OF_INTEGER);
    classToType.put(Integer[].class, AppianTypeLong.LIST_OF_INTEGER);
    classToType.put(long[].class, AppianTypeLong.LIST_OF_INTEGER);
    classToType.put(boolean.class, AppianTypeLong.BOOLEAN);
    classToType.put(Boolean.class, AppianTypeLong.BOOLEAN);
    classToType.put(boolean[].class, AppianTypeLong.LIST_OF_BOOLEAN);
    classToType.put(Boolean[].class, AppianTypeLong.LIST_OF_BOOLEAN);

    classToType.put(double.class, AppianTypeLong.DOUBLE);
    classToType.put(double[].class, AppianTypeLong.LIST_OF_DOUBLE);

    // The MAP entry replaces the DICTIONARY entry for the same key
    classToType.put(Map.class, AppianTypeLong.DICTIONARY);
    classToType.put(Map.class, AppianTypeLong.MAP);

    // Reverse entries for types outside the primitive table must be listed here explicitly. For
    // example, without this line Type.class would resolve to null.
    classToType.put(Type.class, AppianTypeLong.TYPE);

    classToType.put(BigNumber.class, AppianTypeLong.BIG_RATIONAL);
    classToType.put(BigNumber[].class, AppianTypeLong.LIST_OF_BIG_RATIONAL);

    return Collections.unmodifiableMap(classToType);
  }
}
