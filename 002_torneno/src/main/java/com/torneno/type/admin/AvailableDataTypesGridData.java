/*
 * Builds the page of data types that a grid or picker shows, choosing the type service query from
 * the root node id of a BrowseForm. Each query takes an exclusion bitmask from getTypesToExclude.
 * Any type ids listed in the includeTypes browse parameter are added to the page that comes back.
 * The record-map and combined datatype-or-record filters fetch everything, then
 * sortRecordDatatypeResults filters, sorts and pages it in memory.
 */
package com.torneno.type.admin;

import com.torneno.asi.components.browse.BrowseForm;
import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.asi.components.grid.GridPageData;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.type.CoreTypeLong;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.record.domain.RecordType;
import com.torneno.record.service.RecordTypeService;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.Constants;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.config.xsd.XmlSchemaTypeMappings;
import com.torneno.type.util.DatatypeGridSortAdapter;
import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.primitives.Longs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

public class AvailableDataTypesGridData extends GridPageData {

  private static final Logger LOG = Logger.getLogger(AvailableDataTypesGridData.class);

  private static final String INCLUDE_TYPES_KEY = "includeTypes";
  static final String PICKER_FILTER_TYPE_RECORD_MAP = "recordMapType";
  static final String PICKER_FILTER_TYPE_RECORD = "datatypesRecordType";
  static final String PICKER_FILTER_TYPE_DATA_TYPE_RECORD = "allDatatypesOrRecordTypes";
  static final String PICKER_FILTER_TYPE_RECORD_INCLUDE_PRIMITIVE = "datatypesRecordOrPrimitiveType";
  static final String PICKER_FILTER_TYPE_CUSTOM = "datatypesCustom";
  static final String PICKER_FILTER_TYPE_CUSTOM_INCLUDE_HIDDEN = "datatypesCustom_IncludeHidden";
  static final String PICKER_FILTER_TYPE_PRIMITIVE = "datatypesPrimitive";

  /**
   * Splits the includeTypes parameter, dropping blank entries and trimming spaces, so " 5, ,7"
   * yields "5" and "7".
   */
  private final Splitter csvSplitter = Splitter.on(',').omitEmptyStrings().trimResults();

  @Override
  public ResultPage getPage(ServiceContext serviceContext, ActionForm form, ColumnSortAttribute sort, boolean ascending, int startIndex, int batchSize) throws WebComponentException {

    ExtendedTypeService ts = (ExtendedTypeService) ServiceLocator.getService(serviceContext, "extended-type-service");

    Datatype[] includedTypes = getTypesToInclude(form, ts);

    // The primitive filter skips the paged query and sits outside the try block. It lists every
    // primitive type plus the included ones, sorted by name, and any exception it raises reaches
    // the caller.
    if (isPickerFilter(form, PICKER_FILTER_TYPE_PRIMITIVE)) {
      ResultPage rp = getPrimitiveTypes(ts);
      rp.addResults(includedTypes);
      return sortDatatypeResults(rp);
    }

    // Any exception from the queries below is logged, and an empty ResultPage is returned instead.
    try {
      int listsFilteringMode = 2;
      int typesToExclude = getTypesToExclude(form);

      Integer sortProperty = DatatypeGridSortAdapter.getSortColumnForDatatype(sort);
      // Sort column and direction reach the service, but the two branches that go through
      // sortRecordDatatypeResults reorder by display name afterwards.
      Integer sortOrder = ascending ? Constants.SORT_ORDER_ASCENDING : Constants.SORT_ORDER_DESCENDING;

      ResultPage rp;
      if (isPickerFilter(form, PICKER_FILTER_TYPE_RECORD)) {
        rp = ts.getTypesFilteredPaging(typesToExclude, listsFilteringMode, new Long[] { AppianTypeLong.RECORD }, startIndex, batchSize, sortProperty, sortOrder);
      } else if (isPickerFilter(form, PICKER_FILTER_TYPE_RECORD_INCLUDE_PRIMITIVE)) {
        // Copied into a mutable set so that RECORD can be added alongside the primitive type ids.
        Set<Long> foundationTypes = new HashSet<>(XmlSchemaTypeMappings.getPrimitiveTypes());
        foundationTypes.add(AppianTypeLong.RECORD);
        rp = ts.getTypesFilteredPaging(typesToExclude, listsFilteringMode, foundationTypes.toArray(new Long[]{}), startIndex, batchSize, sortProperty,
            sortOrder);
      } else if (isPickerFilter(form, PICKER_FILTER_TYPE_RECORD_MAP)) {
        // Grab all the Maps unpaged; filtering and paging happen in sortRecordDatatypeResults.
        rp = ts.getTypesFilteredPaging(typesToExclude, listsFilteringMode, new Long[] { AppianTypeLong.MAP }, 0, -1, sortProperty, sortOrder);
        rp = sortRecordDatatypeResults(rp, serviceContext.getLocale(), startIndex, batchSize);
      } else if (isPickerFilter(form, PICKER_FILTER_TYPE_DATA_TYPE_RECORD)) {
        // This query takes no start index or batch size, so its paging happens in memory in
        // sortRecordDatatypeResults.
        rp = ts.getTypesIncludeRecordFiltered(typesToExclude, listsFilteringMode, sortProperty, sortOrder);
        rp = sortRecordDatatypeResults(rp, serviceContext.getLocale(), startIndex, batchSize);
      } else {
        rp = ts.getTypesFilteredPaging(typesToExclude, listsFilteringMode, startIndex, batchSize, sortProperty, sortOrder);
      }

      // The included types are added to whichever page was fetched, on each call, after the query
      // and its paging.
      rp.addResults(includedTypes);
      return rp;
    } catch (Exception e) {
      LOG.error("An error occurred while trying to retrieve datatypes.", e);
    }

    return new ResultPage();
  }

