/*
 * Describes a page request: the start index, the batch size and a list of sorts. Every constructor
 * ends in the three-argument one. Equality and the hash code cover all three fields.
 */
package com.torneno.suiteapi.common.paging;

import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Which part of a result to return: the start index (from 0), the batch size (-1 for all) and
 * the sorts to apply before paging.
 */
@XmlRootElement(namespace = "http://www.appian.com/ae/types/2009", name = "PagingInfo")
@XmlType(name = "PagingInfo", namespace = "http://www.appian.com/ae/types/2009", propOrder = {"startIndex", "batchSize", "sort"})
public class PagingInfo implements Serializable {
  private static final long serialVersionUID = 1L;

  private int startIndex;
  private int batchSize;
  private List<SortInfo> sort;

  public PagingInfo() {
    // Start 0 and batch size -1 mean the whole result, with no sorts.
    this(0, -1);
  }

  public PagingInfo(int startIndex, int batchSize) {
    this(startIndex, batchSize, new ArrayList<SortInfo>());
  }

  public PagingInfo(int startIndex, int batchSize, List<SortInfo> sort) {
    this.startIndex = startIndex;
    this.batchSize = batchSize;
    // The list is stored as given, not copied, so the caller's later changes show here. A null
    // list is allowed.
    this.sort = sort;
  }

  public PagingInfo(int startIndex, int batchSize, SortInfo sort) {
    // A null sort gives an empty list rather than a list holding null. Copying into an ArrayList
    // keeps the list mutable.
    this(startIndex, batchSize, sort == null ? new ArrayList<SortInfo>() : new ArrayList<SortInfo>(Collections.singletonList(sort)));
  }

  public PagingInfo(int startIndex, int batchSize, String sortField, boolean sortAscending) {
    this(startIndex, batchSize, new SortInfo(sortField, sortAscending));
  }

  public int getStartIndex() {
    return startIndex;
  }

  public void setStartIndex(int startIndex) {
    this.startIndex = startIndex;
  }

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

  /**
   * @return whether at least one sort is given
   */
  public boolean hasSort() {
    // Both null and an empty list count as unsorted.
    return sort != null && !sort.isEmpty();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof PagingInfo)) {
      return false;
    }
    PagingInfo other = (PagingInfo) o;
    // A null sort list and an empty one are not equal here, even though hasSort treats them alike.
    return startIndex == other.startIndex && batchSize == other.batchSize && Objects.equal(sort, other.sort);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(startIndex, batchSize, sort);
  }

  @Override
  public String toString() {
    return "PagingInfo[startIndex=" + startIndex + ", batchSize=" + batchSize + ", sort=" + sort + "]";
  }
}
