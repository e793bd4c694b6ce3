/*
 * Turns SortInfo entries, whose field is a dot-notation property path, into Ordering objects for a
 * query against one entity type. Each path segment is resolved to its type through DatatypeUtils,
 * and the last segment must be primitive or a list of primitives. Failures raise AppianException
 * carrying the query name.
 */
package com.torneno.type.external;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.paging.SortInfo;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.InvalidDotNotationException;
import com.torneno.type.InvalidPropertyException;
import com.torneno.type.util.DatatypeUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Validator for converting a list of SortInfo to a list of Ordering. Ensures field exists in all objects and primitive types.
 */
public class SortInfoValidator {


  public static List<Ordering> sortInfoToOrdering(String queryName, Long entityTypeId, final List<SortInfo> dynamicSort, final TypeService typeService)
      throws AppianException {

    List<Ordering> dynamicOrdering = new ArrayList<Ordering>();
    // A null sort list yields an empty, mutable list rather than null.
    if (null == dynamicSort) {
      return dynamicOrdering;
    }

    for (SortInfo sort : dynamicSort) {

      List<FieldRef> fieldRefs = getFieldRefs(queryName, entityTypeId, sort, typeService);
      // Entries with no field are dropped silently instead of failing the conversion.
      if (fieldRefs == null) {
        continue;
      }
      Ordering o = new Ordering(fieldRefs.toArray(new FieldRef[fieldRefs.size()]), sort.isAscending());
      dynamicOrdering.add(o);
    }
    return dynamicOrdering;

  }

  /**
   * Given a SortInfo, returns list of FieldRef in the order they were specified. Ensures the name and type exist.
   * Parent object, if it exists, will be the head of the list.
   */
  public static List<FieldRef> getFieldRefs(String queryName, Long entityTypeId, final SortInfo sort, final TypeService typeService)
      throws AppianException {

    if (null == sort || StringUtils.isBlank(sort.getField())) {
      return null;
    }

    List<String> propertyNames;
    try {
      propertyNames = DatatypeUtils.getNestedPropertyNamesFromDotNotation(sort.getField());
    } catch (InvalidDotNotationException e) {
      throw new AppianException(ErrorCode.QUERY_RULE_SORT_PROPERTY_DOES_NOT_EXIST, queryName, DatatypeUtils.getDatatype(entityTypeId)
          .getQualifiedName(), e.getDotNotationString());
    }
    List<FieldRef> fieldRefs = new ArrayList<>();

    for (String fieldName : propertyNames) {

      // fieldRefs grows by one per pass, so its size plus one is the current segment's position
      // plus one. The prefix up to and including this segment is passed, so the returned type is
      // that of this property; for example, with names [address, city] the passes resolve
      // [address] and then [address, city].
      String[] propertyNamesSubset = new String[fieldRefs.size() + 1];
      for (int j = 0; j < propertyNamesSubset.length; j++) {
        propertyNamesSubset[j] = propertyNames.get(j);
      }

      Long propertyType;
      try {
        // We want the type of this property, so pass all its parents
        propertyType = DatatypeUtils.getNestedPropertyInstanceType(entityTypeId, propertyNamesSubset, typeService);
      } catch (InvalidPropertyException e) {
        throw new AppianException(ErrorCode.QUERY_RULE_SORT_PROPERTY_DOES_NOT_EXIST, queryName, e.getDatatype().getQualifiedName(),
            e.getInvalidPropertyName());
      }

      FieldRef ref = new FieldRef(fieldName, propertyType);
      fieldRefs.add(ref);
    }
    // An empty path skips the primitive check and returns an empty list, which the caller still
    // turns into an Ordering with no fields.
    if (!fieldRefs.isEmpty()) {
      assertSortPropertyIsPrimitive(queryName, sort, fieldRefs);
    }
    return fieldRefs;

  }

  private static void assertSortPropertyIsPrimitive(String queryName, SortInfo sort, List<FieldRef> fieldRefs)
      throws AppianException {
    // Only the last segment is checked; intermediate segments may be complex types.
    Long propertyType = fieldRefs.get(fieldRefs.size()-1).getType();
    if (!DatatypeUtils.isPrimitiveType(propertyType)) {
      Datatype dt = DatatypeUtils.getDatatype(propertyType);
      // A list whose element type is primitive is accepted as well.
      if (dt.isListType() && DatatypeUtils.isPrimitiveType(dt.getTypeof())){
        return;
      }

      throw new AppianException(ErrorCode.QUERY_RULE_SORT_PROPERTY_NOT_PRIMITIVE, queryName, sort.getField(),
          DatatypeUtils.getDatatype(propertyType).getQualifiedName());
    }
  }

}
