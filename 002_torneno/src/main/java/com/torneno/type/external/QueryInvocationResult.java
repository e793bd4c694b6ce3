/*
 * A typed-value data subset for query results that can repackage itself as a single DataSubset
 * TypedValue through the type service.
 */
package com.torneno.type.external;

import com.torneno.common.xml.JaxbConversionException;
import com.torneno.common.xml.JaxbConverter;
import com.torneno.suiteapi.common.paging.DataSubset;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.common.paging.SortInfo;
import com.torneno.suiteapi.common.paging.TypedValueDataSubset;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.google.common.collect.Lists;

import java.util.List;

public class QueryInvocationResult extends TypedValueDataSubset {

  public QueryInvocationResult(List<TypedValue> results, List<TypedValue> identifiers, int totalCount, PagingInfo pagingInfo) {
    // A null paging info is replaced by start 0, batch size -1 and an empty sort list, so the
    // superclass always receives paging data.
    super(pagingInfo == null ? new PagingInfo(0, -1, Lists.<SortInfo>newArrayList()) : pagingInfo, totalCount, results, identifiers);
  }
  
  /**
   * Convenience method to convert the contents of this QueryInvocationResult to a DataSubset TypedValue
   */
  public TypedValue getResultsAsTypedValue(TypeService typeService) throws JaxbConversionException {
    int startIndex = getStartIndex();
    int batchSize = getBatchSize();
    
    // The sort array is converted with the list type of SortInfo, and a null sort list is passed
    // on as null rather than as an empty value.
    Long sortDtId = typeService.getTypeByQualifiedName(SortInfo.QNAME).getList();
    List<SortInfo> sortList = getSort();
    Object sortValue = sortList == null ? null : JaxbConverter.toTypedValue(sortList.toArray(new SortInfo[sortList.size()]), sortDtId, typeService).getValue();

    // Field order is start index, batch size, sort, total count, data, identifiers; null data or
    // identifiers stay null.
    return new TypedValue(typeService.getTypeByQualifiedName(DataSubset.QNAME).getId(),
       new Object[] { startIndex, batchSize, sortValue, getTotalCount(), 
          getData() == null ? null : getData().toArray(new TypedValue[0]),
          getIdentifiers() == null ? null : getIdentifiers().toArray(new TypedValue[0]) });
  }
}
