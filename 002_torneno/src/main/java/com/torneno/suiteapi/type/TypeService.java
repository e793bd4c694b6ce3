package com.torneno.suiteapi.type;

import com.torneno.services.ContextSensitiveSingletonService;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.SuggestParam;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.ExtendedDataTypeProvider;

import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

public interface TypeService extends ContextSensitiveSingletonService, ExtendedDataTypeProvider {

  /**
   * Status code returned by deactivateTypes if the deactivation operation was completely successful
   */
  public static final Integer DEACTIVATE_SUCCESS = new Integer(1);

  /**
   * Status code returned by deactivateTypes if one or more input ids are not valid type ids
   */
  public static final Integer DEACTIVATE_INVALID = new Integer(-1);

  /**
   * Status code returned by deactivateTypes if one or more of the types have standalone objects existing OR mashup
   * types exist that reference the given type that are still active
   */
  public static final Integer DEACTIVATE_NOT_ALLOWED = new Integer(-2);

  /**
   * Status code returned by deactivateTypes if one or more of the types have been previously deactivated
   */
  public static final Integer DEACTIVATE_ALREADY_DEACTIVATED = new Integer(-3);

  /**
   * Datatype retrieval option used with {@link #getTypesFilteredPaging(int, int, int, int, Integer, Integer)} and
   * {@link #getTypesByParentFilteredPaging(TypedValue, int, int, int, int, Integer, Integer)} to specify that no
   * list filtering should be done.
   *
   * See also {@link #getTypesFilteredPaging(int, int, int, int, Integer, Integer)} and
   * {@link #getTypesByParentFilteredPaging(TypedValue, int, int, int, int, Integer, Integer)} for more information
   */
  public static final int LISTS_NO_FILTERING = 0;

  /**
   * Datatype retrieval option used with {@link #getTypesFilteredPaging(int, int, int, int, Integer, Integer)} and
   * {@link #getTypesByParentFilteredPaging(TypedValue, int, int, int, int, Integer, Integer)} to specify a reduced
   * set of list type, that is, only those specified as visible and all
   *
   * See also {@link #getTypesFilteredPaging(int, int, int, int, Integer, Integer)} and
   * {@link #getTypesByParentFilteredPaging(TypedValue, int, int, int, int, Integer, Integer)} for more information
   */
  public static final int LISTS_FILTER_NON_EXPLICIT = 1;

  /**
   * Datatype retrieval option used with {@link #getTypesFilteredPaging(int, int, int, int, Integer, Integer)} and
   * {@link #getTypesByParentFilteredPaging(TypedValue, int, int, int, int, Integer, Integer)} to specify that all
   * list types should be excluded.
   *
   * See also {@link #getTypesFilteredPaging(int, int, int, int, Integer, Integer)} and
   * {@link #getTypesByParentFilteredPaging(TypedValue, int, int, int, int, Integer, Integer)} for more information
   */
  public static final int LISTS_FILTER_ALL = 2;

