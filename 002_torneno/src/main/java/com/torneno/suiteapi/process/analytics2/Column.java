/*
 * Describes one report column: a local numeric id, an expression, display and grouping flags, an
 * optional aggregation code from the constants below, format and aggregation tokens, an icon and a
 * nested DrillPath. Equality and hashing cover the same fields and leave out the lazily cached
 * string id. Cloning copies the fields shallowly and then clones the DrillPath, so a copy can
 * change its drill path without touching the original.
 */
package com.torneno.suiteapi.process.analytics2;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.ComplexForeignKey;
import com.torneno.ix.refs.CustomBinderType;
import com.torneno.ix.refs.ForeignKeyCustomBinder;
import com.torneno.ix.refs.HasForeignKeys;
import com.torneno.suiteapi.common.DeepCloneable;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.apache.log4j.Logger;

@ComplexForeignKey(nullable=true, breadcrumb=BreadcrumbText.SKIP)
@ForeignKeyCustomBinder(CustomBinderType.REPORT_COLUMN)
@XmlType(propOrder={"columnAggregationFunction","drillPath","expression","formatToken","group","icon","lastAggregateToken","lastFormatToken","localId","name","show"})
public class Column implements Serializable, DeepCloneable {
  protected static final Logger LOG = Logger.getLogger(Column.class.getName());

  // Aggregation codes stored in the aggregation function field. They are not contiguous: they run
  // from 22 to 38, with 36 unused.
  public static final int COL_AGGREGATION_SUM = 22;
  public static final int COL_AGGREGATION_AVG = 23;
  public static final int COL_AGGREGATION_COUNT = 24;
  @Deprecated
  public static final int COL_AGGREGATION_SUM_EXCLUDE_NULL= 34;
  @Deprecated
  public static final int COL_AGGREGATION_AVG_EXCLUDE_NULL = 35;
  public static final int COL_AGGREGATION_GEOMEAN = 25;
  public static final int COL_AGGREGATION_MAX = 26;
  public static final int COL_AGGREGATION_MIN = 27;
  @Deprecated
  public static final int COL_AGGREGATION_MEDIAN = 28;
  @Deprecated
  public static final int COL_AGGREGATION_MODE = 29;
  public static final int COL_AGGREGATION_STDDEV = 30;
  public static final int COL_AGGREGATION_VAR = 31;
  public static final int COL_AGGREGATION_PERCENT_TRUE = 32;
  public static final int COL_AGGREGATION_PERCENT_FALSE = 33;
  public static final int COL_AGGREGATION_CONCATENATE = 37;
  public static final int COL_AGGREGATION_CONCATENATE_WO_REPEAT = 38;

  // Fixed-size list of twelve of the codes above. It includes the two deprecated exclude-null
  // codes but not SUM, AVG, MEDIAN or MODE, so membership here differs from the full constant set.
  public static final List<Integer> COL_AGGREGATION_TYPES = Arrays.asList(COL_AGGREGATION_COUNT, COL_AGGREGATION_SUM_EXCLUDE_NULL, COL_AGGREGATION_AVG_EXCLUDE_NULL, COL_AGGREGATION_GEOMEAN, 
    COL_AGGREGATION_MAX, COL_AGGREGATION_MIN, COL_AGGREGATION_STDDEV, COL_AGGREGATION_VAR, COL_AGGREGATION_PERCENT_TRUE, COL_AGGREGATION_PERCENT_FALSE, COL_AGGREGATION_CONCATENATE, COL_AGGREGATION_CONCATENATE_WO_REPEAT);

  @Override
  public String toString()
  {
    return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
        .append("id", localId)
        .append("name", _name)
        .append("show", _show)
        .append("token", _formatToken)
        .append("expression", _expression)
        .toString();
  }

  private Integer localId;
  private String _expression;
  private boolean _show;
  private boolean _group;
  private Integer _columnAggregationFunction;
  // Cache of the form c<localId>, filled on the first getStringId call and cleared by setLocalId.
  // It is not part of equality or hashing.
  private String _stringId;
  // Starts as an empty DrillPath, so getDrillPathExpression works on a new column.
  // setDrillPath(null) can still leave it null.
  private DrillPath drillPath = new DrillPath();

  private String _name;
  private String _icon;
  private String _formatToken;
  private String _lastFormatToken;
  private String _lastAggregateToken;


  public Column() {}
  
  // Builds a column with no grouping and no aggregation. The icon, the last tokens and the string
  // id stay null until set.
  public Column(
      Integer id_
    ,  String name_
    ,  String expression_
    ,  boolean show_
    ,  String token_)
  {
    localId = id_;
    _name = name_;
    _expression = expression_;
    _show = show_;
    _formatToken = token_;
    _group = false;
    _columnAggregationFunction = null;
  }

  @Override
  public boolean equals(Object obj_)
  {
    if (!(obj_ instanceof Column))
    {
      return false;
    }

    if (this == obj_)
    {
      return true;
    }

    Column rhs = (Column) obj_;
    // Null fails the instanceof check above and returns false. Fields are compared one by one,
    // drillPath through DrillPath.equals. _stringId is skipped because it only mirrors localId.
    return new EqualsBuilder()
      .append(localId, rhs.localId)
      .append(_expression, rhs._expression)
      .append(_show, rhs._show)
      .append(_group, rhs._group)
      .append(_columnAggregationFunction, rhs._columnAggregationFunction)
      .append(drillPath, rhs.drillPath)
      .append(_name, rhs._name)
      .append(_icon, rhs._icon)
      .append(_formatToken, rhs._formatToken)
      .append(_lastFormatToken, rhs._lastFormatToken)
      .append(_lastAggregateToken, rhs._lastAggregateToken)
      .isEquals();
  }

