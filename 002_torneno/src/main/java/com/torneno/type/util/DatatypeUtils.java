package com.torneno.type.util;

import com.torneno.common.ArrayUtil;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.xml.JaxbConversionException;
import com.torneno.common.xml.JaxbConverter;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.Lexer;
import com.torneno.core.expr.TokenCollection;
import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.exceptions.ExpressionRuntimeException;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.type.CoreTypeLong;
import com.torneno.core.type.PortableDatatype;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.expr.server.ServerTypeProvider;
import com.torneno.exprdesigner.sysrulemetadata.FriendlyTypeNames;
import com.torneno.ix.analysis.index.IaType;
import com.torneno.record.domain.RecordTypeDefinition;
import com.torneno.record.service.RecordTypeDefinitionService;
import com.torneno.services.ServiceContext;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suite.cfg.FeatureToggleConfiguration;
import com.torneno.suiteapi.common.Constants;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.DatatypeProperties;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.DataType;
import com.torneno.type.DataTypeProvider;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.InvalidDotNotationException;
import com.torneno.type.InvalidPropertyException;
import com.torneno.type.TypeClassResolver;
import com.torneno.type.config.plugin.PojoDatatypesConfig;
import com.torneno.type.external.FieldRef;
import com.torneno.type.handlers.PrimitiveTypeHandler;
import com.torneno.type.handlers.TypeHandler;
import com.torneno.type.handlers.TypeHandlerFactory;
import com.torneno.type.xmlconversion.DatatypeValueXmlConverter;
import com.torneno.type.xmlconversion.exceptions.FromXmlConversionException;
import com.torneno.ws.WSDLParserImpl;
import com.google.common.base.Equivalence;
import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

public final class DatatypeUtils {
  private DatatypeUtils() {}

  private static final Logger LOG = Logger.getLogger(DatatypeUtils.class);
  private static Long recordTypeTypeId = null;

  public static QName[] getQNames(Datatype[] dts) {
    if (dts == null) {
      return null;
    }

    int numDts = dts.length;

    QName[] qnames = new QName[numDts];

    for (int i = 0; i < numDts; i++) {
      qnames[i] = dts[i].getQualifiedName();
    }

    return qnames;
  }

  public static Map<Long, Datatype> getIdToDatatypeMap(Datatype[] dts) {
    if (dts == null) {
      return null;
    }

    Map<Long, Datatype> m = new LinkedHashMap<Long, Datatype>(dts.length * 2);
    for (Datatype dt : dts) {
      m.put(dt.getId(), dt);
    }
    return m;
  }

  public static Map<Long, Datatype> getIdToDatatypeMap(Iterable<Datatype> dts) {
    if (dts == null) {
      return null;
    }
    Map<Long, Datatype> m = new LinkedHashMap<Long, Datatype>();
    for (Datatype dt : dts) {
      m.put(dt.getId(), dt);
    }
    return m;
  }

  public static Map<QName, Datatype> getQNameToDatatypeMap(Datatype[] dts) {
    if (dts == null) {
      return null;
    }

    Map<QName, Datatype> m = new HashMap<QName, Datatype>(dts.length * 2);
    for (Datatype dt : dts) {
      m.put(dt.getQualifiedName(), dt);
    }
    return m;
  }

  /**
   * If this type id is a record type or a list of a record type then returns true.
   * 
   * @throws InvalidTypeException
   */
  public static boolean isRecordTypeOrListOfRecords(Long instanceType, TypeService ts) throws InvalidTypeException {
    // Ids below 500 are never treated as record types, so no type lookup is made for them.
    int type = instanceType.intValue();
    if (type < 500) {
      return false;
    }
    Datatype dataType = ts.getType(instanceType);
    // True for a record type or a type whose typeof is a record type; for a scalar type this
    // checks the type's own typeof.
    return dataType.isRecordType() || ts.getType(dataType.getTypeof()).isRecordType();
  }

  /**
   * Returns a list of property indexes to get to a primitive instance property of a record type. Nested record properties will also be returned. A list of
   * property indexes is returned rather than an actual property data type because if the parent list types were returned in the
   * getNestedPropertyInstanceType method it would be impossible to differentiate if a datatype was a parent list type or a column of type list. The
   * propertyIndexes parameter is needed to look down the record type tree to get the property type.
   * 
   * @param dtId
   * @param propertyNames
   * @param ts
   * @throws InvalidPropertyException
   */
  public static int[] getNestedPropertyIndexes(Long dtId, String[] propertyNames, TypeService ts)
      throws InvalidTypeException, InvalidPropertyException {
    /***************************
     * Get the property indexes
     ***************************/
    int[] propertyIndexes = new int[propertyNames.length];
    for (int i = 0; i < propertyNames.length; i++) {
      Datatype dt = ts.getType(dtId);
      /*********************************
       * Skip past any list properties
       ********************************/
      if (dt.isListType()) {
        dt = ts.getType(dt.getTypeof());
      }

      propertyIndexes[i] = dt.getInstancePropertyIndex(propertyNames[i]);
      // -1 from getInstancePropertyIndex means no property has that name; a null name is reported
      // as "<null>".
      if (propertyIndexes[i] == -1) {// then the property name was not found
        boolean isPropertyNameNull = null == propertyNames[i];
        throw new InvalidPropertyException(dt, isPropertyNameNull ? "<null>" : propertyNames[i], StringUtils.join(propertyNames, "."));
      }

      dtId = dt.getInstanceProperties()[propertyIndexes[i]].getInstanceType();
    }
    return propertyIndexes;
  }

  public static List<String> getNestedPropertyNamesFromDotNotation(String propertyNameInDotNotation) throws InvalidDotNotationException {
    TokenCollection tokens;
    try {
      tokens = Lexer.lexWithoutEvo(propertyNameInDotNotation).getTokens();
    } catch (ExpressionRuntimeException e) {
      throw new InvalidDotNotationException(propertyNameInDotNotation, e);
    }

    List<String> propertyNames = new ArrayList<String>();
    // Every token must be an identifier; any operator, literal or other token, including a bracket
    // index, rejects the whole string.
    for (TokenText tokenText : tokens) {
      Object token = tokenText.getToken();
      if (token instanceof Id) {
        propertyNames.add(((Id) token).getOriginalExpression());
      } else {
        throw new InvalidDotNotationException(propertyNameInDotNotation);
      }
    }
    return propertyNames;
  }

  public static List<FieldRef> getFieldRefFromDotNotation(String propertyNameInDotNotation, Long typeId, TypeService typeService)
      throws InvalidDotNotationException, InvalidTypeException, InvalidPropertyException {
    List<String> propertyNames = getNestedPropertyNamesFromDotNotation(propertyNameInDotNotation);

    List<FieldRef> fieldRefs = new ArrayList<FieldRef>();
    // For the nth name, the first n names are resolved again from the top type, so each FieldRef
    // holds the type of the path up to and including that field.
    for (String fieldName : propertyNames) {
      // The subset length is the number of refs built so far plus one, so it grows with each
      // iteration.
      String[] propertyNamesSubset = new String[fieldRefs.size() + 1];
      for (int j = 0; j < propertyNamesSubset.length; j++) {
        propertyNamesSubset[j] = propertyNames.get(j);
      }
      Long propertyType = getNestedPropertyInstanceType(typeId, propertyNamesSubset, typeService);

      FieldRef ref = new FieldRef(fieldName, propertyType);
      fieldRefs.add(ref);
    }

    return fieldRefs;
  }

  /**
   * Returns the field refs along the given dot notation path, walking the field types starting at the given type.
   */
  public static List<FieldRef> getFieldRefs(Long dtId, String fieldPathInDotNotation, ExtendedDataTypeProvider ts)
      throws InvalidDotNotationException, InvalidTypeException, InvalidPropertyException {
    List<String> path = getNestedPropertyNamesFromDotNotation(fieldPathInDotNotation);
    List<FieldRef> result = Lists.newArrayListWithExpectedSize(path.size());

    Long currentDtId = dtId;
    // Unlike getFieldRefFromDotNotation, this walks the path once and records each field's
    // declared type, so a field under a list property gets its own type, not the list form.
    for (String currentFieldName : path) {
      Datatype dt = ts.getType(currentDtId);
      if (dt.isListType()) {
        dt = ts.getType(dt.getTypeof());
      }
      int fieldIdx = dt.getInstancePropertyIndex(currentFieldName);
      if (fieldIdx == -1) {
        throw new InvalidPropertyException(dt, currentFieldName, fieldPathInDotNotation);
      }
      currentDtId = dt.getInstanceProperties()[fieldIdx].getInstanceType();
      result.add(new FieldRef(currentFieldName, currentDtId));
    }
    return result;
  }

  public static String toDotNotation(FieldRef[] field) {
    if (field == null || field.length == 0) {
      return "";
    }

    List<String> path = Lists.newArrayListWithCapacity(field.length);
    for (FieldRef f : field) {
      path.add(f.getName());
    }
    return toDotNotation(path);
  }

  public static String toDotNotation(List<String> path) {
    if (path == null || path.size() == 0) {
      return "";
    }

    StringBuilder str = new StringBuilder();
    // Names are quoted unless they are empty or only ASCII letters and digits; a name already
    // starting with a quote is left as it is.
    for (String name : path) {
      if (str.length() > 0) {
        str.append(".");
      }
      if (fieldRequiresQuotes(name) && name.charAt(0) != '\'') {
        name = "'" + name + "'";
      }
      str.append(name);
    }
    return str.toString();
  }

  /**
   * The pattern allows the empty string, so an empty name is written without quotes.
   */
  private static final Pattern SAFE_FIELD_PATTERN = Pattern.compile("[a-zA-Z0-9]*");

  public static boolean fieldRequiresQuotes(String field) {
    return !SAFE_FIELD_PATTERN.matcher(field).matches();
  }

  public static int[] getNestedPropertyIndexes(Long dataTypeId, String propertyNameInDotNotation, TypeService ts)
      throws InvalidDotNotationException, InvalidTypeException, InvalidPropertyException {
    List<String> propertyNames = getNestedPropertyNamesFromDotNotation(propertyNameInDotNotation);
    return getNestedPropertyIndexes(dataTypeId, propertyNames.toArray(new String[0]), ts);
  }

  /**
   * Returns the datatype of a nested property of a record type.
   * 
   * @param instanceType
   * @param propertyNames array of property names of the nested property
   * @param ts
   * @throws InvalidPropertyException
   */
  public static Long getNestedPropertyInstanceType(Long instanceType, String[] propertyNames, TypeService ts) throws InvalidTypeException,
      InvalidPropertyException {
    int[] indexes = getNestedPropertyIndexes(instanceType, propertyNames, ts);
    return getNestedPropertyInstanceType(instanceType, indexes, ts);
  }

