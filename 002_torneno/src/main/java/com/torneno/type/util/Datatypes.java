package com.torneno.type.util;

import com.appian.core.collections.Iterables2;
import com.torneno.core.type.CoreTypeLong;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.ExtendedDataTypeProviderImpl;
import com.torneno.type.config.xsd.XmlSchemaTypeMappings;
import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * Utility class for processing Datatype objects
 */

@GwtCompatible
public final class Datatypes {
  private Datatypes() {
  }

  public static final Function<TypedValue, Object> asInternalValue = new Function<TypedValue, Object>() {
    @Override
    public Object apply(TypedValue tv) {
      return tv.getValue();
    }
  };
  public static final Function<TypedValue, Long> asInstanceTypeId = new Function<TypedValue, Long>() {
    @Override
    public Long apply(TypedValue tv) {
      return tv.getInstanceType();
    }
  };

  /**
   * Get the Id of the datatype for the "@attributes" property of the datatype.
   *
   * @param datatype The datatype to get the "@attributes" property.
   * @return the instance type id of the "@attributes" property
   */
  public static Long getAttributesDatatypeId(Datatype datatype) {
    NamedTypedValue attributesProperty = datatype.getInstanceProperty("@attributes");
    return attributesProperty.getInstanceType();
  }

  /**
   * Returns an array of boolean where the index of the value corresponds to the instance property index
   * in the given datatype. If the datatype has no instance property, it will return an empty array
   *
   * @param datatype
   * @return an array of the xsd nillable flag in proper order. An empty array if the datatype has no property
   */
  public static boolean[] getXsdNillableFlagForInstanceProperties(Datatype datatype) {
    NamedTypedValue[] instanceProperties = datatype.getInstanceProperties();
    // A datatype with no properties returns an empty array before the isNillable type property is
    // ever read.
    if (instanceProperties == null || instanceProperties.length == 0) {
      return new boolean[] {};
    }
    int numInstanceProperties = datatype.getInstanceProperties().length;

    NamedTypedValue isXsdNillableTypeProperty = datatype.getTypeProperty("isNillable");
    if (isXsdNillableTypeProperty == null) {
      return new boolean[numInstanceProperties]; // all false
    }

    Long[] isXsdNillableTypePropertyValue = (Long[]) isXsdNillableTypeProperty.getValue();
    // The flags are read by position, so a length mismatch would pair flags with the wrong
    // properties. Failing here is better than returning misaligned results.
    if (isXsdNillableTypePropertyValue.length != numInstanceProperties) {
      throw new IllegalStateException("The array value of the type property \"isNillable\" is not the same length as the number of instance properties (" +
          isXsdNillableTypePropertyValue.length + " vs " +
          numInstanceProperties + ").");
    }
    boolean[] instancePropertiesXsdNillableFlag = new boolean[numInstanceProperties];
    Arrays.fill(instancePropertiesXsdNillableFlag, false);
    for (int i = 0; i < numInstanceProperties; i++) {
      // A null entry, or any value other than 1, counts as not nillable. For example, the flags
      // {1, null, 0} give {true, false, false}.
      if (isXsdNillableTypePropertyValue[i] != null && isXsdNillableTypePropertyValue[i] == 1L) {
        instancePropertiesXsdNillableFlag[i] = true;
      }
    }
    return instancePropertiesXsdNillableFlag;
  }

  /**
   * Returns a boolean flag that specifies if the datatype at the given index is declared to be nillable.
   * If the flag does not exist, false is returned.
   * @param dt
   * @param instanceVariableIdx
   * @return
   */
  public static boolean getXsdNillableFlagForInstanceProperty(Datatype dt, int instanceVariableIdx) {
    // Any failure counts as not nillable: a missing property (NPE), a value that is not a Long[]
    // (ClassCastException) or an index outside the array.
    try {
      Long[] nil = (Long[]) dt.getTypeProperty("isNillable").getValue();
      // The constant goes first so that a null entry compares as false instead of throwing.
      return Long.valueOf(1).equals(nil[instanceVariableIdx]);
    } catch(Exception e) {
      // a missing or malformed flag counts as not nillable
    }
    return false;
  }

  /**
   * Internal utility method to determine if a given datatype is an XSD complex type with XSD attributes. Based on the
   * existence of the @attributes property.
   * @param datatype
   * @return
   */
  public static boolean isXsdComplexTypeWithAttributes(Datatype datatype) {
    return null != datatype.getInstanceProperty("@attributes");
  }

  /**
   * Returns ids of union properties according to this datatype.
   */
  public static Long[] getUnionTypes(Datatype dt) {
    return ExtendedDataTypeProviderImpl.getUnionTypes(dt);
  }

