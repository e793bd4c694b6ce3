/*
 * Describes a report filter that compares one column, found by its local id, against a constant
 * value using a comparison code. The comparison is stored as the integer code of a ComparisonType,
 * and toString and getLabelFromIntValue turn that code back into an operator label, falling back
 * to the raw number. Equality and hashing first defer to BaseFilter and then cover the column id,
 * comparison and constant, but not reportPortletFilter. clone deep-copies the constant so that
 * copies do not share it. A static helper maps a fixed set of process-id expressions to the
 * PROCESS object type.
 */
package com.torneno.suiteapi.process.analytics2;

import com.appian.core.collections.Maps2;
import com.appian.komodo.api.ShardedProcessObjectType;
import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.ComplexForeignKey;
import com.torneno.ix.refs.CustomBinderType;
import com.torneno.ix.refs.ForeignKeyCustomBinder;
import com.torneno.ix.xml.adapters.GenericTypedValueAdapter;
import com.torneno.suiteapi.common.DeepCloneable;
import com.torneno.suiteapi.process.GenericTypedVariable;
import com.torneno.suiteapi.type.TypedValue;
import com.google.common.base.Function;

import java.util.Arrays;
import java.util.Map;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement
@XmlType( propOrder = { "columnLocalId", "comparison", "constant", "reportPortletFilter" } )
public class SimpleColumnFilter extends BaseFilter implements DeepCloneable {

  public static final int TYPE = 0; 

  // ReportValidator resolves this id with ReportData.getColumnByLocalId to name the column in its
  // missing-value error.
  private Integer _columnLocalId;
  // This is the enum's integer code, not the enum, so a code with no constant (for example 9,
  // which the enum skips) can still be stored; toString then prints the bare number.
  private Integer _comparison;
  // ReportValidator reports ERROR_NO_FILTER_VALUE when this is null or its value is null.
  private GenericTypedVariable _constant;
  private boolean reportPortletFilter;

  // The codes are not contiguous: they run 0 to 8 and then 10 and 11, so an enum's ordinal must
  // not be used in place of getIntValue.
  public static enum ComparisonType {
    GREATER_THAN(0, ">"), 
    LESS_THAN(1, "<"), 
    GREATER_THAN_OR_EQUAL(2, ">="), 
    LESS_THAN_OR_EQUAL(3, "<="), 
    EQUAL(4, "="), 
    NOT_EQUAL(5, "<>"), 
    IN(6, "in"), 
    NOT_IN(7, "not in"), 
    BETWEEN(8, "between"), 
    LIKE(10, "like"), 
    NOT_LIKE(11, "not like");

    protected int intValue;
    protected String label;

    ComparisonType(int intValue_, String label_) {
      this.label = label_;
      this.intValue = intValue_;
    }

    public int getIntValue() {
      return this.intValue;
    }

    public String getLabel() {
      return this.label;
    }

    /**
     * values() builds a new array on each call, so callers may change the result freely.
     */
    public static ComparisonType[] getValues () {
      return values();
    }

    // Lookup from the integer value to the comparison type
    private static final Map<Integer, ComparisonType> INT_TO_COMPARISON_TYPE = Maps2.newImmutableMap(Arrays.asList(ComparisonType.values()), new Function<ComparisonType, Integer>() {
      @Override
      public Integer apply(ComparisonType input) {
        return input.getIntValue();
      }
    });

    /**
     * Unknown codes fall back to their decimal text: 4 gives "=", while 9 gives "9".
     */
    public static String getLabelFromIntValue(int val) {
      ComparisonType comparisonType = INT_TO_COMPARISON_TYPE.get(val);
      return comparisonType != null ? comparisonType.getLabel() : String.valueOf(val);
    }

  }


  /**
   * Reflection instantiation constructor
   */
  public SimpleColumnFilter() {
  }

  // The TypedValue is copied into a new GenericTypedVariable by toGtv. A null comparison_ throws
  // NullPointerException in the delegated constructor.
  public SimpleColumnFilter(
      Integer columnLocalId_, 
      ComparisonType comparison_, 
      TypedValue constant_,
      boolean apply_) {

    this(columnLocalId_, comparison_, toGtv(constant_), apply_);
  }

  @Deprecated
  public SimpleColumnFilter(
      Integer columnLocalId_, 
      ComparisonType comparison_, 
      GenericTypedVariable constant_,
      boolean apply_) {

    // The apply flag is kept by BaseFilter rather than in this class.
    super.setApply(apply_);

    _columnLocalId = columnLocalId_;
    _comparison = comparison_.getIntValue();
    _constant = constant_;
  }