  /**
   * Returns the datatype of a nested property of a record type
   * 
   * @param instanceTypeId
   * @param propertyNameInDotNotation property names in dot notation
   * @param ts
   * @throws InvalidTypeException
   * @throws InvalidPropertyException
   * @throws InvalidDotNotationException
   */
  public static Long getNestedPropertyInstanceType(Long instanceTypeId, String propertyNameInDotNotation, TypeService ts)
      throws InvalidTypeException, InvalidPropertyException, InvalidDotNotationException {
    int[] indexes = getNestedPropertyIndexes(instanceTypeId, propertyNameInDotNotation, ts);
    return getNestedPropertyInstanceType(instanceTypeId, indexes, ts);
  }

  /**
   * Returns the datatype of a nested property of a record type
   * 
   * @param instanceType
   * @param indexes An array with the property indexes of the instance datatype to get to the property. Indexes can point to child properties within
   *          nested records.
   * @param ts
   * @throws InvalidTypeException
   */
  public static Long getNestedPropertyInstanceType(Long instanceType, Integer[] indexes, TypeService ts) throws InvalidTypeException {
    int[] ints = new int[indexes.length];
    for (int i = 0; i < indexes.length; i++) {
      ints[i] = indexes[i];
    }
    return getNestedPropertyInstanceType(instanceType, ints, ts);
  }

  /**
   * Returns the datatype of a nested property of a record type
   * 
   * @param instanceType
   * @param indexes An array with the property indexes of the instance datatype to get to the property. Indexes can point to child properties within
   *          nested records. Indexes can point into lists
   * @param ts
   * @return the datatype id of the property at given indexes within a record of the given record type.
   */
  public static Long getNestedPropertyInstanceType(Long instanceType, int[] indexes, TypeService ts) {
    // Walks the type tree along the indexes. At most one ancestor may be a list; when one is, the
    // result is the list form of the leaf type, so a text field reached through a list of records
    // returns the list-of-text type.
    Datatype topLevelDt = ts.getType(instanceType);
    Datatype propertyDt = null;
    boolean isAncestorAList = false;
    // Each step resolves instanceType again, so a list at any level is unwrapped to its item type
    // before the property index is applied.
    for (int indexe : indexes) {
      propertyDt = ts.getType(instanceType);
      if (propertyDt.isListType()) {
        if (isAncestorAList) {
          throw new IllegalStateException("Can't get the property type because two of the ancestors are lists. dt=" + topLevelDt + ", indexes="
              + ArrayUtils.toString(indexes));
        }
        isAncestorAList = true;
        instanceType = propertyDt.getTypeof();
        propertyDt = ts.getType(instanceType);
      }
      NamedTypedValue[] ntv = propertyDt.getInstanceProperties();
      if (indexe >= ntv.length) {
        throw new IllegalStateException("Property index out of bounds. Index was " + indexe + " and " + propertyDt + " only has " + ntv.length
            + " properties. topLevelDt=" + topLevelDt + ", indexes=" + ArrayUtils.toString(indexes));
      }
      instanceType = ntv[indexe].getInstanceType();
      propertyDt = ts.getType(instanceType);
    }

    // The list type of the leaf is returned only when an ancestor was a list; a leaf that is
    // itself a list cannot be lifted again and throws.
    if (isAncestorAList) {
      // Only reachable with an empty indexes array, because the loop is what assigns propertyDt.
      if (propertyDt == null) {
        throw new NullPointerException("propertyDt is null");
      }
      if (propertyDt.isListType()) {
        throw new IllegalStateException("Can't get the property type because the property and one of its ancestors are lists. dt=" + topLevelDt
            + ", indexes=" + ArrayUtils.toString(indexes));
      }
      instanceType = propertyDt.getList();
    }

    return instanceType;
  }

  public static Object getNestedPropertyValue(TypedValue tv, String[] propertiesPath, TypeService ts) throws InvalidPropertyException {
    try {
      int[] indexes = DatatypeUtils.getNestedPropertyIndexes(tv.getInstanceType(), propertiesPath, ts);
      return getNestedPropertyValue(tv, indexes, ts);
    } catch (InvalidTypeException e) {
      throw new IllegalStateException(e);
    }
  }

  public static Datatype getNestedProperty(Datatype dt, String[] propertyPath) throws InvalidPropertyException {

    // Always uses the administrator type service rather than one scoped to the caller.
    TypeService ts = getAdministratorTypeService();
    try {
      // Any nested property of a dictionary is of type Variant.
      if (AppianTypeLong.DICTIONARY.equals(dt.getId())) {
        return ts.getType(AppianTypeLong.VARIANT);
      }

      int[] indexes = getNestedPropertyIndexes(dt.getId(), propertyPath, ts);
      Long columnDtId = getNestedPropertyInstanceType(dt.getId(), indexes, ts);
      return ts.getType(columnDtId);
    } catch (InvalidTypeException e) {
      throw new IllegalStateException(e);
    }

  }

  /**
   * Returns the value of a nested property of the given record value
   * 
   * @param typedValue an instance of a record
   * @param indexes An array with the property indexes of the instance datatype to get to the property. Indeces can point to child properties within
   *          nested records.
   * @param sc
   * @return the value of the property defined by the property indeces provided
   * @throws InvalidTypeException
   */
  public static Object getNestedPropertyValue(TypedValue typedValue, Integer[] indexes, ServiceContext sc) throws InvalidTypeException {
    int[] ints = new int[indexes.length];
    for (int i = 0; i < indexes.length; i++) {
      ints[i] = indexes[i];
    }

    TypeService ts = ServiceLocator.getTypeService(sc);
    return getNestedPropertyValue(typedValue, ints, ts);
  }

  /**
   * Returns the value of a nested property of the given record value
   * 
   * @param typedValue , an instance of a record type
   * @param indexes An array with the property indexes of the instance datatype to get to the property. Indexes can point to child properties nested
   *          records.
   * @param ts
   * @return the value of the property defined by the property indexes provided
   */
  public static Object getNestedPropertyValue(TypedValue typedValue, int[] indexes, TypeService ts) {
    Long instanceType = typedValue.getInstanceType();
    Datatype dataType = ts.getType(instanceType);
    if (dataType.isListType()) {
      return getNestedPropertyValueOfAList(typedValue, indexes, ts);
    } else if (!dataType.isRecordType()) {
      LOG.error("Cannot get the nested property of a non record type. Type id is " + dataType.getId());
      return null;
    }

    // A record value is an Object[] with one slot per instance property, in the order of
    // getInstanceProperties().
    Object[] value = (Object[]) typedValue.getValue();
    NamedTypedValue[] ntv = dataType.getInstanceProperties();
    if (value == null) {
      return null;
    } else {
      // Each recursion consumes the first index. For example, indexes [2, 0] read slot 2 of this
      // record and then slot 0 of that nested value.
      int firstIndex = indexes[0];
      if (indexes.length == 1) {
        if (firstIndex > ntv.length) {
          throw new IllegalArgumentException("Property index out of bounds. Index was " + firstIndex + " and " + dataType.getName()
              + " only has " + ntv.length + " properties");
        }
        return value[firstIndex];
      } else {
        // The type's NamedTypedValue is reused to carry the child value, so its value is
        // overwritten by this read.
        NamedTypedValue childTypedValue = ntv[firstIndex];
        childTypedValue.setValue(value[firstIndex]);
        indexes = (int[]) ArrayUtils.remove(indexes, 0);
        return getNestedPropertyValue(childTypedValue, indexes, ts);
      }
    }
  }

  private static Object[] getNestedPropertyValueOfAList(TypedValue typedValue, int[] indexes, TypeService ts) {
    Long instanceType = typedValue.getInstanceType();
    Datatype dataType = ts.getType(instanceType);
    if (!dataType.isListType()) {
      LOG.error("Datatype of type " + instanceType + " is not a list");
      return null;
    }

    Object[] values = (Object[]) typedValue.getValue();
    if (values == null) {
      return null;
    }

    // One TypedValue is reused for every item; only its value changes inside the loop, so the
    // recursive call must not keep a reference to it.
    TypedValue auxiliarTv = new TypedValue();
    auxiliarTv.setInstanceType(dataType.getTypeof());
    Object[] results = new Object[values.length];
    boolean allNulls = true;
    for (int i = 0; i < values.length; i++) {
      auxiliarTv.setValue(values[i]);
      Object value = getNestedPropertyValue(auxiliarTv, indexes, ts);
      // Any non-null result other than an empty String marks the list as non-null.
      if (value != null && !(value instanceof String && StringUtils.isEmpty((String) value))) {
        allNulls = false;
      }
      results[i] = value;
    }

    return allNulls ? null : results;
  }

  /**
   * Sets the value based on the indexes provided. The propert indexes must point to a primitive type instance property. The propertyValue must match the
   * type of primitive.
   * 
   * @param typedValue
   * @param indexes An array with the property indexes to locate the property that will have its value updated. Indexes can point to nested properties
   * @param propertyValue value for the primitive property
   * @param sc
   * @return the new value of the record type after the property has been updated
   * @throws InvalidTypeException
   */
  public static Object setNestedPropertyValue(TypedValue typedValue, Integer[] indexes, Object propertyValue, ServiceContext sc)
      throws InvalidTypeException {
    int[] ints = new int[indexes.length];
    for (int i = 0; i < indexes.length; i++) {
      ints[i] = indexes[i];
    }

    TypeService ts = ServiceLocator.getTypeService(sc);
    return setNestedPropertyValue(typedValue, ints, propertyValue, ts);
  }

  /**
   * Sets the {@code propertyValue} of {@code
   * propertyNameInDotNotation} for the given value.
   */
  public static void setProperty(TypedValue typedValue, String propertyNameInDotNotation, Object propertyValue, TypeService typeService)
      throws InvalidTypeException, InvalidDotNotationException, InvalidPropertyException {
    Preconditions.checkNotNull(typedValue);
    int[] indexer = getNestedPropertyIndexes(typedValue.getInstanceType(), propertyNameInDotNotation, typeService);
    setNestedPropertyValue(typedValue, indexer, propertyValue, typeService);
  }