  // Per-method flags marking whether the method of the same name updates data
  public static final boolean getType$UPDATES = false;
  /**
   * Flags are keyed by method name only, so overloads share one flag; for example, both suggest
   * forms read suggest$UPDATES. Only the two visibility setters and deactivateTypes are true.
   */
  public static final boolean getTypeSafe$UPDATES = false;
  public static final boolean getTypes$UPDATES = false;
  public static final boolean getDatatypeProperties$UPDATES = false;
  public static final boolean getInstanceProperties$UPDATES = false;
  public static final boolean getTypesByNamespace$UPDATES = false;
  public static final boolean getTypesPaging$UPDATES = false;
  public static final boolean getTypesByParentPaging$UPDATES = false;
  public static final boolean getTypesFilteredPaging$UPDATES = false;
  public static final boolean getTypesByParentFilteredPaging$UPDATES = false;
  public static final boolean getSystemTypes$UPDATES = false;
  public static final boolean getSystemTypesByParent$UPDATES = false;
  /**
   * True because these methods change the stored visibility of types instead of only reading them.
   */
  public static final boolean setVisibilityForType$UPDATES = true;
  public static final boolean setVisibilityForTypes$UPDATES = true;
  public static final boolean suggest$UPDATES = false;
  public static final boolean getInstancePropertyTypesRecursive$UPDATES = false;
  public static final boolean getReferencedTypes$UPDATES = false;
  public static final boolean getTypeByQualifiedName$UPDATES = false;
  public static final boolean getTypeByQualifiedNames$UPDATES = false;
  public static final boolean cast$UPDATES = false;
  public static final boolean select$UPDATES = false;
  /**
   * update, delete and insert are flagged false despite their names. They act on the TypedValue
   * passed in and return a TypedValue, not on stored types.
   */
  public static final boolean update$UPDATES = false;
  public static final boolean delete$UPDATES = false;
  public static final boolean insert$UPDATES = false;
  /**
   * True to match deactivateTypes, which changes stored types and reports the ids it deactivated.
   */
  public static final boolean deactivateTypes$UPDATES = true;
  public static final boolean getTypeByExternalTypeId$UPDATES = false;
  public static final boolean getWSDLTypes$UPDATES = false;
  public static final boolean getDirectlyReferencedTypes$UPDATES = false;

  /**
   * Declares InvalidTypeException. The deprecated getTypeSafe below takes the same id but declares
   * no checked exception.
   */
  @Override
  public Datatype getType(Long instanceTypeId) throws InvalidTypeException;

  @Override
  @Deprecated
  public Datatype getTypeSafe(Long instanceTypeId);

  /**
   * Array form of getType. It declares the same InvalidTypeException for the whole call, not per
   * element.
   */
  @Override
  public Datatype[] getTypes(Long[] instanceTypeId) throws InvalidTypeException;

  /**
   * Same id argument and exception as getType, but returns the type's DatatypeProperties.
   */
  @Override
  public DatatypeProperties getDatatypeProperties(Long instanceTypeId) throws InvalidTypeException;

  /**
   * Not an override, so it belongs to this interface only. Returns the instance properties as
   * NamedTypedValue pairs.
   */
  public NamedTypedValue[] getInstanceProperties(Long instanceTypeId) throws InvalidTypeException;

  public Datatype[] getTypesByNamespace(String namespace);

  /**
   * Deprecated overload with an extra TypedValue context. The one-argument form above takes only
   * the namespace.
   */
  @Deprecated
  public Datatype[] getTypesByNamespace(String namespace, TypedValue context);

  /**
   * Unfiltered paging. The filtered variants take the same pageStart, pageSize, sortField and
   * sortOrder plus filterType and listsFiltering.
   */
  public ResultPage getTypesPaging(int pageStart, int pageSize, Integer sortField, Integer sortOrder);

  /**
   * Deprecated. A null-parent convention is documented only on getTypesByParentFilteredPaging, not
   * here.
   */
  @Deprecated
  public ResultPage getTypesByParentPaging(TypedValue parent, int pageStart, int pageSize, Integer sortField,
      Integer sortOrder);

  /**
   * Returns a collection of datatypes using the given parameters for searching, filtering, sorting, and paging
   *
   * @param pageStart
   *          the starting zero-based serial result offset (ie. 0-99 for results 1-100)
   * @param pageSize
   *          the maximum number of results to return.
   * @param filterType
   *          determines the filter rules for the initial selection of types to display
   *          A value of 0 causes no filtering to occur
   *          A value of 1 filters types marked with "explicit visibility" to be exclude from the result set.
   *          A value of 2 excludes all Datatypes of List structure.
   * @param listsFiltering
   *          excludes list types that are all types of the base type exclude in the search results
   *          0 causes no filtering to occur
   *          1 causes lists that aren't explicitly visible to be filtered out
   *          2 causes all lists to be filtered out
   * @param sortField
   *          one of the sort fields defined in ResultPage
   * @param sortOrder
   *          either SortInfo.ASCENDING or SortInfo.DESCENDING.
   */
  public ResultPage getTypesFilteredPaging(int pageStart, int pageSize, int filterType,
      int listsFiltering, Integer sortField, Integer sortOrder);