  /**
   * True only for a BrowseForm whose root node id equals the given filter name. Any other form
   * matches no filter.
   */
  private boolean isPickerFilter(ActionForm form, String pickerFilter) {
    return form instanceof BrowseForm && pickerFilter.equals(((BrowseForm) form).getRootNodeId());
  }

  /**
   * Builds the exclusion bitmask. Bit 16 is always set. Bit 4 is set unless the filter is the
   * include-hidden custom one or the record map. Bit 8 is set for the record, record-or-primitive,
   * custom, record-map and include-hidden filters, and for any form that is not a BrowseForm.
   * Examples: datatypesCustom gives 28, datatypesCustom_IncludeHidden gives 24, datatypesPrimitive
   * gives 20.
   */
  int getTypesToExclude(ActionForm actionForm) {
    int typesToExclude = 16;

    if (actionForm instanceof BrowseForm) {
      BrowseForm bf = (BrowseForm) actionForm;
      String filterNodeName = bf.getRootNodeId();

      if (!(PICKER_FILTER_TYPE_CUSTOM_INCLUDE_HIDDEN.equals(filterNodeName) || PICKER_FILTER_TYPE_RECORD_MAP.equals(filterNodeName))) {
        typesToExclude |= 4;
      }

      if (PICKER_FILTER_TYPE_RECORD.equals(filterNodeName) || PICKER_FILTER_TYPE_RECORD_INCLUDE_PRIMITIVE.equals(filterNodeName)
          || PICKER_FILTER_TYPE_CUSTOM.equals(filterNodeName)
          || PICKER_FILTER_TYPE_RECORD_MAP.equals(filterNodeName)
          || PICKER_FILTER_TYPE_CUSTOM_INCLUDE_HIDDEN.equals(filterNodeName)) {
        typesToExclude |= 8;
      }
    } else {
      typesToExclude |= 8;
    }

    return typesToExclude;
  }