  /**
   * Fetches the String array of keys for a given Appian union fault. Throws an IllegalArgumentException
   * if the datatype has no "keys" type property.
   * @param datatype
   * @return Array of alternative keys for a given union fault.
   */
  public static String[] getUnionKeys(Datatype datatype) {
    NamedTypedValue keysNTV = datatype.getTypeProperty("keys");
    if (keysNTV == null) {
      throw new IllegalArgumentException("The datatype provided is not a valid union type. Datatype: " + datatype);
    }
    String[] keys = (String[]) keysNTV.getValue();
    // A "keys" property with a null value yields an empty array, never null, so callers can
    // iterate without a check.
    keys = keys == null ? new String[0] : keys;
    return keys;
  }

  /**
   * Determines if a given datatype is an XSD choice group
   * @param datatype
   * @return
   */
  public static boolean isXsdChoiceGroup(Datatype datatype) {
    if (!datatype.isUnionType()) {
      return false;
    }
    NamedTypedValue isChoiceGroup = datatype.getTypeProperty("isXsdChoiceGroup");
    // equals is used so that a null or non-Long value counts as false rather than failing to
    // unbox.
    return isChoiceGroup != null && Long.valueOf(1).equals(isChoiceGroup.getValue());
  }



  private static final QName LIST_OF_TIMESTAMP_QNAME = new QName("http://www.appian.com/ae/types/2009", "Datetime?list");
  private static final QName LIST_OF_DATE_QNAME = new QName("http://www.appian.com/ae/types/2009", "Date?list");

  /**
   * Get name of Datatype to use in XSD.
   * Special names are used for lists and other XML Schema built-in simple types.
   */
  public static QName getDatatypeExternalQName(Datatype dt) {
    Long dtId = dt.getId();
    QName dtQName;
    // Only datatypes with flag 8 are looked up in the XML Schema mappings. All others use their
    // own qualified name.
    if (dt.hasFlag(8)) {
      // defer to known mappings for XML Schema types
      dtQName = XmlSchemaTypeMappings.getXsType(dtId);
      // Datetime and Date lists get fixed names
      if (dtQName == null) {
        // The two timestamp and date list types have no XML Schema mapping, so they get fixed
        // names in the types namespace.
        if (CoreTypeLong.LIST_OF_TIMESTAMP_WITH_TZ.equals(dtId)) {
          dtQName = LIST_OF_TIMESTAMP_QNAME;
        } else if (CoreTypeLong.LIST_OF_DATE_WITH_TZ.equals(dtId)) {
          dtQName = LIST_OF_DATE_QNAME;
        } else {
          dtQName = dt.getQualifiedName();
        }
      }
    } else {
      dtQName = dt.getQualifiedName();
    }
    return dtQName;
  }

  private static final Set<Long> CONDENSE_TYPE_TIMESTAMP = new HashSet<Long>();
  private static final Set<Long> CONDENSE_TYPE_USER_OR_GROUP = new HashSet<Long>();
  private static final Set<Long> CONDENSE_TYPE_DOCUMENT_OR_FOLDER = new HashSet<Long>();
  private static final Set<Long> CONDENSE_TYPE_DOUBLE = new HashSet<Long>();

  static {
    CONDENSE_TYPE_TIMESTAMP.add(AppianTypeLong.DATE);
    CONDENSE_TYPE_TIMESTAMP.add(AppianTypeLong.TIMESTAMP);

    CONDENSE_TYPE_USER_OR_GROUP.add(AppianTypeLong.GROUP);
    CONDENSE_TYPE_USER_OR_GROUP.add(AppianTypeLong.USERNAME);
    CONDENSE_TYPE_USER_OR_GROUP.add(AppianTypeLong.USER_OR_GROUP);

    CONDENSE_TYPE_DOCUMENT_OR_FOLDER.add(AppianTypeLong.DOCUMENT);
    CONDENSE_TYPE_DOCUMENT_OR_FOLDER.add(AppianTypeLong.FOLDER);
    CONDENSE_TYPE_DOCUMENT_OR_FOLDER.add(AppianTypeLong.DOCUMENT_OR_FOLDER);

    CONDENSE_TYPE_DOUBLE.add(AppianTypeLong.INTEGER);
    CONDENSE_TYPE_DOUBLE.add(AppianTypeLong.DOUBLE);
  }

