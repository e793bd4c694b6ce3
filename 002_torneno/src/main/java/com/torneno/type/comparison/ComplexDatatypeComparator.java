package com.torneno.type.comparison;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.paging.SortInfo;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.TypeServiceAccessor;
import com.torneno.type.util.ComplexDatatypeFieldAccessor;
import com.google.common.base.Preconditions;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * A special-purpose comparator for sorting across an entire complex datatype.
 * This value provides a datatype comparator that represents a sorted list of fields, which collectively define the sort for an
 * entire complex datatype.
 */
public final class ComplexDatatypeComparator extends DatatypeComparator {
  private static final long serialVersionUID = 1L;

  //transient meaning that they cannot be serialized. If ever needing to serialize a comparator object and 
  // getting a  java.io.NotSerializableException will need to make the members themselves serializable
  private transient Iterable<SortInfo> sort;
  private transient TypeService typeService;

  /**
   * Rejects a null or empty list and any null or blank field up front, so compare can walk the
   * sort without further checks and an empty sort can never make every pair compare as equal.
   */
  public ComplexDatatypeComparator(List<SortInfo> sort, TypeService typeService) {
    if (null == sort || sort.isEmpty()) {
      throw new IllegalArgumentException("sort should not be null nor empty");
    }

    for (SortInfo s : sort) {
      Preconditions.checkNotNull(s, "sort should not have null items");
      if (StringUtils.isBlank(s.getField())) {
        throw new IllegalArgumentException("sort should not have blank sort fields");
      }
    }
    // The list is kept as given, not copied, so the caller must not change it while this
    // comparator is in use.
    this.sort = sort;

    this.typeService = Preconditions.checkNotNull(typeService, "typeService should not be null");
  }

  /**
   * Simply returns the {@link SortInfo} listing passed in to the constructor.
   * @return The {@link SortInfo} listing privately held by this dataype comparator.
   */
  protected Iterable<SortInfo> getSort() {
    return this.sort;
  }

  private TypeService getTypeService() {
    return this.typeService;
  }

  @Override
  public int compare(TypedValue left, TypedValue right) {
    // Fields are tried in list order and the first non-zero result decides, so the first entry is
    // the primary key and later entries only break ties.
    for (SortInfo sortField : getSort()) {
      int comparisonValue = compareSingleField(left, right, sortField.getField());
      if (comparisonValue != 0) {
        if (sortField.isAscending()) {
          return comparisonValue;
        } else {
          // Negating the field result flips the order for a descending entry, including where
          // nulls land, so a null record or field sorts first instead of last.
          return -1 * comparisonValue;
        }
      }
    }
    return 0;
  }

  protected int compareSingleField(TypedValue left, TypedValue right, String sortField) {
    // A null record sorts after any non-null one, and two nulls (or the same object) compare as
    // equal.
    if (left == right) {
      return 0;
    }
    if (null == left) {
      return 1;
    }
    if (null == right) {
      return -1;
    }
    // A new accessor is built for each side on every call, so a single comparison of a sort with N
    // fields creates 2N accessors.
    ComplexDatatypeFieldAccessor leftFieldAccessor = getFieldAccessor(sortField);
    ComplexDatatypeFieldAccessor rightFieldAccessor = getFieldAccessor(sortField);
    Object leftValue = leftFieldAccessor.getFieldValue(left);
    Object rightValue = rightFieldAccessor.getFieldValue(right);
    Long leftValueTypeId = leftFieldAccessor.getFieldTypeId(left);
    Long rightValueTypeId = rightFieldAccessor.getFieldTypeId(right);

    // type id 57 marks a field holding no typed value; it may be mixed with any other type
    Long fieldTypeId = leftValueTypeId;
    // Differing field types are rejected unless one side is type 57, which may pair with any type.
    if (!leftValueTypeId.equals(rightValueTypeId) && leftValueTypeId.longValue() != 57L && rightValueTypeId
        .longValue() != 57L) {
      throw new AppianRuntimeException(new AppianException(ErrorCode.DATATYPE_FIELD_COMPARATOR_SORT_PROPERTIES_DIFFERENT_TYPES, leftValueTypeId,
          rightValueTypeId, sortField));
    }

    TypeService typeService = TypeServiceAccessor.typeService();
    // Only the left side's type is checked here, so when the left is 57 the right side's type is
    // never checked for being primitive.
    if (fieldTypeId.longValue() != 57L
        && !TypeServiceAccessor.datatypeUtilsAccessor().isPrimitiveType(fieldTypeId)) {
      throw new AppianRuntimeException(new AppianException(ErrorCode.DATATYPE_FIELD_COMPARATOR_SORT_PROPERTY_NOT_PRIMITIVE,
          typeService.getType(left.getInstanceType()).getQualifiedName(), sortField, typeService.getType(fieldTypeId).getQualifiedName()));
    }

    if (leftValue == rightValue) {
      return 0;
    }
    // A field that is null or typed 57 sorts after a real value; when both qualify they compare as
    // equal.
    if ((null == leftValue || leftValueTypeId.longValue() == 57L)
        && (null == rightValue || rightValueTypeId.longValue() == 57L)) {
      return 0;
    }
    if (null == leftValue || leftValueTypeId.longValue() == 57L) {
      return 1;
    }
    if (null == rightValue || rightValueTypeId.longValue() == 57L) {
      return -1;
    }
    return valueCompareTo(leftValue, rightValue);
  }

  private ComplexDatatypeFieldAccessor getFieldAccessor(String sortField) {
    try {
      return new ComplexDatatypeFieldAccessor(sortField, getTypeService());
    } catch (AppianException e) {
      throw new AppianRuntimeException(e);
    }
  }
}
