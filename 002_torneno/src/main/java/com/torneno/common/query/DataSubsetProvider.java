/*
 * Turns an array of elements into a DataSubset record holding one page of data, with matching
 * identifiers, paging info, sort info and a total count. getDataSubsetValue sorts and pages
 * through the inherited sortAndPage, while getDataSubsetValueForCompletedPage takes a page that is
 * already cut. Both split each element into an id variant and a data variant and pass them to
 * buildDataSubsetRecord. The shorter overloads take the total count from the array length and the
 * locale from defaultLocale().
 */
package com.torneno.common.query;

import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.common.paging.SortInfo;

import java.util.Locale;

import javax.xml.namespace.QName;

public interface DataSubsetProvider<T extends DataSubsetElement> extends Pager<T> {

  QName DATA_SUBSET_QNAME = new QName("http://www.appian.com/ae/types/2009", "DataSubset");
  QName SORT_INFO_QNAME = new QName("http://www.appian.com/ae/types/2009", "SortInfo");

  /**
   * Sorts and pages the data and builds a DataSubset value from the resulting page
   */
  default Value<Record> getDataSubsetValue(T[] data, int startIndex, int batchSize, SortInfo sortInfo, Locale locale, int totalCount) {
    PagingInfo pagingInfo = new PagingInfo(startIndex, batchSize, sortInfo);
    // Only the paged result is converted, so the data arrays hold one page while totalCount
    // describes the whole set.
    T[] sortedAndPagedResult = sortAndPage(data, pagingInfo, locale);
    int length = sortedAndPagedResult.length;
    // Both arrays are filled at the same index, so identifiers[i] always belongs to resultData[i].
    Variant[] identifiers = new Variant[length];
    Variant[] resultData = new Variant[length];
    for (int i = 0; i < length; i++) {
      identifiers[i] = sortedAndPagedResult[i].toIdVariant();
      resultData[i] = sortedAndPagedResult[i].toDataVariant();
    }

    Record result = buildDataSubsetRecord(startIndex, batchSize, sortInfo, totalCount, resultData, identifiers);
    // The record is wrapped as a value of its own record type.
    return result.getType().valueOf(result);
  }

  default Value<Record> getDataSubsetValueForCompletedPage(T[] sortedAndPagedResult, int startIndex, int batchSize, SortInfo sortInfo, int totalCount) {
    int length = sortedAndPagedResult.length;
    Variant[] identifiers = new Variant[length];
    Variant[] resultData = new Variant[length];
    for (int i = 0; i < length; i++) {
      identifiers[i] = sortedAndPagedResult[i].toIdVariant();
      resultData[i] = sortedAndPagedResult[i].toDataVariant();
    }

    Record result = buildDataSubsetRecord(startIndex, batchSize, sortInfo, totalCount, resultData, identifiers);
    return result.getType().valueOf(result);
  }

  default Value<Record> getDataSubsetValue(T[] data, int startIndex, int batchSize, SortInfo sortInfo, Locale locale){
    // The total count is the full array length, or 0 when the array is null.
    return getDataSubsetValue(data, startIndex, batchSize, sortInfo, locale, data != null ? data.length : 0);
  }
  default Value<Record> getDataSubsetValue(T[] data, int startIndex, int batchSize, SortInfo sortInfo) {
    return getDataSubsetValue(data, startIndex, batchSize, sortInfo, defaultLocale());
  }

  /**
   * Builds an Appian DataSubset record from the data, record identifiers, the paging info, and total row count
   */
  default Record buildDataSubsetRecord(int startIndex, int batchSize, SortInfo sortInfo, int totalCount, Variant[] data, Variant[] identifiers) {

    // Field values are given by position. Negative inputs are corrected: startIndex -1 becomes 0,
    // batchSize -1 with totalCount 40 becomes 40, and a negative total becomes 0. A null sortInfo
    // gives an empty SortInfo array.
    Type dataSubsetType = Type.getType(DATA_SUBSET_QNAME);

    // Build the field values
    Object[] recordFields = new Object[] {
            startIndex < 0 ? 0 : startIndex,
            batchSize < 0 ? totalCount : batchSize,
            sortInfo != null ? new Record[] { buildSortInfoRecord(sortInfo) } : new Record[] {},
            totalCount < 0 ? 0 : totalCount,
            data,
            identifiers
    };

    return new Record(dataSubsetType, recordFields);
  }

  /**
   * Builds an Appian SortInfo instance
   *
   * @param sortInfo The SortInfo
   * @return An Appian SortInfo value
   */
  default Record buildSortInfoRecord(SortInfo sortInfo) {

    Type sortInfoType = Type.getType(SORT_INFO_QNAME);
    // Null sort info gives an empty field name, sorted ascending. Sort direction is encoded as 1
    // for ascending and 0 for descending.
    if (sortInfo == null) {
      Object[] recordFields = new Object[] {
              "",
              1 //ascending by default
      };
      return new Record(sortInfoType, recordFields);
    }
    Object[] recordFields = new Object[] {
            sortInfo.getField(),
            sortInfo.isAscending() ? 1 : 0
    };
    return new Record(sortInfoType, recordFields);
  }

}
