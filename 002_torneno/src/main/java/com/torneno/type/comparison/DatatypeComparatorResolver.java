/*
 * Maps datatype ids to the DatatypeComparator that sorts their values, and builds multi-field
 * comparators for complex datatypes. One shared instance holds an immutable table from system type
 * ids to the nested comparators of DatatypeComparator. It also holds one descending wrapper for
 * each distinct comparator in that table. Lookups go through the inherited getTypeMapping, whose
 * system-type hook getSystemTypeMapping reads the table. An unknown or invalid type falls back to
 * DatatypeComparator.DefaultComparator, and a descending request returns the cached wrapper or a
 * new one. getComplexComparator hands the lazily fetched TypeService to ComplexDatatypeComparator.
 */
package com.torneno.type.comparison;

import com.torneno.suiteapi.common.paging.SortInfo;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.TypeMappingResolver;
import com.torneno.type.TypeServiceAccessor;
import com.google.common.collect.ImmutableMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton responsible for holding mappings between datatypes and DatatypeComparator. Also uses custom extension mechanisms to integrate
 * with external custom datatype management systems in order to resolve a datatype to a DatatypeComparator.
 */
public class DatatypeComparatorResolver extends TypeMappingResolver<DatatypeComparator> {
  /**
   * Created during class initialization; every static getter delegates to it.
   */
  protected final static DatatypeComparatorResolver INSTANCE = new DatatypeComparatorResolver();

  /**
   * Declaration order matters here. The descending table below is built from this table's values,
   * so this field must be initialized first or that call would see null.
   */
  private final Map<Long, DatatypeComparator> datatypeComparatorMappings = createDatatypeComparatorMappings();
  /**
   * ImmutableMap.values() lists a comparator once per key, so integerComparator appears many
   * times. Repeated puts replace the wrapper, leaving one entry per distinct key comparator.
   */
  private final Map<DatatypeComparator, DatatypeComparator> datatypeDescendingComparatorMappings = createDescendingComparatorMappings(datatypeComparatorMappings.values());

  protected DatatypeComparatorResolver() {
  }

  public static DatatypeComparator getDatatypeComparator(Long datatypeId) {
    return getDatatypeComparator(datatypeId, true);
  }

  public static DatatypeComparator getDatatypeComparator(Long datatypeId, boolean isAscending) {
    return INSTANCE.getDatatypeComparatorInstance(datatypeId, isAscending);
  }

  protected DatatypeComparator getDatatypeComparatorInstance(Long datatypeId, boolean isAscending) {
    DatatypeComparator comparator = null;
    try {
      // An InvalidTypeException is swallowed here, so an unknown id is sorted with the default
      // comparator instead of failing.
      comparator = getTypeMapping(datatypeId, getTypeService());
    } catch (InvalidTypeException e) {
      // unknown type: fall back to the default comparator below
    }

    // A null result also selects the default, whether it came from the exception or from an id
    // with no mapping.
    if (null == comparator) {
      comparator = DatatypeComparator.DefaultComparator.INSTANCE;
    }
    if (!isAscending) {
      // DefaultComparator is not in the table, so a descending request for an unmapped type builds
      // a new wrapper on every call. Mapped types reuse the cached wrapper.
      DatatypeComparator descending = this.datatypeDescendingComparatorMappings.get(comparator);
      return descending != null ? descending : new DescendingComparator(comparator);
    }
    return comparator;
  }
  
  public DatatypeComparator getComplexComparator(List<SortInfo> sort) {
    // Passes the TypeService cached by this class. The constructor throws IllegalArgumentException
    // for a null or empty sort list or a blank field. It throws NullPointerException for a null
    // item or a null service.
    return new ComplexDatatypeComparator(sort, getTypeService());
  }
  
  public static DatatypeComparator getComplexDatatypeComparator(List<SortInfo> sort) {
    return INSTANCE.getComplexComparator(sort);
  }