  /**
   * Sets the value based on the indexes provided. The propert indexes must point to a primitive type instance property. The propertyValue must match the
   * type of primitive.
   * 
   * @param typedValue record type value
   * @param indexes An array with the property indexes to locate the property that will have its value updated. Indexes can point to nested properties
   * @param propertyValue_ value for the primitive property
   * @param ts
   * @return the new value of the record type after the property has been updated
   */
  public static Object setNestedPropertyValue(TypedValue typedValue, int[] indexes, Object propertyValue_, TypeService ts) {
    // A list value is delegated per item and needs an array of per-item values; a null
    // propertyValue_ is treated as an empty array, which keeps existing items while setting each
    // one's property to null.
    Long instanceType = typedValue.getInstanceType();
    Datatype dataType = ts.getType(instanceType);
    if (dataType.isListType()) {
      Object[] propertyValue;
      if (propertyValue_ == null)
        propertyValue = new Object[] {};
      else if (!(propertyValue_ instanceof Object[]))
        throw new IllegalStateException("Can't set the value of a list without an array of values, propertyValue_ is not of type Object[]");
      else
        propertyValue = (Object[]) propertyValue_;
      setNestedPropertyValueOfAList(typedValue, indexes, propertyValue, ts);
      return typedValue.getValue();
    } else if (!dataType.isRecordType()) {
      throw new IllegalStateException("Cannot set the nested property of a non record type. Type id is " + dataType.getId());
    }

    Object[] value = (Object[]) typedValue.getValue();
    NamedTypedValue[] ntv = dataType.getInstanceProperties();
    // With no record value, setting null leaves it null and is a no-op; any other value first
    // creates an all-null record sized to the type's properties.
    if (value == null) {
      if (propertyValue_ == null) {
        return value;
      } else {
        value = new Object[ntv.length];
      }
    }
    // With one index left the property is assigned directly; otherwise the child value is updated
    // recursively and written back into this record.
    int firstIndex = indexes[0];
    if (indexes.length == 1) {
      if (firstIndex > ntv.length) {
        throw new IllegalArgumentException("Property index out of bounds. Index was " + firstIndex + " and " + dataType.getName() + " only has "
            + ntv.length + " properties");
      }
      value[firstIndex] = propertyValue_;
    } else {
      // The NamedTypedValue comes from the type's instance properties and its value is overwritten
      // here, so the type's property object is used as a scratch holder.
      NamedTypedValue childTypedValue = ntv[firstIndex];
      childTypedValue.setValue(value[firstIndex]);
      indexes = (int[]) ArrayUtils.remove(indexes, 0);
      value[firstIndex] = setNestedPropertyValue(childTypedValue, indexes, propertyValue_, ts);
    }

    // The updated array is stored back on the given TypedValue as well as returned, so callers may
    // use either.
    typedValue.setValue(value);
    return value;
  }

  private static void setNestedPropertyValueOfAList(TypedValue typedValue, int[] indexes, Object[] propertyValues, TypeService ts) {
    Long instanceType = typedValue.getInstanceType();
    Datatype dataType = ts.getType(instanceType);
    if (!dataType.isListType()) {
      throw new IllegalArgumentException("Datatype of type " + instanceType + " is not a list");
    }

    // Both arrays are padded with nulls to the longer length, so no existing item is dropped and
    // every new value gets a slot. For example, 3 existing items and 5 new values give 5 slots,
    // the last 2 starting as null records.
    Object[] value = (Object[]) typedValue.getValue();
    if (value == null) {
      value = new Object[propertyValues.length];
    } else if (value.length != propertyValues.length) { // we have to make sure that list sizes are preserved
      if (value.length > propertyValues.length) {
        propertyValues = ArrayUtils.addAll(propertyValues, new Object[value.length - propertyValues.length]);
      } else {
        value = ArrayUtils.addAll(value, new Object[propertyValues.length - value.length]);
      }
    }

    // The holder is reused for every item. Each pass overwrites its value before the recursive
    // call, and the call's return value is stored back into the array.
    TypedValue auxiliarTv = new TypedValue();
    auxiliarTv.setInstanceType(dataType.getTypeof());
    for (int i = 0; i < propertyValues.length; i++) {
      auxiliarTv.setValue(value[i]);
      value[i] = setNestedPropertyValue(auxiliarTv, indexes, propertyValues[i], ts);
    }

    // Trailing null items, including nested arrays made only of nulls, are dropped; an all-null
    // list becomes null rather than an empty array.
    value = trimNullValuesFromList(value);
    typedValue.setValue(value);
  }

  /**
   * Only the tail is trimmed; a null in the middle of the list keeps its position so the indexes
   * of later items stay the same.
   */
  private static Object[] trimNullValuesFromList(Object[] value) {
    if (value == null) {
      return null;
    }

    // Walks backwards and stops at the first item that is not null. For example, [a, null, b,
    // null, null] becomes [a, null, b].
    for (int i = value.length - 1; i >= 0; i--) {
      if (isNull(value[i])) {
        value = ArrayUtils.remove(value, i);
      } else {
        break;
      }
    }

    if (value.length == 0) {
      return null;
    }

    return value;
  }

  /**
   * An array counts as null when every element, checked recursively, is null; an empty array
   * therefore also counts as null.
   */
  private static boolean isNull(Object value) {
    if (value == null) {
      return true;
    } else if (value.getClass().isArray()) {
      Object[] listOfValues = (Object[]) value;
      for (int i = 0; i < listOfValues.length; i++) {
        if (isNull(listOfValues[i])) {
          continue;
        } else {
          return false;
        }
      }
      return true;
    }
    return false;
  }

  /**
   * The qualified name is normalized by stripping an xsd:list "?scalar" suffix first and a "?list"
   * suffix second before the plugin configuration is consulted.
   */
  public static boolean isPluginType(Datatype datatype) {
    PojoDatatypesConfig pojoDtConfig = ApplicationContextHolder.getBean(PojoDatatypesConfig.class);
    QName typeQName = datatype.getQualifiedName();
    typeQName = DatatypeUtils.getOriginalQNameForXsdListScalarType(typeQName);
    typeQName = DatatypeUtils.getScalarQNameIfNonDeactivatedList(typeQName);

    return !Strings.isNullOrEmpty(pojoDtConfig.getKey(typeQName));
  }

  /**
   * Returns true only if the "@nil" flag within the "@attributes" field of the given RECORD TYPE value is 1; returns FALSE if the value, the
   * attributes or the flag are missing.
   */
  public static boolean isRecordXsiNil(TypedValue typedValue, ExtendedDataTypeProvider dtProvider) {
    Datatype dt = dtProvider.getType(typedValue.getInstanceType());
    if (!dt.isRecordType()) {
      throw new IllegalArgumentException("Datatype must be a record type: " + dt);
    }

    Object[] values = (Object[]) typedValue.getValue();
    if (values == null) {
      return false;
    }

    // The flag lives in a nested "@attributes" record; a missing property or a null value at any
    // level gives false.
    int idx = dt.getInstancePropertyIndex("@attributes");
    if (idx < 0) {
      return false;
    }

    values = (Object[]) values[idx];
    if (values == null) {
      return false;
    }

    dt = dtProvider.getType(dt.getInstanceProperties()[idx].getInstanceType());
    idx = dt.getInstancePropertyIndex("@nil");
    if (idx < 0) {
      return false;
    }

    // Only the Long value 1 counts as nil; a null flag gives false.
    Long xsiNilValue = (Long) values[idx];
    return (xsiNilValue == null) ? false : xsiNilValue.longValue() == 1L;
  }

  /**
   * Returns true if the input datatype is a complex type with attributes.
   */
  @Deprecated
  public static boolean isXsdComplexTypeWithAttributes(Datatype dt) {
    return Datatypes.isXsdComplexTypeWithAttributes(dt);
  }

  /**
   * Returns the child datatype id of the attributes for the given datatype. Assumes that the input type is a complex type with attributes!
   */
  @Deprecated
  public static Long getAttributesDatatypeId(Datatype dt) {
    return Datatypes.getAttributesDatatypeId(dt);
  }

  /**
   * Returns the child datatype using the given input type. Assumes that the input type is a complex type with attributes!
   */
  public static Datatype getAttributesDatatype(Datatype dt, TypeService ts) {
    Long attrDtId = Datatypes.getAttributesDatatypeId(dt);
    return ts.getType(attrDtId);
  }

  /**
   * Returns true if the input datatype is a complex type with simple content.
   */
  @Deprecated
  public static boolean isXsdComplexTypeWithSimpleContent(Datatype dt) {
    return Datatypes.isXsdComplexTypeWithSimpleContent(dt);
  }

  /**
   * Returns the datatype id of the content for the given datatype. Assumes that the input type is a complex type with simple content!
   */
  public static Long getSimpleContentDatatypeId(Datatype dt) {
    NamedTypedValue valueProperty = dt.getInstanceProperty("value");
    return valueProperty.getInstanceType();
  }

  /**
   * Returns the content datatype using the given input type. Assumes that the input type is a complex type with simple content!
   */
  public static Datatype getSimpleContentDatatype(Datatype dt, ServiceContext sc) {
    Long simpleContentDtId = getSimpleContentDatatypeId(dt);
    return getDatatype(simpleContentDtId, sc);
  }

  /**
   * @return true only if the list type of the given datatype is an xsd:list.
   */
  public static boolean isXsdListScalarType(Datatype datatype, TypeService ts) {
    Long listDatatypeId = datatype.getList();
    if (listDatatypeId != null) {
      Datatype listDatatype = ts.getType(listDatatypeId);
      if (Datatypes.isXsdList(listDatatype)) {
        return true;
      }
    }
    return false;
  }

  /**
   * @param datatype
   * @return true only if the given datatype does not have a name within its namespace
   */
  public static boolean isAnonymousType(Datatype datatype) {
    return StringUtils.isEmpty(datatype.getNameWithinNamespace());
  }

  /**
   * @param datatypeQName
   * @return true only if the local part of the given qname ends with "$anonymous"
   */
  public static boolean isTopLevelAnonymousType(QName datatypeQName) {
    return datatypeQName.getLocalPart().endsWith("$anonymous");
  }

  /**
   * @return false if the localName of this QName evaluates to a non-blank/empty/null string
   */
  public static boolean isAnonymous(QName qname) {
    return StringUtils.isBlank(qname.getLocalPart());
  }

  /**
   * @param datatype
   * @return true iff the given datatype has an "@attributes" instance property
   */
  public static boolean isSimpleContentType(Datatype datatype) {
    for (NamedTypedValue namedType : datatype.getInstanceProperties()) {
      if ("@attributes".equals(namedType.getName())) {
        return true;
      }
    }
    return false;
  }

  /**
   * @return true only if the given datatype has the choice group flag set.
   */
  @Deprecated
  public static boolean isXsdChoiceGroup(Datatype datatype) {
    return Datatypes.isXsdChoiceGroup(datatype);
  }