  /**
   * Returns a collection of datatypes using the given parameters for searching, filtering, sorting, and paging
   *
   * @param parameters
   *          including pageStart,pageSize,filterType,sortField,sortOrder. See {@link #getTypesFilteredPaging(int, int,
   *          int, int, Integer, Integer)}
   * @param typeIds
   *          The list of datatypes to query on
   */
  public ResultPage getTypesFilteredPaging(int pageStart, int pageSize, Long[] typeIds, int filterType,
      int listsFiltering, Integer sortField, Integer sortOrder);

  /**
   * Returns a collection of datatypes using the given parameters, and if parent is not null only those with parent as
   * their parent or if null with no parent.
   *
   * @param parent
   *          - null to retrieve only top-level types, or the parent to retrieve subtypes
   * @param pageStart
   *          the starting zero-based serial result offset (ie. 0-99 for results 1-100)
   * @param pageSize
   *          the maximum number of results to return.
   * @param filterType
   *          determines the filter rules for selection of records.
   *          A value of 0 causes no filtering to occur
   *          A value of 1 filters types marked with "explicit visibility" to be exclude from the result set.
   *          A value of 2 excludes all Datatypes of List structure.
   * @param listsFiltering
   *          excludes list types that are all types of the base type exclude in the search results
   *          0 causes no filtering to occur
   *          1 causes lists that aren't explicitly visible to be filtered out
   *          2 causes all lists to be filtered out
   * @param sortField
   *          one of the sort fields defined in ResultPage
   * @param sortOrder
   *          either SortInfo.ASCENDING or SortInfo.DESCENDING.
   */
  @Deprecated
  public ResultPage getTypesByParentFilteredPaging(TypedValue parent, int pageStart, int pageSize, int filterType,
      int listsFiltering, Integer sortField, Integer sortOrder);

  /**
   * Takes no paging, filtering or parent argument and returns every result as one array.
   */
  public Datatype[] getSystemTypes();

  /**
   * Deprecated parent-scoped form of getSystemTypes.
   */
  @Deprecated
  public Datatype[] getSystemTypesByParent(TypedValue parent);

  /**
   * Set whether or not a given datatype should be visible for use in the expression builder and elsewhere.
   */
  public void setVisibilityForType(Long instanceTypeId, boolean visible) throws InvalidTypeException;

  /**
   * Set whether or not a given datatype should be visible for use in the expression builder and elsewhere.
   */
  public void setVisibilityForTypes(Long[] instanceTypeId, boolean visible) throws InvalidTypeException;

  /**
   * Return a JSON-formatted list of all types matching the search string.
   *
   * NOTE: this is built for highly specific use case by the datatype picker and likely should not be used by other
   * callers.
   *
   * @param keyword
   *          search term to search on
   * @param max
   *          the maximum number of datatypes to return
   * @param searchParams
   *          parameters to modify the search (see {@link SuggestParam})
   * @param includeUnreferencedType
   * @return a JSON string representing a JSON array of the datatypes matching the keyword
   */
  public String suggest(String keyword, int max, SuggestParam[] searchParams, Boolean includeUnreferencedType);

  /**
   * Return a JSON-formatted list of all types matching the search string.
   *
   * NOTE: this is built for highly specific use case by the datatype picker and likely should not be used by other
   * callers.
   *
   * @param keyword
   *          search term to search on
   * @param max
   *          the maximum number of datatypes to return
   * @param searchParams
   *          parameters to modify the search (see {@link SuggestParam})
   * @param includeUnreferencedType
   * @param filteredTypes
   *          The list of types to filter on from the results
   * @return a JSON string representing a JSON array of the datatypes matching the keyword
   */
  public String suggest(String keyword, int max, SuggestParam[] searchParams, Boolean includeUnreferencedType,
      Long[] filteredTypes);