  @Override
  public String toString ()
  {
    String opString = null;
    // This uses the same lookup as getLabelFromIntValue. For example, local id 7 with code 2
    // prints "SimpleColumnFilter[col[localId=7] >= " followed by the constant and "]".
    ComparisonType op = ComparisonType.INT_TO_COMPARISON_TYPE.get(_comparison);
    if (op != null) {
      opString = op.getLabel();
    } else {
      opString = _comparison + "";
    }

    StringBuilder sb = new StringBuilder();
    sb.append("SimpleColumnFilter[")
    .append("col[localId=")
    .append(_columnLocalId)
    .append("] ")
    .append(opString)
    .append(" ")
    .append(_constant)
    .append("]");
    return sb.toString();
  }

@Override
  public boolean equals(Object object){
    // The own fields are compared only after BaseFilter's equality holds. The cast below throws
    // ClassCastException if that check lets another type through.
    if (!super.equals(object)) {
      return false;
    }
    SimpleColumnFilter filter = (SimpleColumnFilter)object;
    // Each field is compared null-safely: two nulls count as equal, and a null against a non-null
    // does not.
    if (_columnLocalId == null) {
      if (filter._columnLocalId != null)
        return false;
    } else {
      if (filter._columnLocalId == null)
        return false;
      if (!_columnLocalId.equals(filter._columnLocalId)) {
        return false;
      }
    }
    if (_comparison == null) {
      if (filter._comparison != null) {
        return false;
      }
    } else {
      if (filter._comparison == null) {
        return false;
      }
      if (!_comparison.equals(filter._comparison)) {
        return false;
      }
    }
    if (_constant == null) {
      if (filter._constant != null) {
        return false;
      }
    } else {
      if (filter._constant == null) {
        return false;
      }
      if (!_constant.equals(filter._constant)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public int hashCode() {
    // The constant's hash is added, and the id and comparison hashes are XORed in. This covers the
    // same fields as equals, so filters that are equal hash alike.
    int hashCode = super.hashCode();
    hashCode += (_constant != null ? _constant.hashCode() : 0);
    hashCode ^= (_columnLocalId != null ? _columnLocalId.hashCode() : 0);
    hashCode ^= (_comparison != null ? _comparison.hashCode() : 0);
    return hashCode;
  }

  @Override
  public Object clone() {
    SimpleColumnFilter simpleColumnFilter = null;
    // Create shallow copy
    simpleColumnFilter = (SimpleColumnFilter)super.clone();

    // The copy from super.clone shares every field. Only the mutable constant is replaced by its
    // own clone; the Integer fields are immutable and may be shared.
    simpleColumnFilter._constant = _constant != null ? (GenericTypedVariable)_constant.clone() : null;
    return simpleColumnFilter;
  }

  @Override
  public int getFilterType() {
    return TYPE;
  }

  public Integer getColumnLocalId() {
    return _columnLocalId;
  }

  public void setColumnLocalId(Integer columnLocalId_) {
    _columnLocalId = columnLocalId_;
  }

  public Integer getComparison() {
    return _comparison;
  }

  public void setComparison(Integer comparison_) {
    this._comparison = comparison_;
  }


  @XmlAnyElement
  @XmlJavaTypeAdapter(GenericTypedValueAdapter.class)
  @ComplexForeignKey(nullable=true, breadcrumb=BreadcrumbText.reportFilterTargetValue)
  @ForeignKeyCustomBinder(CustomBinderType.TYPE_VALUE)
  public GenericTypedVariable getConstant() {
    return _constant;
  }

  public void setConstant(GenericTypedVariable constant_) {
    this._constant = constant_;
  }

  public boolean isReportPortletFilter() {
    return reportPortletFilter;
  }

  public void setReportPortletFilter(boolean reportFilter) {
    this.reportPortletFilter = reportFilter;
  }

  // Only the instance type and the value are copied. A null tv throws NullPointerException.
  private static GenericTypedVariable toGtv(TypedValue tv) {
    GenericTypedVariable gtv = new GenericTypedVariable();
    gtv.setInstanceType(tv.getInstanceType());
    gtv.setValue(tv.getValue());
    return gtv;
  }

  // Plain, "=" prefixed and "fn!" prefixed forms of the process-id expressions all map to PROCESS;
  // any other string gives null. A null expr throws NullPointerException from the String switch.
  public static ShardedProcessObjectType getShardedProcessObjectTypeByExpression(String expr) {
    switch (expr) {
    case "pp!id":
    case "=pp!id":
    case "process_id()":
    case "=process_id()":
    case "fn!process_id()":
    case "=fn!process_id()":
      return ShardedProcessObjectType.PROCESS;
    default:
      return null;
    }
  }

}