  /**
   * Given a collection of "children" Datatype identifiers, determine a "parent"
   * Datatype identifier
   */
  public static Long condenseType(Iterable<Long> types) {
    Set<Long> utypes;

    // A Set argument is used directly rather than copied, so the NULL removal below changes the
    // caller's collection.
    if (types instanceof Set) {
      utypes = (Set<Long>) types;
    } else {
      utypes = new HashSet<Long>();
      for (Long type : types) {
        utypes.add(type);
      }
    }

    if (utypes.size() == 1) {
      for (Long check : utypes) {
        return check;
      }
    }

    // Null is dropped only after the single-type check, so a set holding just NULL returns NULL,
    // while {NULL, X} returns X. The remove mutates the caller's set when the input was already a
    // Set.
    if (utypes.remove(AppianTypeLong.NULL) && utypes.size() == 1) {
      for (Long check : utypes) {
        return check;
      }
    }

    // Each group accepts any non-empty subset of its members: {DATE, TIMESTAMP} gives TIMESTAMP,
    // {INTEGER, DOUBLE} gives DOUBLE, and {INTEGER, STRING} falls through to VARIANT.
    if (isAll(utypes, CONDENSE_TYPE_TIMESTAMP)) {
      return AppianTypeLong.TIMESTAMP;
    }

    if (isAll(utypes, CONDENSE_TYPE_USER_OR_GROUP)) {
      return AppianTypeLong.USER_OR_GROUP;
    }

    if (isAll(utypes, CONDENSE_TYPE_DOCUMENT_OR_FOLDER)) {
      return AppianTypeLong.DOCUMENT_OR_FOLDER;
    }

    if (isAll(utypes, CONDENSE_TYPE_DOUBLE)) {
      return AppianTypeLong.DOUBLE;
    }

    // Mixed types that fit no group, and an empty input, end up here, because isAll rejects an
    // empty set.
    return AppianTypeLong.VARIANT;
  }

  private static boolean isAll(Set<Long> utypes, Set<Long> against) {
    // An empty set would otherwise count as a subset of every group, and the first group would
    // claim it.
    if (utypes.isEmpty()) {
      return false;
    }

    // The work is done on a copy so that removeAll leaves the caller's set untouched.
    Set<Long> test = new HashSet<Long>();
    test.addAll(utypes);
    test.removeAll(against);

    return test.size() == 0;
  }

  /**
   * Determine if this given Datatype is an XSD list type
   * @param datatype The Datatype to inspect
   * @return boolean where true means the the given Datatype is of type xsd:list
   */
  public static boolean isXsdList(Datatype datatype) {
    NamedTypedValue isXsdListNtv = datatype.getTypeProperty("isXsdList");
    if (isXsdListNtv != null && isXsdListNtv.getValue() != null) {
      // A non-null value that is not a Long throws ClassCastException here.
      return ((Long) isXsdListNtv.getValue()) == 1;
    } else {
      return false;
    }
  }

  /**
   * For a datatype id verifies if its type can be Appian/exported as the type of a XsdAtribute
   * @param datatypeId
   * @returns True if the datatype id is the id of a XsdAttribute allowed type and False if it is not allowed
   */
  private static final Set<Long> XSD_ATTRIBUTE_TYPES = ImmutableSet.of(
      AppianTypeLong.STRING,
      AppianTypeLong.INTEGER,
      AppianTypeLong.DOUBLE,
      AppianTypeLong.BOOLEAN);
  
  public static boolean isTypeAllowedAsXsdAnyAttribute(Long datatypeId) {
    return XSD_ATTRIBUTE_TYPES.contains(datatypeId);
  }

  /**
   * Splits a TypedValue into an array of TypedValues. For a list type, each item is wrapped
   * in a TypedValue of the list's item type (items that already are TypedValues are kept as they are).
   * Any other value is returned as the single element of the array.
   *
   * @param datatypeProvider to use for fetching datatypes
   * @param input raw TypedValue which can be either a list or a single value
   * @return TypedValue[] of the list items or simply the input element if only one; an empty array
   *         if the input, its value or its type is null
   */
  @Deprecated
  public static TypedValue[] asListOfVariantValue(ExtendedDataTypeProvider datatypeProvider, TypedValue input)
  {
    // The NULL check compares Long references with ==, so it is true only when the instance type
    // is that same Long object.
    if(null == input || null == input.getValue() || AppianTypeLong.NULL == input.getInstanceType())
    {
      return new TypedValue[0];
    }
    Long inputTypeId = input.getInstanceType();
    Datatype inputDatatype = datatypeProvider.getType(inputTypeId);
    if(inputDatatype.isListType())
    {
      Long typeOfListItemId = inputDatatype.getTypeof();
      // List values are expected as Object[]. Items are wrapped with the list's item type unless
      // they already carry their own type.
      Object[] listItems = (Object[])input.getValue();
      List<TypedValue> wrappedListItems = new ArrayList<TypedValue>(listItems.length);
      for(Object item : listItems)
      {
        if(item instanceof TypedValue)
        {
          wrappedListItems.add((TypedValue) item);
        }
        else
        {
          wrappedListItems.add(new TypedValue(typeOfListItemId, item));
        }
      }
      return wrappedListItems.toArray(new TypedValue[0]);
    }
    else
    {
      // attempt to treat this as a variant
      return new TypedValue[]{input};
    }
  }

