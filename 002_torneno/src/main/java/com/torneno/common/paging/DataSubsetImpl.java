/*
 * Converts paged data subsets between three forms: a DataSubset holding Java lists, a TypedValue
 * holding a positional field array, and a core Value wrapping a Record. fromCoreValue reads the
 * core record by field name. toTypedValue writes plain arrays with Long numbers. toCoreValue
 * builds Variants and Records with Integer numbers. Both writers use the field order startIndex,
 * batchSize, sort, totalCount, data, identifiers. An instance only stores the data and identifier
 * lists handed to its setters.
 */
package com.torneno.common.paging;

import com.torneno.core.API;
import com.torneno.core.data.FieldAddressable;
import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.expr.server.ServerAPI;
import com.torneno.suiteapi.common.paging.DataSubset;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.common.paging.SortInfo;
import com.torneno.suiteapi.common.paging.TypedValueDataSubset;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.google.common.collect.Lists;

import java.util.List;

@SuppressWarnings({"rawtypes"})
public class DataSubsetImpl<T, I> extends DataSubset<T, I> {

  private List<T> data;
  private List<I> identifiers;

  // Copies the start index, batch size and sort out of the paging info, then delegates to the full
  // constructor.
  public DataSubsetImpl(PagingInfo pagingInfo, int totalCount, List<T> data, List<I> identifiers) {
    this(pagingInfo.getStartIndex(), pagingInfo.getBatchSize(), pagingInfo.getSort(), totalCount, data, identifiers);
  }
  public DataSubsetImpl(int startIndex, int batchSize, List<SortInfo> sort, int totalCount, List<T> data, List<I> identifiers) {
    super(startIndex, batchSize, sort, totalCount, data, identifiers);
  }

  @Override
  public List<T> getData() {
    return data;
  }

  @Override
  public List<I> getIdentifiers() {
    return identifiers;
  }

  // The data field is written only here, and getData returns that same list reference.
  @Override
  protected void setData(List<T> data) {
    this.data = data;
  }

  @Override
  protected void setIdentifiers(List<I> identifiers) {
    this.identifiers = identifiers;
  }

  // Returns null when the value or its inner object is null. Throws InvalidTypeException, named
  // after the value's type, when the inner object is not FieldAddressable. Missing startIndex,
  // batchSize or totalCount fields default to 0.
  public static TypedValueDataSubset fromCoreValue(Value<?> value, TypeService typeService) {
    if (null == value) {
      return null;
    }
    Object v = value.getValue();
    if (null == v) {
      return null;
    }
    if (!(v instanceof FieldAddressable)) {
      throw new InvalidTypeException(value.getType().getTypeName());
    }
    FieldAddressable r = (FieldAddressable) v;
    // Extract Paging Info fields
    Integer vStartIndex = (Integer) r.get("startIndex");
    int startIndex = vStartIndex == null ? 0 : vStartIndex.intValue();
    Integer vBatchSize = (Integer) r.get("batchSize");
    int batchSize = vBatchSize == null ? 0 : vBatchSize.intValue();
    Integer vTotalCount = (Integer) r.get("totalCount");
    int totalCount = vTotalCount == null ? 0 : vTotalCount.intValue();
    // Extract Data Subset fields
    // Build the datum list from the data field property
    List<TypedValue> data = null;
    // data stays null, not empty, when the field is absent or the conversion returns null;
    // otherwise each element becomes a TypedValue in array order.
    Object vData = r.get("data");
    if (null != vData) {
      Variant[] val = (Variant[]) vData;
      TypedValue[] tvResults = ServerAPI.valueToTypedValue((Value[]) (Object) val);
      if (null != tvResults) {
        data = Lists.newArrayList(tvResults);
      }
    }
    // Build the identifier list from the identifiers field property
    List<TypedValue> identifiers = null;
    // Same rule as data: a missing field or a null conversion leaves identifiers null.
    Object vIdentifiers = r.get("identifiers");
    if (null != vIdentifiers) {
      Variant[] val = (Variant[]) vIdentifiers;
      TypedValue[] tvIdentifiers = ServerAPI.valueToTypedValue((Value[]) (Object) val);
      if (null != tvIdentifiers) {
        identifiers = Lists.newArrayList(tvIdentifiers);
      }
    }
    // Build the sort information list from the sort field property
    List<SortInfo> sort = null;
    Object vSort = r.get("sort");
    if (null != vSort) {
      Record[] sortInfos = (Record[]) vSort;
      // Null sort records are skipped, so the list can be shorter than the array.
      sort = Lists.newArrayListWithCapacity(sortInfos.length);
      for (Record rsi : sortInfos) {
        if (null != rsi) {
          String field = (String) rsi.get("field");
          Integer ascending = (Integer) rsi.get("ascending");
          // The ascending flag is an integer: null or 0 means descending, and any other value, for
          // example 1 or -1, means ascending.
          boolean isAscending = null == ascending ? false : ascending == 0 ? false : true;
          SortInfo si = new SortInfo(field, isAscending);
          sort.add(si);
        }
      }
    }
    TypedValueDataSubset dataSubset = new TypedValueDataSubset(startIndex, batchSize, sort, totalCount, data, identifiers);
    return dataSubset;
  }

