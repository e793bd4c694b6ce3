/*
 * Reads a page request, narrowing the stored long start index and batch size to int.
 */
package com.torneno.type.cdt;

import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.IsTypedValue;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * The page of a query's results: the 1-based start index, the batch size and the sorts.
 */
public class PagingInfo extends AbstractCdt {
  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", "PagingInfo");

  PagingInfo(IsTypedValue value, ExtendedDataTypeProvider datatypeProvider) {
    super(value, datatypeProvider);
  }

  public int getStartIndex() {
    // 1 is passed as the default, matching the 1-based index. intValue keeps only the low 32 bits,
    // so a stored value above Integer.MAX_VALUE wraps.
    return getProperty("startIndex", 1L).intValue();
  }

  public int getBatchSize() {
    return getProperty("batchSize", -1L).intValue();
  }

  public List<SortInfo> getSort() {
    return getListProperty("sort");
  }

  @Override
  public <T> T create(IsTypedValue isTypedValue) {
    return CdtModelFactory.create(isTypedValue, getDatatypeProvider());
  }
}
