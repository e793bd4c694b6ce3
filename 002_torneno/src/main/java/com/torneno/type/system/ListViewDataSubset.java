package com.torneno.type.system;

import com.appian.core.base.MultilineToStringHelper;
import com.appian.core.base.ToStringFunction;
import com.appian.core.collections.Iterables2;
import com.torneno.exceptions.AppianError;
import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.common.paging.DataSubset;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.common.paging.SortInfo;
import com.torneno.suiteapi.type.Hidden;
import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Equivalence;
import com.google.common.base.Objects;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.namespace.QName;

/**
 * Represents any subset of items. This may be a page of data, a sorted set of data, a filtered set of data, or rows and columns of data.
 * This replaces CustomTypeRowSubset and does not support columns.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlSeeAlso(ListViewItem.class)
@XmlTransient
@Hidden
@Preview
@GwtCompatible
public abstract class ListViewDataSubset<I> extends DataSubset<ListViewItem, I> {
	protected static final String XML_ROOT_ELEMENT = "listViewDataSubset";
  static final String LOCAL_PART = "ListViewDataSubset";
  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", LOCAL_PART);

  @XmlElement(type = Object.class, nillable = true, namespace = "")
  private List<ListViewItem> data;

	/**
	 * The errors thrown by the index calls, if any. For example, an error may occur when getting the unrestricted
	 * properties of an object on which the caller does not have read privileges. The list parallels the ids list.
	 */
	@XmlElement(name = "error", nillable = true, namespace = "http://www.appian.com/ae/types/2009")
	private final List<AppianError> errors;

	/**
	 * The default constructor exists as a necessary formality for JAXB. 
	 */
	protected ListViewDataSubset() {
		// errors is final, so even this JAXB-only constructor must assign it.
		errors = null;
	}
	
  /**
   * @param pagingInfo
   * @param totalCount
   * @param data
   */
	public ListViewDataSubset(final PagingInfo pagingInfo, final int totalCount, final List<ListViewItem> data, final List<I> ids, final List<AppianError> errors) {
		// pagingInfo must be non-null; its start index, batch size and sort are unpacked into the
		// full constructor.
		this(pagingInfo.getStartIndex(), pagingInfo.getBatchSize(), pagingInfo.getSort(), totalCount, data, ids, errors);
  }

  /**
   * @param startIndex
   * @param batchSize
   * @param sort
   * @param totalCount
   * @param data
   */
  public ListViewDataSubset(
  		final int startIndex, 
  		final int batchSize, 
  		final List<SortInfo> sort, 
  		final int totalCount,
  		final List<ListViewItem> data, 
  		final List<I> ids, 
  		final List<AppianError> errors) {
    super(startIndex, batchSize, sort, totalCount, data, ids);
    this.errors = errors;
    // Non-empty errors need a non-null ids list of equal length, e.g. 3 ids with 3 errors passes,
    // 3 ids with 2 errors throws. Null or empty errors are accepted with any ids.
    if (errors != null && !errors.isEmpty() && (ids == null || ids.isEmpty() || ids.size() != errors.size())) {
      throw new IllegalArgumentException("When errors are present, the list must be the same length as the ids list. ids=" + ids + ", errors=" + errors);
    }
  }

  /**
   * @return the errors
   */
  public List<AppianError> getErrors() {
    return errors;
  }

  /**
   * The data contained in the subset.
   * @return  a list of {@link ListViewItem}.
   */
  @Override
  public List<ListViewItem> getData() {
    return data;
  }

  @Override
  protected void setData(final List<ListViewItem> data) {
    this.data = data;  
  }

  
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(LOCAL_PART).append("[")
      .append("startIndex=").append(getStartIndex())
      .append(", batchSize=").append(getBatchSize())
      .append(", sort=").append(getSort())
      .append(", totalCount=").append(getTotalCount())
      .append(", data=").append(getData())
      .append(", ids=").append(getIdentifiers())
      .append(", errors=").append(errors)
      .append("]");
    return sb.toString();
  }
  
  /**
   * A pretty print representation of this object, with indentation, and
   * allowing for the fields to be added.
   * 
   * @param indent
   *          level of recursion
   */
  @Override
  protected MultilineToStringHelper multilineToStringHelper(final int indent) {
    // Adds errors to the parent's fields so the multiline form shows them too.
    return super.multilineToStringHelper(indent).add("errors", errors);
  }
  
  /**
   * A pretty print representation of this object, with indentation. There are no
   * guarantees about the structure or information in the resulting String.
   * 
   * @param indent
   *          level of recursion
   */
  public static ToStringFunction<ListViewDataSubset> multilineToString(final int indent) {
    return new ToStringFunction<ListViewDataSubset>() {
      @Override public String doToString(final ListViewDataSubset t) {
        // Delegates to the instance helper so overrides in subclasses take part in the output.
        return t.multilineToStringHelper(indent).toString(); 
      }
    };
  }
  
  /**
   * An equivalence function which compares two {@link ListViewDataSubset}s via check I(a) == I(b) 
   */
  private static final Equivalence<ListViewDataSubset<?>> equalDataCheckInstance = new Equivalence<ListViewDataSubset<?>>() {
    @Override
    protected boolean doEquivalent(final ListViewDataSubset<?> lhs, final ListViewDataSubset<?> rhs) {
      // Paging fields and total count must match exactly; sort lists that are null or empty count
      // as equal; data uses the item data check, ids plain equals, errors the AppianError data
      // check.
      return
          lhs.getStartIndex() == rhs.getStartIndex()
          && lhs.getBatchSize() == rhs.getBatchSize()
          // empty sort lists are equivalent to null sort lists
          && (Objects.equal(lhs.getSort(), rhs.getSort())
              || ((null == lhs.getSort() || lhs.getSort().isEmpty())
                  && (null == rhs.getSort() || rhs.getSort().isEmpty())))
          && lhs.getTotalCount() == rhs.getTotalCount()
          && Iterables2.equal(lhs.getData(), rhs.getData(), ListViewItem.equalDataCheck())
          && Objects.equal(lhs.getIdentifiers(), rhs.getIdentifiers())
          && Iterables2.equal(lhs.getErrors(), rhs.getErrors(), AppianError.equalDataCheck());
    }

    @Override
    protected int doHash(final ListViewDataSubset<?> t) {
      final int prime = 31;
      int result = 1;
      result = prime * result + t.getStartIndex();
      result = prime * result + t.getBatchSize();
      // Null and empty sort lists both add 0, matching the rule in doEquivalent that treats them
      // as equal.
      result = prime * result + ((t.getSort() != null && !t.getSort().isEmpty()) ? t.getSort().hashCode() : 0);
      result = prime * result + t.getTotalCount();
      // Data is hashed with the same item data check used for comparison.
      result = prime * result + Iterables2.hash(t.getData(), ListViewItem.equalDataCheck());
      result = prime * result + (t.getIdentifiers() == null ? 0 : t.getIdentifiers().hashCode());
      result = prime * result + (t.getErrors() == null ? 0 : t.getErrors().hashCode());
      return result;
    }
  };

  /**
   * A "data check" equivalence function which compares two {@link ListViewDataSubset}s via a
   * check I(a) == I(b) where I(output i) is appian data accessible using a call on output i.
   */
  public static Equivalence<ListViewDataSubset<?>> equalDataCheck() {
    return equalDataCheckInstance;
  }
}