  /**
   * Given a collection of TypedValue return a list TypedValue with internal values of the list
   * obtained from the TypedValue instance objects.
   * @param tvs Iterable of TypedValues which all have the same instance type ID.
   * @param datatypeProvider ExtendedDatatypeProvider required to look up the datatype from the type service
   * @param excludeNullValues Whether to exclude null values from the results
   * @return TypedValue of the objects in the collection tvs typed as a list of the typedID of the normal (non-list) type,
   *         or null if tvs is null or empty
   */
  @Deprecated
  public static TypedValue asTypedValueList(Iterable<TypedValue> tvs, ExtendedDataTypeProvider datatypeProvider, boolean excludeNullValues) {
    Preconditions.checkNotNull(datatypeProvider);
    // Both a null input and an empty input return null rather than an empty list TypedValue.
    if(tvs == null || Iterables.isEmpty(tvs)) {
      return null;
    }

    Iterable<Long> typeIds = Iterables2.select(tvs, asInstanceTypeId);
    Set<Long> distinctTypeIds = Sets.newHashSet(typeIds);
    // Every value must share one instance type, because the list type comes from that single type.
    if(distinctTypeIds.size() > 1) {
      throw new IllegalArgumentException("Passed TypedValues should all have the same instance " +
          "type.  Found types: " + distinctTypeIds);
    }
    Long expectedTypeId = (Iterables2.firstOrNull(tvs)).getInstanceType();
    Datatype dt = datatypeProvider.getType(expectedTypeId);
    Long listTypeId = dt.getList();
    Iterable<Object> internalValues = Iterables2.select(tvs, asInternalValue);
    if (excludeNullValues) {
      // When the filter is on, nulls are dropped, so the array can be shorter than the input.
      internalValues = Iterables.filter(internalValues, Predicates.notNull());
    }
    Object[] internalValueArray = Lists.newArrayList(internalValues).toArray();
    return new TypedValue(listTypeId, internalValueArray);
  }

  /**
   * Checks to see if a type is an XSD simple type, which includes all XSD atomic types (bool, double, etc.),
   * union types or lists of XSD simple types.
   * @param datatype
   * @param ts
   * @return
   */
  public static boolean isXsdSimpleType(Datatype datatype, ExtendedDataTypeProvider ts) {
    return isXsdAtomicType(datatype, ts) || isXsdList(datatype) || isXsdUnionType(datatype, ts);
  }

  /**
   * Return true if this datatype is an XSD union type
   * @param datatype
   * @return
   */
  public static boolean isXsdUnionType(Datatype datatype, ExtendedDataTypeProvider ts) {
    if (!isUnionType(datatype)) {
      return false;
    }

    // A choice group also carries "keys", so it must be excluded before its members are inspected.
    if (isXsdChoiceGroup(datatype)) {
      return false;
    }
    Long[] unionTypes = getUnionTypes(datatype);
    // Recurses through isXsdSimpleType, so nested unions are checked all the way down.
    for (Datatype unionType : ts.getTypes(unionTypes)) {
      if (!isXsdSimpleType(unionType, ts)) {
        return false;
      }
    }
    return true;
  }

  /** Returns a boolean flag that states whether or not this is a union type */
  public static boolean isUnionType(Datatype datatype) {
    return datatype.getTypeProperty("keys") != null;
  }

  /** Checks to see if the type is an XSD Atomic types, which includes boolean, string, etc. */
  public static boolean isXsdAtomicType(Datatype datatype, ExtendedDataTypeProvider ts) {
    // Only non-record, non-list types whose foundation has an XML Schema mapping count as atomic.
    return !datatype.isRecordType() && !datatype.isListType() &&
        XmlSchemaTypeMappings.getXsType(datatype.getFoundation()) != null;
  }

  /**
   * Checks to see if the given datatype is a union type that is not an XSD choice group.
   * @param datatype
   * @return
   */
  public static boolean isLegacyWsUnionFault(Datatype datatype) {
    return isUnionType(datatype) && !isXsdChoiceGroup(datatype);
  }

