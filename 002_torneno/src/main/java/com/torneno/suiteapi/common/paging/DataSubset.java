package com.torneno.suiteapi.common.paging;

import com.appian.core.base.MultilineToStringHelper;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.namespace.QName;

/**
 * One page of a result: the paging it was read with, the total count of the whole result, the
 * page's data and the identifiers of that data. Subclasses hold the data and identifiers. The
 * paging properties are elements of no namespace in each subclass's XML type.
 *
 * @param <T> the type of the data
 * @param <I> the type of the identifiers
 */
@XmlTransient
public abstract class DataSubset<T, I> implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * The qualified name of the data type of a data subset.
   */
  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", "DataSubset");

  private int startIndex;
  private int batchSize;
  private List<SortInfo> sort;
  /**
   * The size of the whole result, not of this page. For example, start 20 and batch 10 over 95
   * items gives a page of 10 with totalCount 95.
   */
  private int totalCount;

  protected DataSubset() {
  }

  protected DataSubset(int startIndex, int batchSize, List<SortInfo> sort, int totalCount, List<T> data, List<I> identifiers) {
    this.startIndex = startIndex;
    this.batchSize = batchSize;
    this.sort = sort;
    this.totalCount = totalCount;
    // The data and identifiers are stored by the subclass through its setters.
    setData(data);
    setIdentifiers(identifiers);
  }

  /**
   * The empty namespace leaves this element unqualified in each subclass's XML. The same applies
   * to the other paging properties.
   */
  @XmlElement(namespace = "")
  public int getStartIndex() {
    return startIndex;
  }

  public void setStartIndex(int startIndex) {
    this.startIndex = startIndex;
  }

  @XmlElement(namespace = "")
  public int getBatchSize() {
    return batchSize;
  }

  public void setBatchSize(int batchSize) {
    this.batchSize = batchSize;
  }

  @XmlElement(namespace = "")
  public List<SortInfo> getSort() {
    return sort;
  }

  public void setSort(List<SortInfo> sort) {
    this.sort = sort;
  }

  @XmlElement(namespace = "")
  public int getTotalCount() {
    return totalCount;
  }

  public void setTotalCount(int totalCount) {
    this.totalCount = totalCount;
  }

  public abstract List<T> getData();

  public abstract List<I> getIdentifiers();

  protected abstract void setData(List<T> data);

  protected abstract void setIdentifiers(List<I> identifiers);

  /**
   * The fields of this subset for a multi-line print, indented by the given number of spaces;
   * subclasses add their own fields.
   */
  protected MultilineToStringHelper multilineToStringHelper(int indent) {
    // The data and identifiers come from the subclass getters.
    return MultilineToStringHelper.of(this, indent).add("startIndex", startIndex).add("batchSize", batchSize)
        .add("sort", sort).add("totalCount", totalCount).add("data", getData()).add("identifiers", getIdentifiers());
  }

  @Override
  public String toString() {
    // Prints all of the page's data, so the text grows with the batch size.
    return getClass().getSimpleName() + "[startIndex=" + startIndex + ", batchSize=" + batchSize + ", sort=" + sort
        + ", totalCount=" + totalCount + ", data=" + getData() + ", identifiers=" + getIdentifiers() + "]";
  }
}