  /**
   * Looks up each numeric id in the comma-separated includeTypes parameter, skipping entries that
   * don't parse, so "5,abc,7" asks for 5 and 7. If no entry parses, or the lookup throws
   * InvalidTypeException, an empty array is returned.
   */
  Datatype[] getTypesToInclude(ActionForm form, ExtendedTypeService ts) {
    Datatype[] result = new Datatype[0];
    if (form instanceof BrowseForm) {
      BrowseForm browseForm = (BrowseForm) form;
      Map params = browseForm.getBrowseParametersMap();
      String includedTypesString = (String) params.get(INCLUDE_TYPES_KEY);
      if (includedTypesString != null) {
        Iterable<String> includeTypes = csvSplitter.split(includedTypesString);
        List<Long> typeIds = Lists.newArrayList();
        for (String type : includeTypes) {
          Long typeId = Longs.tryParse(type);
          if (typeId != null) {
            typeIds.add(typeId);
          }
        }
        if (!typeIds.isEmpty()) {
          try {
            result = ts.getTypes(typeIds.toArray(new Long[0]));
          } catch (InvalidTypeException e) {
            LOG.error("Could not get types: " + Iterables.toString(typeIds), e);
          }
        }
      }
    }
    return result;
  }

  /**
   * Puts every primitive type on a single unpaged page, with the available count equal to the
   * array length.
   */
  ResultPage getPrimitiveTypes(ExtendedTypeService ts) {
    ResultPage rp = new ResultPage();
    Datatype[] primitiveTypes = ts.getPrimitiveTypes();
    rp.setAvailableItems(primitiveTypes.length);
    rp.setResults(primitiveTypes);
    return rp;
  }

  /**
   * Sorts by the raw name using String.compareTo, which is case-sensitive and not localized. It
   * then resets the available count to the number of results.
   */
  ResultPage sortDatatypeResults(ResultPage rp) {
    Datatype[] results = (Datatype[]) rp.getResults();
    Arrays.sort(results, new Comparator<Datatype>() {
      @Override
      public int compare(Datatype o1, Datatype o2) {
        return o1.getName().compareTo(o2.getName());
      }
    });
    rp.setAvailableItems(results.length);
    rp.setResults(results);
    return rp;
  }

  /**
   * A type whose base is not RECORD_MAP is kept. A RECORD_MAP type is kept only if its record type
   * exists, is readable by the caller and has replica enabled. Record types that throw
   * InsufficientPrivilegesException or ObjectNotFoundException are dropped silently. Kept types
   * are sorted by display name and then paged in memory.
   */
  private ResultPage sortRecordDatatypeResults(ResultPage rp, Locale locale, int startIndex_, int batchSize_) {
    final RecordTypeService recordTypeService = ApplicationContextHolder.getBean(RecordTypeService.class);
    final List<Datatype> datatypeList = new ArrayList<>();
    final Map<String, String> namesMap = new HashMap<>();
    for (Datatype dt : (Datatype[]) rp.getResults()) {
      String name = dt.getName();
      if (CoreTypeLong.RECORD_MAP.equals(dt.getBase())) {
        try {
          final RecordType recordType = recordTypeService.get(name);
          if (recordType != null && recordType.getIsReplicaEnabled()) {
            // Record-map types sort by their Type name, while other types sort by their localized
            // name.
            namesMap.put(name, Type.getType(dt.getId()).getTypeName());
            datatypeList.add(dt);
          }
        } catch (InsufficientPrivilegesException | ObjectNotFoundException ex) {
            /* record is not accessible or is not found */
        }
      } else {
        namesMap.put(name, dt.getLocalizedName(locale));
        datatypeList.add(dt);
      }
    }
    datatypeList.sort(new Comparator<Datatype>() {
      public int compare(Datatype o1, Datatype o2) {
        return namesMap.get(o1.getName()).compareTo(namesMap.get(o2.getName()));
      }
    });
    // Both bounds are clamped to the list size. Example: with 5 kept types, start 4 and batch 3
    // gives the range 4..5, which is one item, and start 10 gives 5..5, an empty page.
    Object[] r = Arrays.copyOfRange(datatypeList.toArray(), Math.min(startIndex_, datatypeList.size()),
        Math.min(datatypeList.size(), startIndex_ + batchSize_));
    rp.setResults(r);
    // The available count is the filtered total, not the size of this page, so the grid can page
    // through every kept type.
    rp.setAvailableItems(datatypeList.size());
    return rp;
  }
}