  /**
   * Returns all of recursive child property types for a datatype.
   *
   * @param parentTypeId
   *          the parent type
   * @return all of the types that are referenced by all the type's properties
   * @throws InvalidTypeException
   */
  public Set<Long> getInstancePropertyTypesRecursive(Long parentTypeId) throws InvalidTypeException;

  /**
   * Returns all of the types that are referenced by a parent type. If parent type has child property types, gets those
   * types too, and so on, recursively.
   *
   * @param parentTypeId
   *          the parent type
   * @return all of the types that are referenced by all the type's properties
   * @throws InvalidTypeException
   */
  public List<Datatype> getReferencedTypes(Long parentTypeId) throws InvalidTypeException;

  /**
   * Returns all of the types that are referenced by a list of parent types. If the parent types have child property
   * types, gets those types too, and so on, recursively.
   *
   * @param parentTypeIds
   *          the parent types
   * @return a List of all of the types that are referenced by all the type's properties
   * @throws InvalidTypeException
   */
  public List<Datatype> getReferencedTypes(Long[] parentTypeIds) throws InvalidTypeException;

  /**
   * Overrides the ExtendedDataTypeProvider lookup by qualified name. The context overload below is
   * deprecated.
   */
  @Override
  public Datatype getTypeByQualifiedName(QName qname);

  @Deprecated
  public Datatype getTypeByQualifiedName(QName qname, TypedValue context);

  /**
   * Plural name, but the method is getTypeByQualifiedNames, not getTypesByQualifiedNames. It takes
   * a QName array and returns a Datatype array.
   */
  @Override
  public Datatype[] getTypeByQualifiedNames(QName[] qname);

  @Deprecated
  public Datatype[] getTypeByQualifiedNames(QName[] qname, TypedValue context);

  /**
   * Takes the target as a type id and returns the result as a new TypedValue reference.
   */
  public TypedValue cast(Long targetType, TypedValue source);

  /**
   * select, update, delete and insert all address into source by the TypedValue[] indices. Only
   * update and insert take a value to place.
   */
  public TypedValue select(TypedValue source, TypedValue[] indices);

  public TypedValue update(TypedValue source, TypedValue[] indices, TypedValue value);

  public TypedValue delete(TypedValue source, TypedValue[] indices);

  public TypedValue insert(TypedValue source, TypedValue[] indices, TypedValue value);

  /**
   * Deactivates the types in the given list.
   *
   * @param instanceTypeIds
   *          the list of type ids to deactivate
   * @return a result list containing the type ids that were successfully deactivated.
   * @throws PrivilegeException
   */
  public ResultList deactivateTypes(Long[] instanceTypeIds) throws PrivilegeException;

  /**
   * Checks if a type with the given external type id (SOAP type id) exists
   *
   * @param externalTypeId
   *          the external type id of the type to find
   * @return null if the type does not exist, or if it does, the internal Datatype object
   */
  @Override
  public Datatype getTypeByExternalTypeId(String externalTypeId);

  /**
   * Returns type ids, not Datatype objects; pass them to getTypes to load the Datatypes.
   */
  public Long[] getWSDLTypes();

  /**
   * Checks if a type with the given external type id (SOAP type id) exists
   *
   * @param externalTypeId
   *          the external type id of the type to find
   * @return null if the type does not exist, or if it does, the internal Datatype object
   */
  @Deprecated
  public Datatype getTypeByExternalTypeId(String externalTypeId, TypedValue localContext);

  /**
   * Returns all of the types that are directly referenced by a parent type. This method does not recursively call to
   * discover child property types.
   *
   * @param parentTypeIds
   *          the parent type
   * @return all of the types that are referenced by all the type's properties
   */
  @Override
  public List<Datatype> getDirectlyReferencedTypes(final Long... parentTypeIds);
}