  /**
   * Returns the nillable flag of the given record instance field, or null if it cannot be determined.
   */
  public static Long getXsdNillableFlagForInstanceProperty(Datatype dt, String instanceVariableName) {
    // Any failure, such as a missing or wrongly typed "isNillable" property, yields null instead
    // of an exception.
    try {
      int instanceVariableIdx = dt.getInstancePropertyIndex(instanceVariableName);
      if (instanceVariableIdx < 0) {
        return null;
      }

      Long[] nil = (Long[]) dt.getTypeProperty("isNillable").getValue();
      // The nillable array can be shorter than the property list; positions past its end give
      // null.
      if (instanceVariableIdx >= nil.length) {
        return null;
      }
      return nil[instanceVariableIdx];
    } catch (Exception e) {
      return null;
    }
  }

  @Deprecated
  public static boolean[] getXsdNillableFlagForInstanceProperties(Datatype dt) {
    return Datatypes.getXsdNillableFlagForInstanceProperties(dt);
  }

  @Deprecated
  public static boolean getXsdNillableFlagForInstanceProperty(Datatype dt, int instanceVariableIdx) {
    return Datatypes.getXsdNillableFlagForInstanceProperty(dt, instanceVariableIdx);
  }

  /**
   * retrieve xml qname of instance property
   * 
   * @param dt container
   * @param targetPropertyIndex index of property to return
   * @return qname of property with specified index.
   */
  public static QName getInstancePropertyQName(Datatype dt, int targetPropertyIndex) {
    NamedTypedValue property = dt.getInstanceProperties()[targetPropertyIndex];
    String propertyName = property.getName();

    // The "namespaces" type property holds one namespace per instance property, indexed like
    // getInstanceProperties().
    String[] instancePropertyNamespaces = (String[]) dt.getTypeProperty("namespaces").getValue();
    String propertyNamespace = instancePropertyNamespaces[targetPropertyIndex];

    return new QName(propertyNamespace, propertyName);
  }

  /**
   * retrieve datatype of instance property
   * 
   * @param dt container
   * @param targetPropertyIndex index of property to return
   * @param typeService authorized typeservice
   * @return datatype of property with specified index.
   */
  public static Datatype getInstancePropertyDatatype(Datatype dt, int targetPropertyIndex, TypeService typeService) throws InvalidTypeException {
    NamedTypedValue property = dt.getInstanceProperties()[targetPropertyIndex];
    return typeService.getType(property.getInstanceType());
  }

  /**
   * retrieve datatype of instance property
   * 
   * @param dt container
   * @param targetPropertyName name of property to return
   * @param typeService authorized typeservice
   * @return datatype of property with specified name.
   */
  public static Datatype getInstancePropertyDatatype(Datatype dt, String targetPropertyName, TypeService typeService) throws InvalidTypeException {
    int targetPropertyIndex = dt.getInstancePropertyIndex(targetPropertyName);
    if (targetPropertyIndex < 0) {
      throw new IllegalArgumentException("The type " + dt + " does not have an instance property with the name \"" + targetPropertyName + "\".");
    }
    return getInstancePropertyDatatype(dt, targetPropertyIndex, typeService);
  }

  /**
   * Returns the datatype of the items of the list type with the given datatype.
   * 
   * @param listDt a list datatype
   */
  public static Datatype getItemsDatatype(Datatype listDt, ExtendedDataTypeProvider typeService) {
    if (!listDt.isListType()) {
      throw new IllegalArgumentException("The given datatype is not a list type: " + listDt);
    }
    Long itemsDatatypeId = listDt.getTypeof();
    return typeService.getType(itemsDatatypeId);
  }

  /**
   * Returns the list type for a scalar type
   * 
   * @param scalarDt
   * @param sc
   */
  public static Datatype getListDatatype(Datatype scalarDt, ServiceContext sc) {
    return getListDatatype(scalarDt, ServiceLocator.getTypeService(sc));
  }

  /**
   * Returns the list type for a scalar type
   * 
   * @param scalarDt
   * @param ts
   */
  public static Datatype getListDatatype(Datatype scalarDt, ExtendedDataTypeProvider ts) {
    Long listDtId = scalarDt.getList();
    if (listDtId == null) {
      throw new IllegalArgumentException("The given datatype " + scalarDt + " does not have a list type.");
    } else {
      return ts.getType(listDtId);
    }
  }

  /**
   * Get the list datatypes associated with a certain list of scalar datatypes, keyed by the scalar type id. NOTE: only returns dts with unique ids.
   * 
   * @param dts
   * @param dtp
   */
  public static Map<Long, Datatype> getListDatatypes(Datatype[] dts, ExtendedDataTypeProvider dtp) {
    return getListDatatypes(Arrays.asList(dts), dtp);
  }

  /**
   * Same as {@link #getListDatatypes(Datatype[], ExtendedDataTypeProvider)}, but takes a full iterable.
   */
  public static Map<Long, Datatype> getListDatatypes(Iterable<Datatype> dts, ExtendedDataTypeProvider dtp) {
    // Duplicate list ids are removed first, so each list type is fetched once and the map is keyed
    // by the list's item type id.
    Long[] listIds = Datatypes.getUniqueListIds(dts).toArray(new Long[0]);
    Map<Long, Datatype> result = new LinkedHashMap<Long, Datatype>();
    if (listIds.length == 0) {
      return result;
    }

    Datatype[] listDts = dtp.getTypes(listIds);
    for (Datatype listDt : listDts) {
      result.put(listDt.getTypeof(), listDt);
    }
    return result;
  }

  /**
   * @return true if the type handler of the given type is a primitive type handler. Otherwise returns false.
   */
  @Deprecated
  public static boolean isPrimitiveType(Long datatypeId) {
    TypeHandler th;
    try {
      th = TypeHandlerFactory.getTypeHandler(datatypeId);
    } catch (InvalidTypeException e) {
      throw new IllegalStateException(e);
    }
    return th instanceof PrimitiveTypeHandler;
  }

  /**
   * Same as {@link #isPrimitiveType(Long)} but resolves the type handler with the given provider.
   */
  public static boolean isPrimitiveType(Long datatypeId, ExtendedDataTypeProvider dtProvider) {
    TypeHandler th;
    try {
      th = TypeHandlerFactory.getTypeHandler(datatypeId, dtProvider);
    } catch (InvalidTypeException e) {
      throw new IllegalStateException(e);
    }
    return th instanceof PrimitiveTypeHandler;
  }

  /**
   * Converts a primitive type into its lexical string representation.
   * 
   * @param tv The TypedValue of the primitive
   * @return converted lexical string representation of the value
   */
  public static String convertPrimitiveToLexicalValue(TypedValue tv) {
    PrimitiveTypeHandler pth;
    try {
      pth = TypeHandlerFactory.getPrimitiveTypeHandler(tv.getInstanceType());
    } catch (InvalidTypeException e) {
      throw new IllegalStateException(e);
    }
    String lexicalValue = pth.convertToXsdLexicalString(tv.getValue());
    return lexicalValue;
  }

  public static TypedValue convertPrimitiveFromLexicalValue(Long datatypeId, String lexicalValue) {
    PrimitiveTypeHandler pth;
    try {
      pth = TypeHandlerFactory.getPrimitiveTypeHandler(datatypeId);
    } catch (InvalidTypeException e) {
      throw new IllegalStateException(e);
    }
    Object value = pth.convertFromXsdLexicalString(lexicalValue);
    return new TypedValue(datatypeId, value);
  }

  /**
   * Constructs the typeProperties for a UNION type with the given parameters. Does not modify any Datatype, simply creates and returns an array of
   * NamedTypedValues. See {@link #constructUnionDatatype(Long[], String[])} below. Union Types have two type properties:
   * <ol>
   * <li><b>types</b>: These are the typeIds of the union types that this datatype supports.</li>
   * <li><b>keys</b>: These are the lookup keys that resolve to a particular type.</li>
   * </ol>
   * 
   * @param typeIds The typeIds for the internal types a union datatype supports.
   * @param keys The lookup keys for the supported internal types.
   * @return a NamedTypedValue array that represents the typeProperties for a UNION Datatype.
   */
  public static NamedTypedValue[] constructUnionTypeProperties(Long[] typeIds, String[] keys) {
    NamedTypedValue[] typeProps = new NamedTypedValue[2];
    typeProps[0] = new NamedTypedValue("types", AppianTypeLong.LIST_OF_INTEGER, typeIds);
    typeProps[1] = new NamedTypedValue("keys", AppianTypeLong.LIST_OF_STRING, keys);
    return typeProps;
  }

  /**
   * Constructs a Union Datatype with Variant as its typeof and the given types and keys as its type properties.
   * 
   * @param typeIds The typeIds for the internal types a union datatype supports.
   * @param keys The lookup keys for the supported internal types.
   * @return a Union Datatype
   * @see #constructUnionTypeProperties(Long[], String[])
   */
  public static Datatype constructUnionDatatype(Long[] typeIds, String[] keys) {
    Datatype dt = new Datatype();
    dt.setBase(AppianTypeLong.UNION);
    dt.setTypeof(AppianTypeLong.VARIANT);
    dt.setTypeProperties(constructUnionTypeProperties(typeIds, keys));
    return dt;
  }

  /**
   * Adds a type property to the datatype passed in that defines the new datatype as auto-generated.
   */
  public static void addAutoGeneratedTypeProperty(Datatype dt) {
    NamedTypedValue autoGenerated = new NamedTypedValue(DatatypeUtils.TYPE_PROPERTY_AUTO_GENERATED, AppianTypeLong.BOOLEAN, new Long(1));
    NamedTypedValue[] typeProps = dt.getTypeProperties();
    typeProps = (NamedTypedValue[]) ArrayUtils.add(typeProps, autoGenerated);
    dt.setTypeProperties(typeProps);
  }

  public static List convertDatatypesToJSONObjectList(Datatype[] dts, Locale locale, ServiceContext sc) {
    return convertDatatypesToJSONObjectList(dts, locale, sc, null);
  }

  public static List convertDatatypesToJSONObjectList(Datatype[] dts, Locale locale, ServiceContext sc,
      Map<Long, Map<String, Map<String, Value>>> recordDisplayMap) {
    List resultList = new ArrayList();

    for (Datatype dt : dts) {
      if (dt != null) {
        Map<String, Map<String, Value>> dispMap = (recordDisplayMap != null) ? recordDisplayMap.get(dt.getId()) : null;
        JSONObject jsob = convertDatatypeToJSONObject(dt, locale, sc, dispMap);
        resultList.add(jsob);
      }
    }
    return resultList;
  }