  @Override
  final protected DatatypeComparator getSystemTypeMapping(final Long datatypeId, final ExtendedDataTypeProvider dtProvider) {
    return this.datatypeComparatorMappings.get(datatypeId);
  }

  private static Map<Long, DatatypeComparator> createDatatypeComparatorMappings() {
    DatatypeComparator integerComparator = new DatatypeComparator.IntegerComparator();
    DatatypeComparator integerArrayComparator = new DatatypeComparator.IntegerArrayComparator();
    DatatypeComparator doubleComparator = new DatatypeComparator.DoubleComparator();
    DatatypeComparator doubleArrayComparator = new DatatypeComparator.DoubleArrayComparator();
    DatatypeComparator dateTimeComparator = new DatatypeComparator.DateTimeComparator();
    DatatypeComparator dateTimeArrayComparator = new DatatypeComparator.DateTimeArrayComparator();
    DatatypeComparator stringComparator = new DatatypeComparator.StringComparator();
    DatatypeComparator stringArrayComparator = new DatatypeComparator.StringArrayComparator();
    DatatypeComparator localObjectComparator = new DatatypeComparator.LocalObjectComparator();
    DatatypeComparator localObjectArrayComparator = new DatatypeComparator.LocalObjectArrayComparator();
    DatatypeComparator dictionaryComparator = new DatatypeComparator.DictionaryComparator();
    DatatypeComparator dictionaryArrayComparator = new DatatypeComparator.DictionaryArrayComparator();

    // Each key may appear only once, because ImmutableMap.Builder.build() throws
    // IllegalArgumentException on a duplicate key, which here would fail class initialization. A
    // comparator is chosen by the Java type a datatype's value is stored as, so booleans and
    // object ids such as group or document share integerComparator.
    return new ImmutableMap.Builder<Long, DatatypeComparator>().put(AppianTypeLong.BOOLEAN, integerComparator)
        .put(AppianTypeLong.LIST_OF_BOOLEAN, integerArrayComparator)
        .put(AppianTypeLong.INTEGER_KEY, integerComparator)
        .put(AppianTypeLong.LIST_OF_INTEGER_KEY, integerArrayComparator)
        .put(AppianTypeLong.INTEGER, integerComparator)
        .put(AppianTypeLong.LIST_OF_INTEGER, integerArrayComparator)
        .put(AppianTypeLong.INTERVAL_D_S, doubleComparator)
        .put(AppianTypeLong.LIST_OF_INTERVAL_D_S, doubleArrayComparator)
        .put(AppianTypeLong.DOUBLE, doubleComparator)
        .put(AppianTypeLong.LIST_OF_DOUBLE, doubleArrayComparator)
        .put(AppianTypeLong.DATE, dateTimeComparator)
        .put(AppianTypeLong.LIST_OF_DATE, dateTimeArrayComparator)
        .put(AppianTypeLong.TIME, dateTimeComparator)
        .put(AppianTypeLong.LIST_OF_TIME, dateTimeArrayComparator)
        .put(AppianTypeLong.TIMESTAMP, dateTimeComparator)
        .put(AppianTypeLong.LIST_OF_TIMESTAMP, dateTimeArrayComparator)
        .put(AppianTypeLong.PASSWORD, stringComparator)
        .put(AppianTypeLong.LIST_OF_PASSWORD, stringArrayComparator)
        .put(AppianTypeLong.USERNAME, stringComparator)
        .put(AppianTypeLong.LIST_OF_USERNAME, stringArrayComparator)
        .put(AppianTypeLong.STRING_KEY, stringComparator)
        .put(AppianTypeLong.LIST_OF_STRING_KEY, stringArrayComparator)
        .put(AppianTypeLong.STRING, stringComparator)
        .put(AppianTypeLong.LIST_OF_STRING, stringArrayComparator)
        .put(AppianTypeLong.USER_OR_GROUP, localObjectComparator)
        .put(AppianTypeLong.DOCUMENT_OR_FOLDER, localObjectComparator)
        .put(AppianTypeLong.EMAIL_RECIPIENT, localObjectComparator)
        .put(AppianTypeLong.LIST_OF_USER_OR_GROUP, localObjectArrayComparator)
        .put(AppianTypeLong.LIST_OF_DOCUMENT_OR_FOLDER, localObjectArrayComparator)
        .put(AppianTypeLong.LIST_OF_EMAIL_RECIPIENT, localObjectArrayComparator)
        .put(AppianTypeLong.GROUP, integerComparator)
        .put(AppianTypeLong.LIST_OF_GROUP, integerArrayComparator)
        .put(AppianTypeLong.DOCUMENT, integerComparator)
        .put(AppianTypeLong.LIST_OF_DOCUMENT, integerArrayComparator)
        .put(AppianTypeLong.FOLDER, integerComparator)
        .put(AppianTypeLong.LIST_OF_FOLDER, integerArrayComparator)
        .put(AppianTypeLong.PORTLET, integerComparator)
        .put(AppianTypeLong.LIST_OF_PORTLET, integerArrayComparator)
        .put(AppianTypeLong.PAGE, integerComparator)
        .put(AppianTypeLong.LIST_OF_PAGE, integerArrayComparator)
        .put(AppianTypeLong.FORUM, integerComparator)
        .put(AppianTypeLong.LIST_OF_FORUM, integerArrayComparator)
        .put(AppianTypeLong.DISCUSSION_THREAD, integerComparator)
        .put(AppianTypeLong.LIST_OF_DISCUSSION_THREAD, integerArrayComparator)
        .put(AppianTypeLong.MESSAGE, integerComparator)
        .put(AppianTypeLong.LIST_OF_MESSAGE, integerArrayComparator)
        .put(AppianTypeLong.KNOWLEDGE_CENTER, integerComparator)
        .put(AppianTypeLong.LIST_OF_KNOWLEDGE_CENTER, integerArrayComparator)
        .put(AppianTypeLong.COMMUNITY, integerComparator)
        .put(AppianTypeLong.LIST_OF_COMMUNITY, integerArrayComparator)
        .put(AppianTypeLong.EMAIL_ADDRESS, stringComparator)
        .put(AppianTypeLong.LIST_OF_EMAIL_ADDRESS, stringArrayComparator)
        .put(AppianTypeLong.DICTIONARY, dictionaryComparator)
        .put(AppianTypeLong.LIST_OF_DICTIONARY, dictionaryArrayComparator)
        .build();
  }