  @Override
  public int hashCode()
  {
    int hashCode = 0;
    // XORs each field's hash, using 0 for null, so equal columns hash alike. Show and group add
    // bits 1 and 2; when both are true they contribute 3.
    hashCode ^= (localId !=  null)? localId.hashCode() : 0;
    hashCode ^= (_expression != null) ? _expression.hashCode() : 0;
    hashCode ^= _show ? 1 : 0;
    hashCode ^= _group ? 2 : 0;
    hashCode ^= (_columnAggregationFunction != null) ? _columnAggregationFunction.hashCode() : 0;
    hashCode ^= (drillPath != null) ? drillPath.hashCode() : 0;
    hashCode ^= (_name != null) ? _name.hashCode() : 0;
    hashCode ^= (_icon != null) ? _icon.hashCode() : 0;
    hashCode ^= (_formatToken != null) ? _formatToken.hashCode() : 0;
    hashCode ^= (_lastFormatToken != null) ? _lastFormatToken.hashCode() : 0;
    hashCode ^= (_lastAggregateToken != null) ? _lastAggregateToken.hashCode() : 0;

    return hashCode;
  }

  @Override
  public Object clone()
  {
    Column column = null;
    try
    {
      // Object.clone makes a field-by-field shallow copy, including the cached string id.
      column = (Column)super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      try
      {
        // Fallback when cloning is refused: create an instance reflectively, or a plain Column if
        // that fails, then copy every scalar field by hand.
        column = (Column)this.getClass().newInstance();
      }
      catch (InstantiationException e1)
      {
        LOG.error("Could not instantitate own class", e);
        column = new Column();
      }
      catch (IllegalAccessException e1)
      {
        LOG.error("Could not access own class", e);
        column = new Column();
      }
      column.localId =  localId;
      column._expression = _expression;
      column._show = _show;
      column._group = _group;
      column._columnAggregationFunction = _columnAggregationFunction;
      column._stringId = _stringId;
      column._name = _name;
      column._icon = _icon;
      column._formatToken = _formatToken;
      column._lastFormatToken = _lastFormatToken;
      column._lastAggregateToken = _lastAggregateToken;

    }

    // Runs on both paths so the copy owns its own DrillPath. A null drill path stays null.
    column.drillPath = (drillPath != null) ? (DrillPath)drillPath.clone() : null;
    return column;
  }

  public Integer getColumnAggregationFunction()
  {
    return _columnAggregationFunction;
  }

  public void setColumnAggregationFunction(Integer columnAggregationFunction_)
  {
    _columnAggregationFunction = columnAggregationFunction_;
  }
  
  public String getExpression()
  {
    return _expression;
  }

  public void setExpression(String expression_)
  {
    _expression = expression_;
  }

  public boolean getGroup()
  {
    return _group;
  }

  public void setGroup(boolean group_)
  {
    _group = group_;
  }

  public String getName()
  {
    return _name;
  }

  public void setName(String name_)
  {
    _name = name_;
  }

  public boolean getShow() 
  {
    return _show;
  }

  public void setShow(boolean show_)
  {
    _show = show_;
  }

  @XmlTransient
  public String getStringId()
  {
    // Computed once per localId, and setLocalId resets the cache. localId must not be null here,
    // because passing it to the int parameter unboxes it and throws NullPointerException.
    if(_stringId == null)
    {
      _stringId = getStringId(localId);
    }
    return _stringId;
  }

  // Column id 12 gives c12, and a negative id such as -4 gives c-4.
  public static String getStringId(int colId)
  {
    return new StringBuilder("c").append(colId).toString();
  }

  public Integer getLocalId() {
    return localId;
  }

  public void setLocalId(Integer localId_) {
    // Clearing the cache first makes the next getStringId rebuild the id from the new value.
    this._stringId = null;
    this.localId = localId_;
  }

  public String getFormatToken() {
    return _formatToken;
  }

  public void setFormatToken(String formatToken_) {
    this._formatToken = formatToken_;
  }

  @HasForeignKeys(breadcrumb=BreadcrumbText.reportDrillpath)
  public DrillPath getDrillPath() {
    return drillPath;
  }

  public void setDrillPath(DrillPath drillPath_) {
    this.drillPath = drillPath_;
  }

  @XmlTransient
  public String getDrillPathExpression()
  {
    // Throws NullPointerException when the drill path has been set to null.
    return drillPath.getExpression();
  }

  public String getLastFormatToken() {
    return _lastFormatToken;
  }

  public void setLastFormatToken(String lastFormatToken_) {
    this._lastFormatToken = lastFormatToken_;
  }

  public String getLastAggregateToken() {
    return _lastAggregateToken;
  }

  public void setLastAggregateToken(String lastAggregateToken_) {
    this._lastAggregateToken = lastAggregateToken_;
  }

  /**
   *
   * @return the icon for this column, or null if no icon is to be used
   */
  public String getIcon() {
    return _icon;
  }

  /**
   * Sets the icon, or null if no icon is to be used
   * @param icon - icon, or null
   */
  public void setIcon(String icon) {
    _icon = icon;
  }
}