  private static JSONObject convertDatatypeToJSONObject(Datatype dt, Locale locale, ServiceContext sc, Map<String, Map<String, Value>> dispMap) {
    JSONObject jsob = new JSONObject();
    // Element 0 means the record definition behind a proxy type could not be read, and element 1
    // means the definition does not have replicas enabled.
    boolean[] isNonSyncedRecordType = checkIsNonSynced(dt);

    // If the record definition of this proxy type could not be obtained, return an empty JSONObject.
    if (isNonSyncedRecordType[0]) {
      return jsob;
    }
    Long id = dt.getId();
    boolean isSystemType = dt.hasFlag(8);
    String name = dt.getLocalizedName(locale);
    String friendlyTypeName = FriendlyTypeNames.getFriendlyTypeName(dt.getId(), locale);
    boolean isList = dt.isListType();
    boolean isRecord = dt.isRecordTypeOrProxyType();
    boolean isProxyType = dt.isRecordProxyType();
    boolean isHidden = dt.hasFlag(4);
    int singleType = dt.getTypeof().intValue();
    // A type without a list type reports 0 as its list type.
    int listType = (dt.getList()) == null ? 0 : dt.getList().intValue();
    int foundation = dt.getFoundation().intValue();
    String description = dt.getLocalizedDescription(locale);

    Map<String, JSONArray> fieldData = fillFieldData(dt, dispMap);

    JSONArray unionTypes = new JSONArray();
    if (dt.isUnionType()) {
      Long[] unionTypeIds = Datatypes.getUnionTypes(dt);
      if (unionTypeIds != null) {
        for (Long unionTypeId : unionTypeIds) {
          unionTypes.put(unionTypeId);
        }
      }
    }

    QName qName = dt.getQualifiedName();
    jsob.put("id", id);
    jsob.put("name", name);
    jsob.put("friendlyTypeName", friendlyTypeName);
    jsob.put("qName", getDatatypeQName_externalName(dt));
    jsob.put("qNameStr", qName == null ? null : getDatatypeQName_stringRepresentation(id, qName));
    jsob.put("description", description);
    jsob.put("base", foundation);
    jsob.put("singleType", singleType);
    jsob.put("listType", listType);
    jsob.put("isList", isList);
    jsob.put("isRecord", isRecord);
    jsob.put("isProxyType", isProxyType);
    jsob.put("isNonSynced", isNonSyncedRecordType[1]);
    jsob.put("isSystemType", isSystemType);
    jsob.put("isHidden", isHidden);
    jsob.put("fieldTypes", fieldData.get("typeId"));
    jsob.put("fieldNames", fieldData.get("fieldName"));
    jsob.put("friendlyNames", fieldData.get("friendlyName"));
    jsob.put("unionTypes", unionTypes);
    jsob.put("flags", dt.getFlags());
    return jsob;
  }

  private static boolean[] checkIsNonSynced(Datatype dt) {
    // Checks the typeof of the given type, so a list of a proxy type is treated the same as the
    // proxy type itself.
    Datatype singleType = getDatatype(dt.getTypeof());
    if (singleType.isRecordProxyType()) {
      RecordTypeDefinitionService rtds = ApplicationContextHolder.getBean(RecordTypeDefinitionService.class);
      try {
        // The name of a record proxy type is the UUID of its record type definition.
        RecordTypeDefinition rtd = rtds.getByUuid(singleType.getName());
        return new boolean[] {false, !rtd.getIsReplicaEnabled()};
      } catch (ObjectNotFoundException | InsufficientPrivilegesException e) {
        // The record type definition could not be obtained.
        return new boolean[] {true, false};
      }
    }
    return new boolean[] {false, false};
  }

  private static Map<String, JSONArray> fillFieldData(Datatype dt, Map<String, Map<String, Value>> dispMap) {
    JSONArray fieldTypes = new JSONArray();
    JSONArray fieldNames = new JSONArray();
    JSONArray friendlyNames = new JSONArray();
    // Record display data, when given, replaces the instance properties; its field UUIDs go into
    // the field name array.
    if (dispMap != null && dispMap.size() > 0) {
      for (Map<String, Value> recordField : dispMap.values()) {
        fieldTypes.put(recordField.get(TYPE_ID).longValue());
        fieldNames.put(recordField.get(FIELD_UUID).toString());
        friendlyNames.put(recordField.get(DISPLAY_NAME).toString());
      }
    } else {
      NamedTypedValue[] instanceProperties = dt.getInstanceProperties();
      if (instanceProperties != null) {
        for (NamedTypedValue instanceProperty : instanceProperties) {
          fieldTypes.put(instanceProperty.getInstanceType());
          fieldNames.put(instanceProperty.getName());
          friendlyNames.put(instanceProperty.getName());
        }
      }
    }

    Map<String, JSONArray> fieldDataMap = new HashMap<String, JSONArray>();
    fieldDataMap.put(TYPE_ID, fieldTypes);
    fieldDataMap.put(FIELD_NAME, fieldNames);
    fieldDataMap.put(DISPLAY_NAME, friendlyNames);
    return fieldDataMap;
  }

  @Deprecated
  public static QName getDatatypeExternalQName(Datatype dt) {
    return Datatypes.getDatatypeExternalQName(dt);
  }

  public static String getDatatypeQName_externalName(Datatype dt) {
    QName datatypeQName = dt.getQualifiedName();
    // A type without a qualified name yields an empty string, while qNameStr for such a type is
    // null.
    return datatypeQName == null ? "" : getDatatypeQName_localPart(dt, datatypeQName) + " (" + datatypeQName.getNamespaceURI() + ")";
  }

  private static String getDatatypeQName_localPart(Datatype dt, QName qName) {
    // The type with id 236 ("SiteDesignObject") is shown externally as "Site".
    if (236L == dt.getId()) {
      return "Site";
    }
    return qName.getLocalPart();
  }

  private static String getDatatypeQName_stringRepresentation(Long datatypeId, QName qName) {
    // Matches the local-part substitution above, but replaces the text anywhere in the full
    // "{namespace}local" string.
    if (236L == datatypeId) {
      return qName.toString().replaceAll("SiteDesignObject", "Site");
    }
    return qName.toString();
  }

  public static LinkedHashMap<String, Long> getUnionTypesMap(Datatype dt) {
    String[] keys = getUnionKeys(dt);
    Long[] types = getUnionTypes(dt);
    LinkedHashMap keysAndTypes = ArrayUtil.createMap(keys, types);
    return keysAndTypes;
  }

  /**
   * Remember to call {@link #getUnionKeys(Datatype)} in conjunction with this method to get the keys for the different union types.
   */
  @Deprecated
  public static Long[] getUnionTypes(Datatype dt) {
    return Datatypes.getUnionTypes(dt);
  }

  /**
   * Remember to call {@link #getUnionTypes(Datatype)} in conjunction with this method to get the ids for the different union types.
   */
  @Deprecated
  public static String[] getUnionKeys(Datatype dt) {
    return Datatypes.getUnionKeys(dt);
  }

  /**
   * Filters out the values whose types are system types.
   * 
   * @param ntvs
   * @param sc
   * @return null if there were only system type values otherwise returns only the names of the custom typed values.
   * @throws InvalidTypeException
   */
  public static String[] getNamesOfNonSystemTypeNtvs(NamedTypedValue[] ntvs, ServiceContext sc) throws InvalidTypeException {
    TypeService ts = ServiceLocator.getTypeService(sc);
    // get all params that are not system type params
    ArrayList paramsWithCustomTypes = new ArrayList();
    for (NamedTypedValue ntv : ntvs) {
      DatatypeProperties dtp = ts.getDatatypeProperties(ntv.getInstanceType());
      // Flag 8 is the system-type flag used by isNonRecordSystemType in this class.
      if (!dtp.hasFlag(8)) {
        paramsWithCustomTypes.add(ntv.getName());
      }
    }
    // An empty result is returned as null, not as an empty array.
    if (paramsWithCustomTypes.size() > 0) {
      return (String[]) paramsWithCustomTypes.toArray(new String[0]);
    }
    return null;
  }

  /**
   * Returns the datatype of the given value, retrieved with the administrator type service.
   * 
   * @param typedValue
   */
  public static Datatype getDatatype(TypedValue typedValue) {
    Long instanceType = typedValue.getInstanceType();
    return getDatatype(instanceType);
  }

  /**
   * Retrieves the datatype using a raw database id, with the administrator type service.
   * 
   * @param datatypeId
   */
  @Deprecated
  public static Datatype getDatatype(Long datatypeId) {
    TypeService typeService = getAdministratorTypeService();
    return typeService.getType(datatypeId);
  }

  public static DatatypeProperties getDatatypeProperties(Long datatypeId) {
    TypeService typeService = getAdministratorTypeService();
    return getDatatypeProperties(datatypeId, typeService);
  }

  public static DatatypeProperties getDatatypeProperties(Long datatypeId, TypeService typeService) {
    try {
      return typeService.getDatatypeProperties(datatypeId);
    } catch (InvalidTypeException e) {
      throw new IllegalStateException(e);
    }
  }

  @Deprecated
  public static Datatype getDatatype(Long datatypeId, ServiceContext sc) {
    TypeService ts = ServiceLocator.getTypeService(sc);
    return ts.getType(datatypeId);
  }

  /**
   * The ServiceContext should be of type Admin, because the return datatype is cached and an unsecured data type is returned
   * 
   * @param datatypeIds
   * @param sc
   */
  public static Datatype[] getDatatypes(Long[] datatypeIds, ServiceContext sc) {
    return getDatatypes(datatypeIds, ServiceLocator.getTypeService(sc));
  }

  /**
   * Returns the Datatypes with the given ids as a set.
   */
  public static Set<Datatype> getDatatypes(Set<Long> datatypeIds, TypeService typeService) {
    Datatype[] typeArray = typeService.getTypes(datatypeIds.toArray(new Long[0]));
    return Sets.newHashSet(typeArray);
  }