  /**
   * Keyed by the comparator objects from the table, so getDatatypeComparatorInstance can look up
   * the wrapper for the comparator it resolved.
   */
  private static Map<DatatypeComparator, DatatypeComparator> createDescendingComparatorMappings(Iterable<DatatypeComparator> comparators) {
    Map<DatatypeComparator, DatatypeComparator> map = new HashMap<DatatypeComparator, DatatypeComparator>();
    for (DatatypeComparator c : comparators) {
      map.put(c, new DescendingComparator(c));
    }
    return Collections.unmodifiableMap(map);
  }

  private static class DescendingComparator extends DatatypeComparator {
    public DatatypeComparator comparator;

    public DescendingComparator(DatatypeComparator comparator) {
      this.comparator = comparator;
    }

    @Override
    public int compare(TypedValue tv1, TypedValue tv2) {
      // Negating flips every outcome, including where nulls go. compare(null, x) is 1 ascending
      // and -1 here, so nulls come first in a descending sort.
      return -1 * this.comparator.compare(tv1, tv2);
    }
  }

  private static TypeService typeService;

  /**
   * Fetched from TypeServiceAccessor on first use and then reused from this static field for all
   * later calls.
   */
  private static TypeService getTypeService() {
    if (typeService == null) {
      typeService = TypeServiceAccessor.typeService();
    }
    return typeService;
  }

}