  // Builds the TypedValue positionally as startIndex, batchSize, sort, totalCount, data,
  // identifiers, using Long for the numbers; typeService supplies the DataSubset type id by its
  // qualified name.
  public static TypedValue toTypedValue(DataSubset<TypedValue, TypedValue> dataSubset, TypeService typeService) {
    Long startIndex = Long.valueOf(dataSubset.getStartIndex());
    Long batchSize = Long.valueOf(dataSubset.getBatchSize());
    List<SortInfo> sortInfos = dataSubset.getSort();
    Object sortInfo = null;
    if (null != sortInfos) {
      List<Object[]> tvSortInfos = Lists.newArrayListWithCapacity(sortInfos.size());
      for (SortInfo si : sortInfos) {
        if (null != si) {
          // Each sort entry becomes a two-element array of field name and 1 for ascending or 0 for
          // descending, matching the nonzero-means-ascending rule in fromCoreValue; null entries
          // are dropped.
          tvSortInfos.add(new Object[] {si.getField(), Long.valueOf(si.isAscending() ? 1L : 0L)});
        }
      }
      sortInfo = tvSortInfos.toArray(new Object[tvSortInfos.size()]);
    }
    Long totalCount = Long.valueOf(dataSubset.getTotalCount());
    // Null data or identifier lists stay null in the result instead of becoming empty arrays.
    Object data = dataSubset.getData() == null ? null : dataSubset.getData().toArray(new TypedValue[dataSubset.getData().size()]);
    Object identifiers = dataSubset.getIdentifiers() == null ? null : dataSubset.getIdentifiers().toArray(new TypedValue[dataSubset.getIdentifiers().size()]);

    return new TypedValue(typeService.getTypeByQualifiedName(DataSubset.QNAME).getId(), new Object[] { startIndex, batchSize, sortInfo, totalCount,
        data, identifiers });
  }

  public static Value<?> toCoreValue(DataSubset<TypedValue, TypedValue> dataSubset) {
    Variant[] data = getDataAsVariants(dataSubset);
    return getDataSubsetAsValue(dataSubset, data);
  }

  private static Value<?> getDataSubsetAsValue(DataSubset<TypedValue, TypedValue> dataSubset, Variant[] data) {
    // Numbers are stored as Integer here, unlike the Long values that toTypedValue writes.
    Integer startIndex = (Integer) Type.INTEGER.valueOf(dataSubset.getStartIndex()).getValue();
    Integer batchSize = (Integer) Type.INTEGER.valueOf(dataSubset.getBatchSize()).getValue();
    Integer totalCount = (Integer) Type.INTEGER.valueOf(dataSubset.getTotalCount()).getValue();
    Record[] sortInfo = getRecordSortInfo(dataSubset.getSort());
    Variant[] identifiers = getIdentifiersAsVariants(dataSubset.getIdentifiers());
    Type dataSubsetType = Type.getType(DataSubset.QNAME);

    // Record fields are positional, so this array must follow the DataSubset type's field order;
    // swapping two entries would put values under the wrong field names.
    Record result = new Record(dataSubsetType, new Object[] { startIndex, batchSize, sortInfo, totalCount, data, identifiers });
    Value<?> retVal = dataSubsetType.valueOf(result);

    return retVal;
  }

  // A null list gives a null array; otherwise each TypedValue is converted to a core value and
  // wrapped in a Variant, keeping list order and length.
  private static Variant[] getIdentifiersAsVariants(List<TypedValue> listOfIdentifiers) {
    Variant[] identifiers = null;
    if (null != listOfIdentifiers) {
      identifiers = new Variant[listOfIdentifiers.size()];
      int i = 0;
      for (TypedValue tv : listOfIdentifiers) {
        identifiers[i++] = new Variant(API.typedValueToValue(tv));
      }
    }
    return identifiers;
  }

  private static Variant[] getDataAsVariants(DataSubset<TypedValue, TypedValue> dataSubset) {
    Variant[] data = null;
    List<TypedValue> listOfData = dataSubset.getData();
    if (null != listOfData) {
      data = new Variant[listOfData.size()];
      int i = 0;
      for (TypedValue tv : listOfData) {
        data[i++] = new Variant(API.typedValueToValue(tv));
      }
    }
    return data;
  }

  // Null entries are filtered out before the array is built, so a list of [a, null, b] yields two
  // Records. Each Record holds the field name and a boolean value for ascending.
  private static Record[] getRecordSortInfo(List<SortInfo> sortInfos) {
    Record[] recordSortInfo = null;
    if (null != sortInfos) {
      List<Record> recordSortInfos = Lists.newArrayListWithCapacity(sortInfos.size());
      for (SortInfo sortInfo : sortInfos) {
        if (null != sortInfo) {
          recordSortInfos.add(new Record(Type.getType(SortInfo.QNAME), new Object[] { sortInfo.getField(),
              Type.getBooleanValue(sortInfo.isAscending()) }));
        }
      }
      recordSortInfo = recordSortInfos.toArray(new Record[recordSortInfos.size()]);
    }
    return recordSortInfo;
  }

}