  /**
   * Returns the Datatypes with the given ids.
   */
  public static Datatype[] getDatatypes(Long[] datatypeIds, ExtendedDataTypeProvider ts) {
    try {
      return ts.getTypes(datatypeIds);
    } catch (InvalidTypeException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Returns a list of Datatypes
   */
  public static List<Datatype> getDatatypes(List<Long> datatypeIds, TypeService ts) {
    try {
      Long[] datatypeIdsA = datatypeIds.toArray(new Long[datatypeIds.size()]);
      return new ArrayList<Datatype>(Arrays.asList(ts.getTypes(datatypeIdsA)));
    } catch (InvalidTypeException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Extracts the typeIds from Datatypes
   * 
   * @param datatypes
   * @return A list of typeIds from the datatypes specified
   */
  public static List<Long> getDatatypeIds(Iterable<Datatype> datatypes) {
    List<Long> datatypeIds = new ArrayList<Long>();
    for (Datatype datatype : datatypes) {
      datatypeIds.add(datatype.getId());
    }
    return datatypeIds;
  }

  /**
   * Extracts the datatype QNames from Datatypes
   * 
   * @param datatypes
   * @return A list of Datatype QNames from the datatypes specified
   */
  public static List<QName> getDatatypeQNames(Iterable<Datatype> datatypes) {
    List<QName> datatypeQNames = new ArrayList<QName>();
    for (Datatype datatype : datatypes) {
      datatypeQNames.add(datatype.getQualifiedName());
    }
    return datatypeQNames;
  }

  /**
   * Returns the QNames of the Datatypes with the given ids
   */
  public static List<QName> getDatatypeQNames(List<Long> datatypeIds, TypeService ts) {
    List<Datatype> datatypes = getDatatypes(datatypeIds, ts);
    return getDatatypeQNames(datatypes);
  }

  /**
   * Get the log String for the datatype, using the administrator service context. Will not throw an exception.
   * 
   * @param datatypeId A datatype that may or may not exist already
   * @return a String describing the type if found, or just the id if the datatype can't be retrieved.
   */
  public static String getDatatypeLogStringSafe(Long datatypeId) {
    try {
      ServiceContext adminSc = ServiceLocator.getAdministratorServiceContext();
      TypeService ts = ServiceLocator.getTypeService(adminSc);

      DatatypeProperties dt = ts.getDatatypeProperties(datatypeId);
      return dt.getName() + " (id=" + dt.getId() + ")";
    } catch (Exception e) {
      return String.valueOf(datatypeId);
    }
  }

  public static Long getExternalId(Datatype dt) throws InvalidTypeException {
    // The external id is parsed as a Long, so a non-numeric id throws NumberFormatException.
    // Duplicates collapse in the set, and a type without an external id gives null.
    return (Long) Iterables.getOnlyElement(getExternalIds(new Datatype[] {dt}), null);
  }

  public static Set<Long> getExternalIds(Datatype[] dts) throws InvalidTypeException {
    Set<Long> externalIds = new HashSet<Long>();
    for (Datatype dt : dts) {
      String externalIdStr = dt.getExternalTypeId();
      if (!StringUtils.isEmpty(externalIdStr)) {
        Long externalId = Long.valueOf(externalIdStr);
        externalIds.add(externalId);
      }
    }
    return externalIds;
  }

  public static Set<Long> getAllReferencedExternalIds(ExtendedTypeService ts) {
    // Fetches types from offset 0 with a batch size of -1; the result is cast to Datatype[].
    ResultPage rp = ts.getAllTypesFilteredPaging(0, 1, false, true, 0, -1, Datatype.SORT_BY_ID, Constants.SORT_ORDER_ASCENDING);
    Datatype[] dts = (Datatype[]) rp.getResults();
    return getExternalIds(dts);
  }

  /**
   * The ServiceContext should be of type Admin, because the return datatype is cached and an unsecured data type is returned
   * 
   * @param keyTypeId
   * @param sc
   */
  @Deprecated
  public static Datatype getInternalType(Long keyTypeId, ServiceContext sc) {
    return getInternalType(keyTypeId, ServiceLocator.getTypeService(sc));
  }

  /**
   * Returns the internal type of a resource or reference key type
   * 
   * @param keyTypeId The type id of a resource or reference key, passed in as a long.
   * @return the type of the internal object which the key is a reference to.
   * @throws IllegalArgumentException if the type is not a key type.
   */
  @Deprecated
  public static Datatype getInternalType(Long keyTypeId, TypeService ts) {
    Datatype keyDt = ts.getType(keyTypeId);
    Long internalTypeId = keyDt.getBoundType();
    if (internalTypeId == null) {
      throw new IllegalArgumentException("Type is not a ?key type: " + keyDt);
    }
    return ts.getType(internalTypeId);
  }

  /**
   * NON-DEACTIVATED Custom Lists of Record Type end with a suffix of "?list".
   */
  public static boolean isNonDeactivatedList(String dtQName) {
    return dtQName.endsWith("?list");
  }

  /**
   * NON-DEACTIVATED Custom Lists of Record Type end with a suffix of "?list". Strip this suffix for these custom list types.
   */
  public static String getScalarQNameIfNonDeactivatedList(String dtQName) {
    if (isNonDeactivatedList(dtQName)) {
      return StringUtils.substringBeforeLast(dtQName, "?list");
    }
    return dtQName;
  }

  /**
   * NON-DEACTIVATED Custom Lists of Record Type end with a suffix of "?list". Strip this suffix for these custom list types.
   */
  public static QName getScalarQNameIfNonDeactivatedList(QName dtQName) {
    if (isNonDeactivatedList(dtQName.toString())) {
      // The suffix check uses the whole "{namespace}local" string, but the cut is made at the
      // first "?list" in the local part.
      int index = dtQName.getLocalPart().indexOf("?list");
      return new QName(dtQName.getNamespaceURI(), dtQName.getLocalPart().substring(0, index));
    }
    return dtQName;
  }

  public static boolean isDeactivated(final QName dtQName) {
    return DatatypeUtils.isDeactivated(dtQName.getLocalPart());
  }

  public static boolean isDeactivated(String dtQName) {
    if (dtQName == null) {
      return false;
    }
    int digits = 0;
    // True only when the name ends in "^" followed by at least one digit, such as "Type^3";
    // "Type^" and "Type3" are not deactivated.
    for (int i = dtQName.length() - 1; i >= 0;) {
      final char ch = dtQName.charAt(i);
      if (ch < '0' || ch > '9') {
        if (ch == '^') {
          return digits > 0;
        }
        return false;
      }
      digits++;
      i--;
    }

    return false;
  }

  public static final boolean isDeactivated(final PortableDatatype datatype) {
    // Deactivated means flag 128 set without flag 16; both overloads use this same rule.
    return datatype.hasFlag(128) && !datatype.hasFlag(16);
  }

  public static final boolean isDeactivated(final DataType datatype) {
    return datatype.hasFlag(128) && !datatype.hasFlag(16);
  }

  /**
   * NON-DEACTIVATED types are never suffixed while deactivated types are. Observe this invariant here.
   */
  public static String getOriginalQNameIfDeactivated(String dtQName) {
    // Only the last "^" is cut, so a name containing "^" earlier keeps that part.
    if (isDeactivated(dtQName)) {
      return StringUtils.substringBeforeLast(dtQName, "^");
    }
    return dtQName;
  }

  /**
   * Remove the suffix apended to deactivated types in the "QNAME" namespace
   */
  public static QName getOriginalQNameForDeactivatedType(Datatype deactivatedDatatype) {
    if (!isDeactivated(deactivatedDatatype)) {
      throw new IllegalArgumentException("The datatype provided is not a deactivated datatype. Datatype: " + deactivatedDatatype);
    }
    QName deactivatedDatatypeQName = deactivatedDatatype.getQualifiedName();
    return getOriginalQNameForDeactivatedType(deactivatedDatatypeQName);
  }

  public static QName getOriginalQNameForDeactivatedType(PortableDatatype deactivatedDatatype) {
    if (!isDeactivated(deactivatedDatatype)) {
      throw new IllegalArgumentException("The datatype provided is not a deactivated datatype. Datatype: " + deactivatedDatatype);
    }
    QName deactivatedDatatypeQName = deactivatedDatatype.getQualifiedName();
    return getOriginalQNameForDeactivatedType(deactivatedDatatypeQName);
  }

  private static QName getOriginalQNameForDeactivatedType(QName deactivatedDatatypeQName) {
    String localPart = deactivatedDatatypeQName.getLocalPart();
    // Cuts at the first "^", unlike the String overload, which cuts at the last one.
    int indx = localPart.indexOf("^");
    if (indx != -1) {
      return new QName(deactivatedDatatypeQName.getNamespaceURI(), localPart.substring(0, indx));
    }
    return deactivatedDatatypeQName;
  }

  /**
   * will return the type's qName after stripping any deactivated suffix.
   */
  public static QName getOriginalQName(Datatype type) {
    if (!isDeactivated(type)) {
      return type.getQualifiedName();
    }
    return getOriginalQNameForDeactivatedType(type);
  }

  /**
   * will return the types' qNames after stripping any deactivated suffix.
   */
  public static Set<QName> getOriginalQNames(Datatype[] types) {
    Set<QName> qNames = new HashSet<QName>();
    for (int i = 0; i < types.length; i++) {
      qNames.add(getOriginalQName(types[i]));
    }
    return qNames;
  }

  /**
   * Identifies the qname of the datatype for xsd:list type by its scalar suffix - encoded as a "?scalar"
   */
  public static boolean isScalarTypeForXsdList(QName dtQName) {
    return dtQName.getLocalPart().endsWith(XSD_LIST_SCALAR_TYPE_NAME_SUFFIX);
  }

  /**
   * Generates the original qname for the datatype of an xsd:list type by removing the scalar suffix - encoded as a "?scalar". For example
   * {Namespace:XYZ}LocalName?scalar results in {Namespace:XYZ}LocalName. If there is no such suffix in the local part then the input qname is returned
   */
  public static QName getOriginalQNameForXsdListScalarType(QName qname) {
    String localPart = qname.getLocalPart();
    // The cut is made at the first "?scalar", so any text after it is dropped as well.
    int index = localPart.indexOf(XSD_LIST_SCALAR_TYPE_NAME_SUFFIX);
    if (index != -1) {
      return new QName(qname.getNamespaceURI(), localPart.substring(0, index));
    }
    return qname;
  }

  /**
   * Finds active Datatype derived from a deactivated type
   */
  public static Datatype getActiveTypeForDeactivatedType(Datatype deactivatedDatatype, TypeService ts) {
    QName originalQName = DatatypeUtils.getOriginalQNameForDeactivatedType(deactivatedDatatype);
    return ts.getTypeByQualifiedName(originalQName);
  }

  public static boolean hasExternalId(Datatype... type) {
    for (Datatype datatype : type) {
      if (StringUtils.isEmpty(datatype.getExternalTypeId())) {
        return false;
      }
    }
    return true;
  }

  public static TypeService getAdministratorTypeService() {
    return ServerTypeProvider.getTypeService();
  }

  public static Long getRecordTypeTypeId() {
    // Lazily cached in a static field without synchronization; concurrent first calls may each
    // perform the lookup, and each stores the same id.
    if (recordTypeTypeId == null) {
      recordTypeTypeId = IaType.RECORD_TYPE.getTypeId(getAdministratorTypeService());
    }
    return recordTypeTypeId;
  }

  /**
   * 
   * @param type
   * @return the foundation of the given type; for a list type, the list type of the foundation of its item type
   * @throws InvalidTypeException
   */
  public static Long getBaseTypeOf(Long type, TypeService ts) throws InvalidTypeException {
    DatatypeProperties dtp = ts.getDatatypeProperties(type);
    // For a list type, the foundation of the item type is taken and then its list type is
    // returned. For example, a list of a type whose foundation is Text returns the list-of-Text
    // id.
    if (dtp.isListType()) {
      DatatypeProperties dtpTypeOf = ts.getDatatypeProperties(dtp.getTypeof());
      Long dtpTypeOfFoundation = dtpTypeOf.getFoundation();
      DatatypeProperties base = ts.getDatatypeProperties(dtpTypeOfFoundation);
      return base.getList();
    } else
      return dtp.getFoundation();
  }

  /**
   * 
   * @param tv
   * @return the result of {@link #getBaseTypeOf(Long, TypeService)} for the instance type of the given value
   * @throws InvalidTypeException
   */
  public static Long getStorageType(TypedValue tv, TypeService ts) throws InvalidTypeException {
    return getBaseTypeOf(tv.getInstanceType(), ts);
  }

  /**
   * Parses a QName string. Strings matching WSDLParserImpl.XsdGlobalElementCollisionInfo.QNAME_WSSN_RPC_LIT_REGEXP are split into namespaceURI and
   * localPart by the regular expression groups; any other string is parsed with {@link QName#valueOf(String)}.
   * 
   * @param qNameAsString
   * @return the parsed QName
   */
  public static QName valueOf(String qNameAsString) {
    Matcher matcher = WSDLParserImpl.XsdGlobalElementCollisionInfo.QNAME_WSSN_RPC_LIT_REGEXP.matcher(qNameAsString);
    // Strings matching the RPC-literal pattern are split by its two groups; all others use the
    // standard "{namespace}local" parsing.
    if (matcher.matches())
      return new QName(matcher.group(1), matcher.group(2));
    else
      return QName.valueOf(qNameAsString);
  }

  public static QName getOriginalQNameForTopLevelAnonymousType(QName topLevelAnonymousTypeQName) {
    String localPart = topLevelAnonymousTypeQName.getLocalPart();
    // Throws StringIndexOutOfBoundsException when the local part has no "$anonymous"; callers
    // check isTopLevelAnonymousType first.
    String newLocalPart = localPart.substring(0, localPart.indexOf("$anonymous"));
    return new QName(topLevelAnonymousTypeQName.getNamespaceURI(), newLocalPart);
  }

  /**
   * @param datatype
   * @return true only if the given datatype is a top-level anonymous type or does not have a name within its namespace
   */
  public static boolean isXsdAnonymousType(Datatype datatype) {
    return isAnonymousType(datatype) || isTopLevelAnonymousType(datatype.getQualifiedName());
  }

  /**
   * @param datatype
   * @return true only if the given datatype has the system type flag and is NOT a record type
   */
  public static boolean isNonRecordSystemType(Datatype datatype) {
    return datatype.hasFlag(8) && !datatype.isRecordType();
  }

  public static boolean isKeyType(Datatype datatype) {
    return datatype.getBoundType() != null;
  }

  /**
   * Returns whether a datatype is a specified super datatype based on its inheritance hierarchy.
   * 
   * @param type The datatype to check.
   * @param superTypeId Id of the potential super datatype, passed as a Long.
   * @return {@code true} if x can be assigned to y; {@code false} otherwise
   */
  public static boolean isAssignableFrom(Datatype type, Long superTypeId, TypeService typeService) {
    Preconditions.checkNotNull(type);
    Preconditions.checkNotNull(superTypeId);
    if (type.getId().equals(superTypeId)) {
      return true;
    }
    Long baseTypeId = type.getBase();
    // A type whose base is itself is a root of the hierarchy and ends the recursion.
    if (type.getId().equals(baseTypeId)) {
      return false;
    }

    Datatype baseType = typeService.getType(baseTypeId);
    return isAssignableFrom(baseType, superTypeId, typeService);
  }

  public static Object[][] unmarshallLabelValueTable(String xml, TypeService typeService) throws FromXmlConversionException {
    if (StringUtils.isBlank(xml)) {
      return new Object[0][];
    }
    Datatype dt = typeService.getTypeByQualifiedName(new QName("http://www.appian.com/ae/types/2009", "LabelValueTable"));
    TypedValue labelValueTableTypedValue = DatatypeValueXmlConverter.convertFromXml(xml, dt, typeService);
    Object[] o = (Object[]) labelValueTableTypedValue.getValue();
    if (o == null) {
      return new Object[0][];
    }
    // The LabelValueTable value must hold exactly one instance; blank xml or a null value gives an
    // empty table.
    if (o.length != 1) {
      throw new RuntimeException("Expected only one instance of LabelValueTable in " + xml);
    }
    return (Object[][]) o[0];
  }

  @Deprecated
  public static TypedValue[] toListOfVariantValue(TypeService typeService, TypedValue input) {
    return Datatypes.asListOfVariantValue(typeService, input);
  }

  public static TypedValue toListOfVariant(TypeService typeService, TypedValue input) {
    return new TypedValue(AppianTypeLong.LIST_OF_VARIANT, Datatypes.asListOfVariantValue(typeService, input));
  }

  public static Object[] extractValues(TypedValue[] typedValues) {
    if (typedValues == null || typedValues.length == 0) {
      return null;
    }

    // A typed array is built only when every element is non-null and has the same instance type;
    // otherwise an Object[] is used.
    boolean areAllValuesTheSameType = true;
    if (typedValues[0] != null) {
      Long instanceType = typedValues[0].getInstanceType();
      for (int i = 1; i < typedValues.length; i++) {
        if (typedValues[i] == null || !typedValues[i].getInstanceType().equals(instanceType)) {
          areAllValuesTheSameType = false;
          break;
        }
      }
    } else {
      areAllValuesTheSameType = false;
    }

    Object[] values;
    if (areAllValuesTheSameType && typedValues[0].getValue() != null) {
      // The array type comes from the first value's runtime class; a later value of another class
      // throws ArrayStoreException.
      values = (Object[]) Array.newInstance(typedValues[0].getValue().getClass(), typedValues.length);
    } else {
      values = new Object[typedValues.length];
    }

    for (int i = 0; i < typedValues.length; i++) {
      values[i] = (typedValues[i] == null) ? null : typedValues[i].getValue();
    }
    return values;
  }

  public static List<Object> extractValues(List<TypedValue> tvs) {
    if (tvs == null) {
      return null;
    } else if (tvs.isEmpty()) {
      return Collections.emptyList();
    } else {
      return Arrays.asList(extractValues(tvs.toArray(new TypedValue[tvs.size()])));
    }
  }

  public static Map<Long, String> getLocalizedNames(List<Long> datatypeIds, Locale targetLocale, TypeService ts) {
    Map<Long, String> m = new LinkedHashMap<Long, String>();
    List<Datatype> dts = DatatypeUtils.getDatatypes(datatypeIds, ts);
    for (Datatype dt : dts) {
      m.put(dt.getId(), dt.getLocalizedName(targetLocale));
    }
    return m;
  }

  public static Datatype getDatatype(Class<?> javaClass, TypeService typeService) {
    QName qname;
    try {
      qname = JaxbConverter.guessTypeWithJaxb(javaClass);
    } catch (JaxbConversionException e) {
      throw new RuntimeException(e);
    }
    return typeService.getTypeByQualifiedName(qname);
  }

  public static TypedValue toTypedList(Iterable<TypedValue> items, Long listTypeId) {
    return new TypedValue(listTypeId, extractValues(Iterables.toArray(items, TypedValue.class)));
  }

  public static Object[] convertToTypedArray(List<?> itemValuesList, Long itemDtId, ExtendedDataTypeProvider dtProvider) throws InvalidTypeException {
    Class<?> itemValueClass = TypeClassResolver.getTypeClass(itemDtId, dtProvider);
    int numValues = itemValuesList.size();

    // The element class comes from the item type, so a value of another class throws
    // ArrayStoreException in toArray.
    Object[] listValues = (Object[]) Array.newInstance(itemValueClass, numValues);
    listValues = itemValuesList.toArray(listValues);
    return listValues;
  }

  public static final Predicate<Datatype> isRecordType = new Predicate<Datatype>() {
    public boolean apply(Datatype dt) {
      return dt.isRecordType();
    }
  };

  public static final Predicate<Datatype> hasExternalTypeId = new Predicate<Datatype>() {
    public boolean apply(Datatype dt) {
      return !Strings.isNullOrEmpty(dt.getExternalTypeId());
    }
  };

  public static final Predicate<Datatype> isTypeSecured = new Predicate<Datatype>() {
    public boolean apply(Datatype dt) {
      return isTypeSecured(dt);
    }
  };

  public static boolean isTypeSecured(Datatype type) {
    return type.hasFlag(256);
  }

  public static final Predicate<Datatype> isSystemType = new Predicate<Datatype>() {
    public boolean apply(Datatype dt) {
      return dt.isSystemType();
    }
  };

  private static final class IsSystemTypeId implements Predicate<Long> {
    private final ExtendedDataTypeProvider ts;

    public IsSystemTypeId(ExtendedDataTypeProvider ts) {
      this.ts = ts;
    }

    @Override
    public boolean apply(Long input) {
      return isSystemType.apply(ts.getType(input));
    }
  }

  public static final Function<Datatype, Long> selectId = new Function<Datatype, Long>() {
    public Long apply(Datatype dt) {
      return dt.getId();
    };
  };

  public static Function<Datatype, QName> selectDatatypeQName = new Function<Datatype, QName>() {
    public QName apply(Datatype input) {
      return input.getQualifiedName();
    }
  };

  public static final Function<Datatype, String> selectExternalTypeId = new Function<Datatype, String>() {
    public String apply(Datatype dt) {
      return dt.getExternalTypeId();
    };
  };

  private static final class IsNullTvValue implements Predicate<TypedValue> {
    private final TypeService ts;

    public IsNullTvValue(TypeService ts) {
      this.ts = ts;
    }

    @Override
    public boolean apply(TypedValue input) {
      return TypedValues.isNull(input, ts);
    }
  }

  /**
   * @return true iff the given TypedValue is null
   */
  public static boolean isNullValue(TypeService ts, TypedValue tv) {
    return isNullValuePredicate(ts).apply(tv);
  }

  /**
   * @return a predicate that is true iff the given TypedValue is null
   */
  public static Predicate<TypedValue> isNullValuePredicate(TypeService ts) {
    return new IsNullTvValue(ts);
  }

  private static final class IsScalarTvValue implements Predicate<TypedValue> {
    private final DataTypeProvider ts;

    public IsScalarTvValue(DataTypeProvider ts) {
      this.ts = ts;
    }

    @Override
    public boolean apply(TypedValue input) {
      return !ts.getType(input.getInstanceType()).isListType();
    }
  }

  /**
   * @return a predicate that is true iff the given TypedValue is scalar
   */
  public static Predicate<TypedValue> isScalarValuePredicate(DataTypeProvider ts) {
    return new IsScalarTvValue(ts);
  }

  /**
   * @return 0 if instanceType is scalar, 1 if instanceType is a list
   */
  public static int getMultiple(Long instanceType) {
    return isList(instanceType) ? 1 : 0;
  }

  /**
   * @return 0 if tv is scalar, 1 if tv is a list
   */
  public static int getMultiple(TypedValue tv) {
    return getMultiple(tv.getInstanceType());
  }

  /**
   * @return instance type id given type (could possibly be either scalar or list)
   */
  public static Long toInstanceType(Long type, boolean multiple) {
    try {
      Datatype dt = getDatatype(type);
      if (multiple) {
        Long list = dt.getList();
        // Foundation 93 marks types whose id already stands for both forms: with multiple, the
        // type itself is returned, and without it, its typeof. Other types go to their list type,
        // or stay as they are for scalars.
        if (dt.getFoundation().intValue() != 93) {
          return list;
        } else {
          return type;
        }
      } else {
        Long scalar = dt.getTypeof();
        if (dt.getFoundation().intValue() != 93) {
          return type;
        } else {
          return scalar;
        }
      }
    } catch (com.torneno.suiteapi.type.exceptions.InvalidTypeException ite) {
      // An unknown type id is returned unchanged instead of failing.
      return type;
    }
  }

  /**
   * @return instance type id given type (could possibly be either scalar or list)
   */
  public static Long toInstanceType(Long type, int multiple) {
    return toInstanceType(type, (multiple == 1));
  }

  /**
   * @return the typeof of the given type if its foundation is 93, otherwise the given type
   */
  public static Long toPreDmiType(Long instanceType) {
    try {
      Datatype dt = getDatatype(instanceType);
      return (dt.getFoundation().intValue() != 93) ? instanceType : dt.getTypeof();
    } catch (com.torneno.suiteapi.type.exceptions.InvalidTypeException ite) {
      return instanceType;
    }
  }

  /**
   * @return {@link #toPreDmiType(Long)} of the instance type of tv
   */
  public static Long getPreDmiType(TypedValue tv) {
    return toPreDmiType(tv.getInstanceType());
  }

  private static DatatypeProperties getTypeProperties(Long type) throws InvalidTypeException {
    return getAdministratorTypeService().getDatatypeProperties(type);
  }

  /**
   * @return true iff instanceType is a list
   */
  public static boolean isList(Long type) {
    // Ids below 100 are always scalar; ids of 500 and above are looked up; the listed ids from 100
    // to 499 and the named core types are scalar, and every other id in that range is a list.
    if (type < 100)
      return false;
    if (type >= 500) {
      try {
        return getTypeProperties(type).isListType();
      } catch (InvalidTypeException e) {
        throw new IllegalStateException("Type id " + type + " is invalid.");
      }
    }
    switch (type.intValue()) {
      case 192:
      case 198:
      case 200:
      case 201:
      case 204:
      case 212:
      case 218:
      case 220:
      case 222:
      case 226:
      case 236:
      case 250:
      case 252:
      case 256:
      case 264:
      case 304:
      case 308:
        return false;
      default:
        if (CoreTypeLong.RECORDTYPE_UUID.equals(type) || CoreTypeLong.RECORD_TYPE_REFERENCE.equals(type) || CoreTypeLong.DEPLOYMENT.equals(type)
            || CoreTypeLong.PLUGIN.equals(type)) {
          return false;
        }
        return true;
    }
  }

  /**
   * @return 1 if tv is scalar, or number of elements in tv if list
   */
  public static int computeValueLength(TypedValue tv) {
    if (isList(tv.getInstanceType())) {
      Object value = tv.getValue();
      if (value == null) {
        return 0;
      }
      return Array.getLength(value);
    }
    return 1;
  }

  /**
   * @return display representation of tv
   */
  public static String computeDisplayString(TypedValue tv, ServiceContext sc, boolean uiOutput, boolean wrapInQuotes, boolean escapeXml) {
    try {
      Long typeId = tv.getInstanceType();
      TypeHandler th = TypeHandlerFactory.getTypeHandler(typeId);
      return th.getSafeDisplayString(sc, typeId, tv.getValue(), uiOutput, wrapInQuotes, escapeXml);
    } catch (Exception e) {
      // Any failure falls back to toString of the raw value, which throws NullPointerException
      // when the value is null.
      return tv.getValue().toString();
    }
  }

  /**
   * @return expression representation of tv
   */
  public static String toExpressionText(TypedValue tv) {
    return toExpressionText(tv.getInstanceType(), tv.getValue());
  }

  /**
   * @return expression representation of value of given type
   */
  public static String toExpressionText(Long type, Object value) {
    if (type == null)
      return "null";
    if (value == null)
      return "null";

    try {
      TypeHandler th = TypeHandlerFactory.getTypeHandler(type);
      return th.toExpressionText(type, value);
    } catch (InvalidTypeException e) {
      return "[type " + type + ", value " + value + "]";
    }
  }

  /**
   * Compares datatypes field by field instead of by equals; the arrays use deep equality.
   */
  private static final Equivalence<Datatype> equalDataCheckForDatatype = new Equivalence<Datatype>() {
    @Override
    protected boolean doEquivalent(Datatype lhs, Datatype rhs) {
      return Objects.equal(lhs.getClass(), rhs.getClass()) && Objects.equal(lhs.getName(), rhs.getName())
          && Objects.equal(lhs.getNamespace(), rhs.getNamespace())
          && Objects.equal(lhs.getNameWithinNamespace(), rhs.getNameWithinNamespace())
          && Objects.equal(lhs.getDescription(), rhs.getDescription()) && Objects.equal(lhs.getMask(), rhs.getMask())
          && Objects.equal(lhs.getParent(), rhs.getParent()) && Objects.equal(lhs.getVersionId(), rhs.getVersionId())
          && Arrays.deepEquals(lhs.getVersions(), rhs.getVersions()) && Objects.equal(lhs.getBase(), rhs.getBase())
          && Objects.equal(lhs.getFoundation(), rhs.getFoundation()) && Objects.equal(lhs.getTypeof(), rhs.getTypeof())
          && Objects.equal(lhs.getResource(), rhs.getResource())
          && Arrays.deepEquals(lhs.getTypeProperties(), rhs.getTypeProperties())
          && Arrays.deepEquals(lhs.getInstanceProperties(), rhs.getInstanceProperties()) && Objects.equal(lhs.getDefault(), rhs.getDefault())
          && Objects.equal(lhs.getNull(), rhs.getNull()) && lhs.getFlags() == rhs.getFlags() && Objects.equal(lhs.getList(), rhs.getList())
          && Objects.equal(lhs.getCreationTime(), rhs.getCreationTime()) && Objects.equal(lhs.getBoundType(), rhs.getBoundType())
          && Objects.equal(lhs.getExternalTypeId(), rhs.getExternalTypeId())
          && Objects.equal(lhs.getListViewMapping(), rhs.getListViewMapping()) && Objects.equal(lhs.getLocalName(), rhs.getLocalName())
          && Objects.equal(lhs.getLocalDescription(), rhs.getLocalDescription());
    }

    @Override
    protected int doHash(Datatype t) {
      final int prime = 31;
      int result = 1;
      result = prime * result + hashCode(t.getName());
      result = prime * result + hashCode(t.getNamespace());
      result = prime * result + hashCode(t.getNameWithinNamespace());
      result = prime * result + hashCode(t.getDescription());
      result = prime * result + hashCode(t.getMask());
      result = prime * result + hashCode(t.getParent());
      result = prime * result + hashCode(t.getVersionId());
      // Array fields are hashed by content, matching the deep equality used in doEquivalent.
      result = prime * result + Arrays.deepHashCode(t.getVersions());
      result = prime * result + hashCode(t.getBase());
      result = prime * result + hashCode(t.getFoundation());
      result = prime * result + hashCode(t.getTypeof());
      result = prime * result + hashCode(t.getResource());
      result = prime * result + Arrays.deepHashCode(t.getTypeProperties());
      result = prime * result + Arrays.deepHashCode(t.getInstanceProperties());
      result = prime * result + hashCode(t.getDefault());
      result = prime * result + hashCode(t.getNull());
      result = prime * result + t.getFlags();
      result = prime * result + hashCode(t.getList());
      result = prime * result + hashCode(t.getCreationTime());
      result = prime * result + hashCode(t.getBoundType());
      result = prime * result + hashCode(t.getExternalTypeId());
      result = prime * result + hashCode(t.getListViewMapping());
      result = prime * result + hashCode(t.getLocalName());
      result = prime * result + hashCode(t.getLocalDescription());
      return result;
    }

    private int hashCode(Object o) {
      return o == null ? 0 : o.hashCode();
    }
  };

  /**
   * Use to compare the data members of two datatypes for equality
   */
  public static Equivalence<Datatype> equalDataCheckForDatatype() {
    return equalDataCheckForDatatype;
  }

  public static Set<Datatype> removeSystemTypes(Set<Datatype> types) {
    // Returns a live filtered view; later changes to the given set show up in it.
    return Sets.filter(types, Predicates.not(isSystemType));
  }

  public static Iterable<Datatype> removeSystemTypes(Iterable<Datatype> types) {
    return Iterables.filter(types, Predicates.not(isSystemType));
  }

  public static Set<Long> removeSystemTypeIds(Set<Long> typeIds, ExtendedDataTypeProvider ts) {
    return Sets.filter(typeIds, Predicates.not(new IsSystemTypeId(ts)));
  }

  public static Set<Long> getDeactivatedVersions(Set<Long> typeIds, ExtendedTypeService ets) {
    Set<Long> deactivatedIds = new HashSet<Long>();
    for (Long id : typeIds) {
      Collections.addAll(deactivatedIds, ets.getDeactivatedVersions(id));
    }
    return deactivatedIds;
  }

  public static Set<Long> getReferencingTypeIds(Set<Long> typeIds, ExtendedTypeService ets) {
    Set<Long> referencingTypeIds = new HashSet<Long>();
    for (Long id : typeIds) {
      Collections.addAll(referencingTypeIds, ets.getReferencingTypeIds(id, 0));
    }
    return referencingTypeIds;
  }

  public static final String TYPE_PROPERTY_AUTO_GENERATED = "autoGenerated";

  public static final String DISPLAY_NAME = "friendlyName";

  private static final String FIELD_UUID = "fieldUuid";
  private static final String FIELD_NAME = "fieldName";
  private static final String TYPE_ID = "typeId";
  public static final String XSD_LIST_SCALAR_TYPE_NAME_SUFFIX = "?scalar";

  public static boolean isDteEnabledForDataTypes() {
    return ((FeatureToggleConfiguration) ConfigurationFactory.getConfiguration(FeatureToggleConfiguration.class)).isDteEnabledForDataTypes();
  }
}
