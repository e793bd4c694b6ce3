/*
 * Builds an OR-combined search criteria for one free-text term over a set of configured fields.
 * Callers register field names on a SearchFields builder, get one of two cached factories and pass
 * the term to prepareSearchCriteriaForTerm. The factory turns the term into a value and one filter
 * per field through an OperationHandler. The handler decides whether values are wrapped as typed
 * values or kept as plain Java objects, and which query builder makes the filters and ORs. Integer
 * fields are searched only when the term parses as a long.
 */
package com.torneno.common.query;

import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.google.common.collect.Lists;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SearchCriteriaProvider {

  /**
   * The number of digits in Long.MAX_VALUE
   */
  private static int LONG_MAX_VALUE_LENGTH = String.valueOf(Long.MAX_VALUE).length();

  /**
   * Inclusive bounds for terms long enough to overflow a long; isValidInteger compares against
   * them with BigInteger, so out-of-range digits are rejected rather than failing to parse.
   */
  private static BigInteger LARGEST_ACCEPTABLE_INTEGER = BigInteger.valueOf(Long.MAX_VALUE);
  private static BigInteger SMALLEST_ACCEPTABLE_INTEGER = BigInteger.valueOf(Long.MIN_VALUE);

  /**
   * Accepts an optional leading minus and one or more ASCII digits, nothing else: "-42" matches,
   * while "+42", "4.2", " 42" and the empty string do not.
   */
  private static final Pattern exactMatchNumberPattern = Pattern.compile("^-?[0-9]+$");

  /**
   * Each factory is created on the first call to its getter, and that same instance is returned
   * afterwards; both wrap stateless singleton handlers.
   */
  private static SearchCriteriaFactoryImpl typedValueSearchCriteriaFactory;
  private static SearchCriteriaFactoryImpl genericSearchCriteriaFactory;

  public static SearchCriteriaFactory getTypedValueSearchCriteriaFactory() {
    if (typedValueSearchCriteriaFactory == null) {
      typedValueSearchCriteriaFactory = new SearchCriteriaFactoryImpl(TypedValueHandler.INSTANCE);
    }
    return typedValueSearchCriteriaFactory;
  }

  public static SearchCriteriaFactory getGenericSearchCriteriaFactory() {
    if (genericSearchCriteriaFactory == null) {
      genericSearchCriteriaFactory = new SearchCriteriaFactoryImpl(GenericHandler.INSTANCE);
    }
    return genericSearchCriteriaFactory;
  }

  /**
   * Mutable builder of the field names to search, kept in three buckets; each add returns this so
   * calls can chain. Names keep insertion order and duplicates are not removed, so a field added
   * twice gets two identical filters.
   */
  public static class SearchFields {
    final List<String> containsStringFields = new ArrayList<>();
    final List<String> startsWithStringFields = new ArrayList<>();
    final List<String> intFields = new ArrayList<>();

    /**
     * Note that if you don't want a field to be searchable, don't add it to any of the searchFields accumulated here.
     */
    public SearchFields addStringField(String fieldName, boolean startsWith) {
      // A true startsWith gives a prefix match; otherwise the term may appear anywhere in the
      // field.
      if (startsWith) {
        startsWithStringFields.add(fieldName);
      } else {
        containsStringFields.add(fieldName);
      }
      return this;
    }

    public SearchFields addIntField(String fieldName) {
      intFields.add(fieldName);
      return this;
    }

    /**
     * True when no field was added at all; prepareSearchCriteriaForTerm returns null in that case.
     */
    public boolean isEmpty() {
      return containsStringFields.isEmpty() && startsWithStringFields.isEmpty() && intFields.isEmpty();
    }
  }

  /**
   * Selects both how the term is converted to a value and which filter operator is built for each
   * field.
   */
  private enum SingleTermType {
    INTEGER, CONTAINS_STRING, STARTS_WITH_STRING;
  }

  private static class SearchCriteriaFactoryImpl implements SearchCriteriaFactory {

    private final OperationHandler handler;

    private SearchCriteriaFactoryImpl(OperationHandler handler) {
      this.handler = handler;
    }

    /**
     * Prepare a criteria object based on the following rules:
     *
     * If a single search term is passed in and it is an integer it will be used to search any
     * integer fields added in addIntField. If a string is passed in it will be used to search any
     * fields added in addStringField. Search results will be based on an or of all the terms.
     */
    @Override
    public Criteria prepareSearchCriteriaForTerm(SearchFields searchFields, String singleSearchTerm) {
      // Stays null when no bucket applies, for example when only int fields were added and the
      // term is "abc"; callers must handle a null result.
      Criteria criteriaForTerm = null;

      boolean isIntFieldEmpty = searchFields.intFields.isEmpty();
      boolean isContainsStringFieldEmpty = searchFields.containsStringFields.isEmpty();
      boolean isStartsWithStringFieldEmpty = searchFields.startsWithStringFields.isEmpty();

      // If searching per string then create string-based or criteria
      if (!isContainsStringFieldEmpty) {
        criteriaForTerm = getCriteriaForSearchTerm(searchFields.containsStringFields, singleSearchTerm, SingleTermType.CONTAINS_STRING);
      }

      // Each later bucket is ORed with what was built so far, so the result nests. Contains
      // [name], startsWith [code], int [id] and the term "42" give or(or(includes(name),
      // startsWith(code)), equal(id, 42)).
      if (!isStartsWithStringFieldEmpty) {
        Criteria startsWithStringCriteria = getCriteriaForSearchTerm(searchFields.startsWithStringFields, singleSearchTerm, SingleTermType.STARTS_WITH_STRING);
        criteriaForTerm =
            criteriaForTerm != null ? handler.or(Lists.newArrayList(criteriaForTerm, startsWithStringCriteria)) : startsWithStringCriteria;
      }

      // The integer check must come first, because getCriteriaForSearchTerm calls Long.parseLong,
      // which throws on a non-numeric or overflowing term.
      if (!isIntFieldEmpty && SearchCriteriaProvider.isValidInteger(singleSearchTerm)) {
        Criteria intCriteria = getCriteriaForSearchTerm(searchFields.intFields, singleSearchTerm, SingleTermType.INTEGER);
        criteriaForTerm = criteriaForTerm != null ? handler.or(Lists.newArrayList(criteriaForTerm, intCriteria)) : intCriteria;
      }
      return criteriaForTerm;
    }

    /**
     * Converts the term once and builds one filter per field, ORing them when there is more than
     * one. The list is never empty here, because each caller checks its bucket first.
     */
    private Criteria getCriteriaForSearchTerm(List<String> searchFields, String singleSearchTerm, SingleTermType type) {
      Object value = null;
      switch (type) {
      case INTEGER:
        // Parses without error only because prepareSearchCriteriaForTerm already passed the term
        // through isValidInteger.
        value = handler.getIntegerValue(Long.parseLong(singleSearchTerm));
        break;
      case CONTAINS_STRING:
      case STARTS_WITH_STRING:
        value = handler.getStringValue(singleSearchTerm);
        break;
      default:
        break;
      }
      // A null value, such as a null term given to GenericHandler, is reported as an invalid type.
      if (value == null) {
        throw new IllegalArgumentException("Invalid Type " + type);
      }
      if (searchFields.size() == 1) {
        // No need for an OR
        return getCriteria(value, searchFields.get(0), type);
      } else {
        List<Criteria> orConditions = Lists.newArrayListWithExpectedSize(searchFields.size());
        for (String field : searchFields) {
          orConditions.add(getCriteria(value, field, type));
        }
        return handler.or(orConditions);
      }
    }

    /**
     * Maps the term type to the handler's operator: equality for integers, includes for contains,
     * and startsWith for prefixes.
     */
    private Criteria getCriteria(Object value, String field, SingleTermType type) {
      switch (type) {
      case INTEGER:
        return handler.getFilterEquals(field, value);
      case CONTAINS_STRING:
        return handler.getFilterIncludes(field, value);
      case STARTS_WITH_STRING:
        return handler.getFilterStartsWith(field, value);
      default:
        throw new IllegalArgumentException("Invalid Type " + type);
      }
    }
  }

  /**
   * Checks that the term is a whole number that fits in a long.
   */
  protected static boolean isValidInteger(String searchQuery) {
    // LONG_MAX_VALUE_LENGTH is 19, so any matching term shorter than 19 characters fits in a long
    // and returns true at once, as "123" does. A term of 19 or more characters such as
    // "9999999999999999999" goes through BigInteger and is rejected as above Long.MAX_VALUE.
    boolean isNumeric = exactMatchNumberPattern.matcher(searchQuery).matches();
    if (isNumeric) {
      if (searchQuery.length() >= LONG_MAX_VALUE_LENGTH) {
        BigInteger searchNumber = new BigInteger(searchQuery);
        boolean searchQueryTooLarge = searchNumber.compareTo(LARGEST_ACCEPTABLE_INTEGER) == 1;
        boolean searchQueryTooSmall = searchNumber.compareTo(SMALLEST_ACCEPTABLE_INTEGER) == -1;
        return !searchQueryTooLarge && !searchQueryTooSmall;
      }
      return true;
    }
    return false;
  }

  /**
   * Abstracts the value representation T and the query builder, so one factory implementation
   * serves both typed-value and generic queries.
   */
  private interface OperationHandler<T> {
    T getStringValue(String s);

    T getIntegerValue(Long v);

    Criteria getFilterEquals(String field, T value);

    Criteria getFilterIncludes(String field, T value);

    Criteria getFilterStartsWith(String field, T value);

    Criteria or(List<Criteria> orConditions);
  }

  /**
   * Wraps strings and longs in TypedValue with the matching type id, and builds filters with the
   * TypedValueQuery builder.
   */
  private static class TypedValueHandler implements OperationHandler<TypedValue> {

    private static final TypedValueHandler INSTANCE = new TypedValueHandler();

    @Override
    public TypedValue getStringValue(String s) {
      return new TypedValue(AppianTypeLong.STRING, s);
    }

    @Override
    public TypedValue getIntegerValue(Long v) {
      return new TypedValue(AppianTypeLong.INTEGER, v);
    }

    @Override
    public Criteria getFilterEquals(String field, TypedValue tv) {
      return TypedValueQuery.TypedValueBuilder.FilterOpLiteral.equal(field, tv);
    }

    @Override
    public Criteria getFilterIncludes(String field, TypedValue tv) {
      return TypedValueQuery.TypedValueBuilder.FilterOpLiteral.includes(field, tv);
    }

    @Override
    public Criteria getFilterStartsWith(String field, TypedValue tv) {
      return TypedValueQuery.TypedValueBuilder.FilterOpLiteral.startsWith(field, tv);
    }

    @Override
    public Criteria or(List<Criteria> orConditions) {
      return TypedValueQuery.TypedValueBuilder.LogicalOp.or(orConditions);
    }
  }

  /**
   * Passes strings and longs through unchanged, and builds filters with the GenericQuery builder.
   */
  private static class GenericHandler implements OperationHandler<Object> {

    private static final GenericHandler INSTANCE = new GenericHandler();

    @Override
    public Object getStringValue(String s) {
      return s;
    }

    @Override
    public Object getIntegerValue(Long v) {
      return v;
    }

    @Override
    public Criteria getFilterEquals(String field, Object value) {
      return GenericQuery.GenericBuilder.FilterOpLiteral.equal(field, value);
    }

    @Override
    public Criteria getFilterIncludes(String field, Object value) {
      // The cast holds because includes and startsWith filters are built only from getStringValue
      // results, which are the term string itself.
      return GenericQuery.GenericBuilder.FilterOpLiteral.includes(field, (String) value);
    }

    @Override
    public Criteria getFilterStartsWith(String field, Object value) {
      return GenericQuery.GenericBuilder.FilterOpLiteral.startsWith(field, (String) value);
    }

    @Override
    public Criteria or(List<Criteria> orConditions) {
      return GenericQuery.GenericBuilder.LogicalOp.or(orConditions);
    }
  }

  /**
   * Public entry point returned by the two getters; the shown implementation returns null when no
   * field can match the term.
   */
  public interface SearchCriteriaFactory {
    Criteria prepareSearchCriteriaForTerm(SearchFields s, String singleSearchTerm);
  }
}