  /**
   * Returns a boolean flag that indicates whether or not a given Datatype is an XSD Complex Type with
   * simple content or not. Returns false if there is no isSimpleContent flag or if the flag is not 1.
   * @return
   */
  public static boolean isXsdComplexTypeWithSimpleContent(Datatype dt) {
    NamedTypedValue isSimpleContentNtv = dt.getTypeProperty("isSimpleContent");
    if (isSimpleContentNtv != null && isSimpleContentNtv.getValue() != null) {
      return ((Long) isSimpleContentNtv.getValue()) == 1;
    } else {
      return false;
    }
  }

  /**
   * Given an array of Datatypes, return a list of all non-null Datatypes.
   * @param dts An array of Datatypes which may or may not contain null Datatypes.
   * @return A list of Datatypes where no null Datatypes exist.
   */
  public static final List<Datatype> getNonNull(Datatype... dts) {
    return getNonNull(Arrays.asList(dts));
  }

  /**
   * Given a list of Datatypes, return a list of all non-null Datatypes.
   * @param dts An interable of Datatypes which may or may not contain null Datatypes.
   * @return A list of Datatypes where no null Datatypes exist.
   */
  public static final List<Datatype> getNonNull(Iterable<Datatype> dts) {
    return Lists.newArrayList(Iterables.filter(dts, Predicates.notNull()));
  }

  public static final Function<Datatype, Long> getId = new Function<Datatype, Long>() {
    public Long apply(Datatype input) {
      return input.getId();
    }
  };

  public static final Function<Datatype, QName> getQualifiedName = new Function<Datatype, QName>() {
    public QName apply(Datatype input) {
      return input.getQualifiedName();
    }
  };

  public static final Function<Datatype, Long> getListId = new Function<Datatype, Long>() {
    public Long apply(Datatype input) {
      return input.getList();
    }
  };

  /**
   * Given a list of Datatypes, return a set of the associated, ordered, distinct IDs of the Datatypes.
   * @param dts An iterable of Datatypes.
   * @return A Set of the distinct, ordered Ids of the given Datatypes.
   */
  public static final Set<Long> getUniqueIds(Iterable<Datatype> dts) {
    // A linked set keeps first-seen order while dropping duplicate ids.
    return Sets.newLinkedHashSet(Iterables.transform(dts, getId));
  }

  public static final Set<Long> getUniqueListIds(Iterable<Datatype> dts) {
    // Datatypes that have no list type are left out, because their null list ids are filtered.
    return Sets.newLinkedHashSet(Iterables.filter(Iterables.transform(dts, getListId), Predicates.notNull()));
  }
  
  /**
   * If supplied with a variant value that may contain multiple levels of unboxing (i.e. has multiple layers of
   * TypedValues wrapping other TypedValues), this method will return just the inner most value that isn't a TypedValue.
   * If supplied with a regular old value (i.e. not tv.value = tv2 ; instead tv.value = 1.0) then it will return it as-is. 
   * 
   * @param variant a TypedValue that may be wrapped in TypedValues through a series of unboxing operations
   * @return a TypedValue with the instance type and value of the innermost wrapped TypedValue
   */
  public static final TypedValue unwrapVariantValue(TypedValue variant) {
    if (null == variant) {
      return variant;
    }
    
    Object o = variant.getValue();
    
    if (!(o instanceof TypedValue)) {
      // variant value wasn't a variant at all, return as-is
      return variant;
    }
    
    TypedValue variantValue = (TypedValue) o;
    Long variantDtId = variantValue.getInstanceType();
    Object variantDtValue = variantValue.getValue();
    
    // Unwrapping continues through any depth of nesting. The result takes the instance type of the
    // innermost TypedValue that holds a non-TypedValue value.
    while (variantDtValue instanceof TypedValue) {
      TypedValue v = (TypedValue) variantDtValue;
      variantDtId = v.getInstanceType();
      variantDtValue = v.getValue();
    }
    // A new TypedValue is returned, while the argument is returned only when it is null or not
    // wrapped.
    return new TypedValue(variantDtId, variantDtValue);
  }

  /**
   * Assuming {@code tv} represents a dictionary, it gets the data
   * and returns it as a Java Map
   * @param tv TypedValue representation of a dictionary
   * @return Java Map
   */
  public static Map<TypedValue, TypedValue> getDictionaryValue(TypedValue tv) {
    // This cast is unchecked, so a non-Map value fails here and wrong key or value types fail
    // later, at use.
    return (Map<TypedValue, TypedValue>) tv.getValue();
  }
}
