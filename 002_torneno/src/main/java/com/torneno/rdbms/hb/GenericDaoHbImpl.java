package com.torneno.rdbms.hb;

import com.torneno.common.persistence.GenericDao;
import com.torneno.common.persistence.PropertiesSubset;
import com.torneno.common.query.Column;
import com.torneno.common.query.Criteria;
import com.torneno.common.query.Filter;
import com.torneno.common.query.LogicalExpression;
import com.torneno.common.query.Projection;
import com.torneno.common.query.Query;
import com.torneno.common.query.Selection;
import com.torneno.common.lucene.LuceneQueryData;
import com.torneno.common.search.EntityMetadata;
import com.torneno.common.search.SearchEngineException;
import com.torneno.common.search.SearchResult;
import com.torneno.core.expr.portable.PortableTypedValue;
import com.torneno.security.auth.SecurityContext;
import com.torneno.suiteapi.common.Provider;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.common.paging.SortInfo;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.hibernate.EntityMode;
import org.hibernate.Session;
import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.metadata.ClassMetadata;

/**
 * The Hibernate DAO of one entity class, the first type argument of the subclass. Entities are
 * addressed by their Hibernate entity name; the id property, the property types and the values are
 * read from the Hibernate metadata. Entities that carry a "uuid" property can be found by it.
 *
 * @param <T> the entity class
 * @param <ID> the class of the entity ids
 */
public abstract class GenericDaoHbImpl<T, ID> implements GenericDao<T, ID> {
  private static final String UUID = "uuid";

  private final DaoContext daoContext;
  private final Class<T> persistentClass;

  protected GenericDaoHbImpl(DaoContext daoContext) {
    this.daoContext = daoContext;
    this.persistentClass = findPersistentClass(getClass());
  }

  @SuppressWarnings("unchecked")
  private static <T> Class<T> findPersistentClass(Class<?> daoClass) {
    // Walks up from the DAO class to the first class whose direct superclass is GenericDaoHbImpl
    // with type arguments, so a subclass of a concrete DAO still finds its entity. An entity type
    // that is a type variable is neither a Class nor a ParameterizedType, so the walk continues
    // and ends in the exception.
    for (Class<?> c = daoClass; c != null && c != Object.class; c = c.getSuperclass()) {
      Type superclass = c.getGenericSuperclass();
      if (superclass instanceof ParameterizedType
          && ((ParameterizedType) superclass).getRawType() == GenericDaoHbImpl.class) {
        Type entityType = ((ParameterizedType) superclass).getActualTypeArguments()[0];
        if (entityType instanceof Class) {
          return (Class<T>) entityType;
        }
        if (entityType instanceof ParameterizedType) {
          // For a generic entity such as Foo<Bar>, the raw class Foo is used.
          return (Class<T>) ((ParameterizedType) entityType).getRawType();
        }
      }
    }
    throw new IllegalStateException(daoClass.getName() + " does not name its entity class");
  }

  /*~~~~~~~~~~~~~~~~~~~~~~~~
   * Context
   *~~~~~~~~~~~~~~~~~~~~~~~~*/

  protected Session getSession() {
    return daoContext.getSessionProvider().getSession();
  }

  protected HbSessionProvider getSessionProvider() {
    return daoContext.getSessionProvider();
  }

  protected SecurityContext getSecurityContext() {
    return daoContext.getSecurityContextProvider().get();
  }

  /**
   * Another DAO that works in the same session for the same caller.
   */
  protected <D extends GenericDao<?, ?>> D getDao(Class<D> daoInterface) {
    return daoContext.getDao(daoInterface);
  }

  protected Class<T> getPersistentClass() {
    return persistentClass;
  }

  private ClassMetadata getClassMetadata() {
    // Metadata is looked up through the current session's factory on every call. An unmapped class
    // fails here, before any query is built.
    ClassMetadata metadata = getSession().getSessionFactory().getClassMetadata(persistentClass);
    if (metadata == null) {
      throw new IllegalStateException("No Hibernate mapping for " + persistentClass.getName());
    }
    return metadata;
  }

  protected String getEntityName() {
    return getClassMetadata().getEntityName();
  }

  protected String getIdentifierPropertyName() {
    return getClassMetadata().getIdentifierPropertyName();
  }

  protected EntityMetadata getEntityMetadata() {
    ClassMetadata metadata = getClassMetadata();
    return new EntityMetadata(persistentClass, metadata.getIdentifierPropertyName(),
        metadata.getIdentifierType().getReturnedClass());
  }

  /**
   * The mapped properties of the entity and their Java classes, the id first. Subclasses add the
   * fields that they index besides.
   */
  protected Map<String, Class<?>> getLuceneFieldTypes() {
    ClassMetadata metadata = getClassMetadata();
    Map<String, Class<?>> types = new HashMap<String, Class<?>>();
    types.put(metadata.getIdentifierPropertyName(), metadata.getIdentifierType().getReturnedClass());
    String[] names = metadata.getPropertyNames();
    org.hibernate.type.Type[] propertyTypes = metadata.getPropertyTypes();
    for (int i = 0; i < names.length; i++) {
      types.put(names[i], propertyTypes[i].getReturnedClass());
    }
    return types;
  }

  /**
   * Runs the Lucene query on the search index of the entity.
   *
   * @return the ids (as strings) of the matching entities
   */
  protected SearchResult<String> executeLuceneQuery(LuceneQueryData luceneQueryData) {
    try {
      return daoContext.getDataSourceManager().getSearchIndexSynchronizer().search(getEntityMetadata(), luceneQueryData);
    } catch (SearchEngineException e) {
      throw new IllegalStateException(e);
    }
  }

  /*~~~~~~~~~~~~~~~~~~~~~~~~
   * GenericDao
   *~~~~~~~~~~~~~~~~~~~~~~~~*/

  @Override
  @SuppressWarnings("unchecked")
  public T get(ID id) {
    if (id == null) {
      return null;
    }
    return (T) getSession().get(getEntityName(), (Serializable) id);
  }

  public List<T> get(Set<ID> ids) {
    if (ids == null || ids.isEmpty()) {
      return new ArrayList<T>();
    }
    return new HibernateCriteriaBuilder(getSession(), getEntityName())
        .property(getIdentifierPropertyName())
        .parameters(ids)
        .getList();
  }

  /**
   * The entities with the given ids, in the order of the ids; ids without an entity are skipped.
   */
  protected LinkedHashMap<ID, T> getOrdered(List<ID> ids) {
    Map<ID, T> byId = new HashMap<ID, T>();
    // The set removes duplicate ids from the query, and the loop below keeps one entry per id at
    // its first position. For example, ids [3, 1, 3] with both entities present give {3, 1}.
    for (T entity : get(new LinkedHashSet<ID>(ids))) {
      byId.put(getId(entity), entity);
    }
    LinkedHashMap<ID, T> ordered = new LinkedHashMap<ID, T>();
    for (ID id : ids) {
      T entity = byId.get(id);
      if (entity != null) {
        ordered.put(id, entity);
      }
    }
    return ordered;
  }

  @SuppressWarnings("unchecked")
  private ID getId(T entity) {
    // The id is read through the metadata, so it does not depend on the name of the id property.
    return (ID) getClassMetadata().getIdentifier(entity, EntityMode.POJO);
  }

  @SuppressWarnings("unchecked")
  public List<T> getAll() {
    return getSession().createCriteria(getEntityName()).list();
  }

  @SuppressWarnings("unchecked")
  protected Set<ID> getAllIds() {
    List<ID> ids = getSession().createCriteria(getEntityName()).setProjection(Projections.id()).list();
    return new LinkedHashSet<ID>(ids);
  }

  @Override
  public long count() {
    return toLong(getSession().createCriteria(getEntityName()).setProjection(Projections.rowCount()).uniqueResult());
  }

  @Override
  @SuppressWarnings("unchecked")
  public ID create(T entity) {
    return (ID) getSession().save(getEntityName(), entity);
  }

  /**
   * Stores new entities, in their order.
   *
   * @return the ids that they were given, in the same order
   */
  protected List<ID> create(Collection<T> entities) {
    List<ID> ids = new ArrayList<ID>();
    for (T entity : entities) {
      ids.add(create(entity));
    }
    return ids;
  }

  @Override
  public void update(T entity) {
    // merged, so that a collection left uninitialized on purpose (FeedDaoHbImpl's role map) keeps
    // what is stored
    getSession().merge(getEntityName(), entity);
  }

  @Override
  @SuppressWarnings("unchecked")
  public T createOrUpdate(T entity) {
    // Returns the managed copy; the argument itself is not attached to the session.
    return (T) getSession().merge(getEntityName(), entity);
  }

  @Override
  public void delete(ID id) {
    // Deleting an id with no entity does nothing.
    T entity = get(id);
    if (entity != null) {
      getSession().delete(getEntityName(), entity);
    }
  }

  @Override
  public void delete(Set<ID> ids) {
    Session session = getSession();
    // Entities are loaded first, so ids without an entity are skipped.
    for (T entity : get(ids)) {
      session.delete(getEntityName(), entity);
    }
  }

  /**
   * Deletes the entities one by one, so that their collections are deleted with them.
   */
  @Override
  public void deleteAll() {
    Session session = getSession();
    for (T entity : getAll()) {
      session.delete(getEntityName(), entity);
    }
  }

  /**
   * Entities of a class that the system makes none of for itself are all deleted; the DAOs of the
   * other classes override this.
   */
  @Override
  public void deleteAllNonSystem() {
    deleteAll();
  }

  /**
   * Deletes the entities whose property has the given value.
   */
  protected void deleteByProperty(String property, Object value) {
    Session session = getSession();
    for (T entity : getListByProperty(property, Collections.singleton(value))) {
      session.delete(getEntityName(), entity);
    }
  }

  public void flush() {
    getSession().flush();
  }

  public void evict(T entity) {
    getSession().evict(entity);
  }

  /*~~~~~~~~~~~~~~~~~~~~~~~~
   * Lookups
   *~~~~~~~~~~~~~~~~~~~~~~~~*/

  /**
   * The entities whose property has one of the given values.
   */
  protected List<T> getListByProperty(String property, Collection<?> values) {
    return new HibernateCriteriaBuilder(getSession(), getEntityName()).property(property).parameters(values).getList();
  }

  @SuppressWarnings("unchecked")
  protected T getByUuid(String uuid) {
    if (uuid == null) {
      return null;
    }
    // uniqueResult throws if more than one entity has this uuid, and returns null if none has it.
    return (T) getSession().createCriteria(getEntityName()).add(Restrictions.eq(UUID, uuid)).uniqueResult();
  }

  protected List<T> getByUuid(Set<String> uuids) {
    return getListByProperty(UUID, uuids);
  }

  /**
   * The uuids of the entities with the given ids, by id; ids without an entity are left out.
   */
  @SuppressWarnings("unchecked")
  protected Map<ID, String> getUuidsFromIds(ID... ids) {
    Map<ID, String> uuids = new LinkedHashMap<ID, String>();
    if (ids == null || ids.length == 0) {
      return uuids;
    }
    List<Object[]> rows = new HibernateCriteriaBuilder(getSession(), getEntityName())
        .property(getIdentifierPropertyName())
        .parameters(Arrays.asList(ids))
        .projections(Projections.projectionList().add(Projections.id()).add(Projections.property(UUID)))
        .getList();
    // The projection puts the id at 0 and the uuid at 1. The map follows the order of the rows
    // returned, not the order of the arguments.
    for (Object[] row : rows) {
      uuids.put((ID) row[0], (String) row[1]);
    }
    return uuids;
  }

  /**
   * The ids of the entities with the given uuids, by uuid; uuids without an entity are left out.
   */
  @SuppressWarnings("unchecked")
  protected Map<String, ID> getIdsFromUuids(String... uuids) {
    Map<String, ID> ids = new LinkedHashMap<String, ID>();
    if (uuids == null || uuids.length == 0) {
      return ids;
    }
    List<Object[]> rows = new HibernateCriteriaBuilder(getSession(), getEntityName())
        .property(UUID)
        .parameters(Arrays.asList(uuids))
        .projections(Projections.projectionList().add(Projections.property(UUID)).add(Projections.id()))
        .getList();
    // Here the uuid is at 0 and the id at 1, the reverse of getUuidsFromIds.
    for (Object[] row : rows) {
      ids.put((String) row[0], (ID) row[1]);
    }
    return ids;
  }

  /**
   * The entities that the current user created, by their "createdBy" property (the user name).
   *
   * @throws UnsupportedOperationException for an entity that does not record its creator
   */
  @SuppressWarnings("unchecked")
  protected List<T> getAllCreatedByMe() {
    // Checked against the mapped property names, so an entity without the property fails with this
    // message instead of a query error.
    if (!hasProperty("createdBy")) {
      throw new UnsupportedOperationException(getEntityName() + " does not record who created it");
    }
    return getSession().createCriteria(getEntityName())
        .add(Restrictions.eq("createdBy", getSecurityContext().getName()))
        .list();
  }

  /**
   * Records who changed the entity and when, in its "updatedBy" (the user name) and "updatedTs"
   * properties, for an entity that has them.
   */
  protected void updateAuditInfo(T entity) {
    ClassMetadata metadata = getClassMetadata();
    // Each property is set only if it is mapped. Nothing is stored here; the caller saves the
    // entity.
    if (hasProperty("updatedBy")) {
      metadata.setPropertyValue(entity, "updatedBy", getSecurityContext().getName(), EntityMode.POJO);
    }
    if (hasProperty("updatedTs")) {
      metadata.setPropertyValue(entity, "updatedTs", new Timestamp(System.currentTimeMillis()), EntityMode.POJO);
    }
  }

  private boolean hasProperty(String property) {
    // Only the mapped non-id properties are searched; the id property never matches.
    return Arrays.asList(getClassMetadata().getPropertyNames()).contains(property);
  }

  /*~~~~~~~~~~~~~~~~~~~~~~~~
   * Counts
   *~~~~~~~~~~~~~~~~~~~~~~~~*/

  protected long getCountByCriteria(DetachedCriteria criteria) {
    // The row count projection replaces any projection the criteria already had.
    return toLong(criteria.getExecutableCriteria(getSession()).setProjection(Projections.rowCount()).uniqueResult());
  }

  /**
   * The number of different values of the property.
   */
  protected long countDistinct(String property) {
    return toLong(getSession().createCriteria(getEntityName())
        .setProjection(Projections.countDistinct(property)).uniqueResult());
  }

  /**
   * The number of different values of the property among the entities whose filter property has
   * the given value (or one of the values of a given collection).
   */
  protected long countDistinctFiltered(String property, String filterProperty, Object filterValue) {
    return countDistinctFiltered(getEntityName(), property, filterProperty, filterValue);
  }

  /**
   * As {@link #countDistinctFiltered(String, String, Object)}, for the entities of another class.
   */
  protected long countDistinctFiltered(String entityName, String property, String filterProperty, Object filterValue) {
    return toLong(getSession().createCriteria(entityName)
        .add(valueRestriction(filterProperty, filterValue))
        .setProjection(Projections.countDistinct(property)).uniqueResult());
  }

  protected long countWherePropertyNotNull(String property) {
    return toLong(getSession().createCriteria(getEntityName())
        .add(Restrictions.isNotNull(property))
        .setProjection(Projections.rowCount()).uniqueResult());
  }

  /**
   * How many entities share the most common value of the property; 0 when there are none.
   */
  protected long getCountOfMostCommonValue(String property) {
    return maxGroupCount(getSession().createCriteria(getEntityName()), property);
  }

  /**
   * As {@link #getCountOfMostCommonValue(String)}, among the entities of a class whose filter
   * property has the given value.
   */
  protected long getCountOfMostCommonValueFiltered(String entityName, String property, String filterProperty,
      Object filterValue) {
    return maxGroupCount(getSession().createCriteria(entityName).add(valueRestriction(filterProperty, filterValue)),
        property);
  }

  @SuppressWarnings("unchecked")
  private static long maxGroupCount(org.hibernate.Criteria criteria, String property) {
    ProjectionList projections = Projections.projectionList()
        .add(Projections.groupProperty(property))
        .add(Projections.rowCount());
    long max = 0;
    for (Object[] row : (List<Object[]>) criteria.setProjection(projections).list()) {
      // All groups are read and the largest count is kept in Java. For example, values a, a, b
      // give groups (a, 2) and (b, 1), so the result is 2. With no rows the result is 0.
      max = Math.max(max, toLong(row[1]));
    }
    return max;
  }

  /**
   * The number of entities for each value of a byte property, by value in ascending order.
   */
  @SuppressWarnings("unchecked")
  protected LinkedHashMap<Byte, Long> getCountsGroupedByByteProperty(String property) {
    ProjectionList projections = Projections.projectionList()
        .add(Projections.groupProperty(property))
        .add(Projections.rowCount());
    TreeMap<Byte, Long> counts = new TreeMap<Byte, Long>();
    for (Object[] row : (List<Object[]>) getSession().createCriteria(getEntityName()).setProjection(projections).list()) {
      // The group of entities whose value is null is left out.
      if (row[0] != null) {
        counts.put(Byte.valueOf(((Number) row[0]).byteValue()), Long.valueOf(toLong(row[1])));
      }
    }
    // The TreeMap sorts the values ascending, and the copy keeps that order.
    return new LinkedHashMap<Byte, Long>(counts);
  }

  private static Criterion valueRestriction(String property, Object value) {
    // A collection becomes IN. Null becomes IS NULL, because SQL equality with NULL is never true.
    // Anything else becomes equality.
    if (value instanceof Collection) {
      return Restrictions.in(property, (Collection<?>) value);
    }
    return value == null ? Restrictions.isNull(property) : Restrictions.eq(property, value);
  }

  private static long toLong(Object count) {
    // Counts may arrive as any Number type; a null result counts as 0.
    return count == null ? 0L : ((Number) count).longValue();
  }

  /*~~~~~~~~~~~~~~~~~~~~~~~~
   * Pages of property values
   *~~~~~~~~~~~~~~~~~~~~~~~~*/

  /**
   * The values of the named properties of the entities with the given uuids, one page of them.
   * The filter criteria count the matching entities; the load criteria load them (with the
   * associations whose values are asked for).
   */
  protected PropertiesSubset getColumnsByUuid(Provider<org.hibernate.Criteria> filterCriteriaProvider,
      Provider<org.hibernate.Criteria> loadCriteriaProvider, Set<String> uuids, PagingInfo pagingInfo,
      List<String> propertyNames) {
    if (uuids == null || uuids.isEmpty()) {
      // A null or empty uuid set returns an empty page without a query. The start index is clamped
      // as it is for a real page, and the total is 0.
      return new PropertiesSubset(propertyNames, Collections.<Object[]>emptyList(), startIndex(pagingInfo), 0);
    }
    Criterion restriction = Restrictions.in(UUID, uuids);
    return getPage(filterCriteriaProvider, loadCriteriaProvider, restriction, pagingInfo, propertyNames);
  }

  /**
   * Runs a query on the entities: its criteria select them, its selection names the properties
   * whose values are returned (all mapped properties when it has none), its paging picks the page
   * and the order.
   *
   * @throws UnsupportedOperationException for criteria or projections other than filters,
   *     logical expressions and selections
   */
  protected PropertiesSubset query(Provider<org.hibernate.Criteria> filterCriteriaProvider,
      Provider<org.hibernate.Criteria> loadCriteriaProvider, Query<?> query) {
    List<String> propertyNames = new ArrayList<String>();
    Projection<?> projection = query.getProjection();
    if (projection == null) {
      // With no projection, the id comes first, followed by every mapped property in metadata
      // order.
      propertyNames.add(getIdentifierPropertyName());
      propertyNames.addAll(Arrays.asList(getClassMetadata().getPropertyNames()));
    } else if (projection instanceof Selection) {
      for (Column column : ((Selection) projection).getColumns()) {
        propertyNames.add(column.getField());
      }
    } else {
      throw new UnsupportedOperationException("Cannot run a " + projection.getClass().getSimpleName() + " on "
          + getEntityName());
    }
    // No criteria means no restriction, so every entity matches.
    Criterion restriction = query.getCriteria() == null ? null : toCriterion(query.getCriteria());
    return getPage(filterCriteriaProvider, loadCriteriaProvider, restriction, query.getPagingInfo(), propertyNames);
  }

  private PropertiesSubset getPage(Provider<org.hibernate.Criteria> filterCriteriaProvider,
      Provider<org.hibernate.Criteria> loadCriteriaProvider, Criterion restriction, PagingInfo pagingInfo,
      List<String> propertyNames) {
    String idProperty = getIdentifierPropertyName();
    // Each provider must return new criteria on every call, because the same restriction and a
    // projection or orders are added to them here.
    org.hibernate.Criteria counting = filterCriteriaProvider.get();
    if (restriction != null) {
      counting.add(restriction);
    }
    // Counts distinct ids, so joins in the filter criteria cannot count an entity twice. The total
    // covers all matches, not just the page.
    int total = (int) toLong(counting.setProjection(Projections.countDistinct(idProperty)).uniqueResult());

    org.hibernate.Criteria loading = loadCriteriaProvider.get();
    if (restriction != null) {
      loading.add(restriction);
    }
    boolean sortedById = false;
    if (pagingInfo != null && pagingInfo.getSort() != null) {
      for (SortInfo sort : pagingInfo.getSort()) {
        loading.addOrder(sort.isAscending() ? Order.asc(sort.getField()) : Order.desc(sort.getField()));
        sortedById |= idProperty.equals(sort.getField());
      }
    }
    // Ascending id is added as the last order unless the caller already sorts by id, so rows that
    // tie on the sort fields keep a stable order across pages.
    if (!sortedById) {
      loading.addOrder(Order.asc(idProperty));
    }
    int startIndex = startIndex(pagingInfo);
    // startIndex has already clamped a negative start to 0.
    if (startIndex > 0) {
      loading.setFirstResult(startIndex);
    }
    // A negative batch size, or no paging at all, loads every row from the start index on.
    if (pagingInfo != null && pagingInfo.getBatchSize() >= 0) {
      loading.setMaxResults(pagingInfo.getBatchSize());
    }
    List<Object[]> rows = new ArrayList<Object[]>();
    for (Object entity : loading.list()) {
      // Each row holds the values in the order of propertyNames.
      Object[] row = new Object[propertyNames.size()];
      for (int i = 0; i < row.length; i++) {
        row[i] = getPropertyValue(entity, propertyNames.get(i));
      }
      rows.add(row);
    }
    return new PropertiesSubset(propertyNames, rows, startIndex, total);
  }

  private static int startIndex(PagingInfo pagingInfo) {
    return pagingInfo == null ? 0 : Math.max(0, pagingInfo.getStartIndex());
  }

  /**
   * The value of a property of an entity; a path such as "feed.name" follows the associations.
   */
  private Object getPropertyValue(Object entity, String path) {
    Object value = entity;
    // Each step finds the metadata of the value's class without initializing a proxy. A null
    // anywhere along the path gives null for the whole path; for example, "feed.name" with no feed
    // gives null.
    for (String property : path.split("\\.")) {
      if (value == null) {
        return null;
      }
      ClassMetadata metadata = getSession().getSessionFactory().getClassMetadata(
          org.hibernate.proxy.HibernateProxyHelper.getClassWithoutInitializingProxy(value));
      // Fails when a step reaches a value that is not a mapped entity, such as a path that
      // continues past a plain property.
      if (metadata == null) {
        throw new IllegalArgumentException("Cannot read " + path + " of " + getEntityName());
      }
      // The id is not among the mapped properties, so it is read separately.
      value = property.equals(metadata.getIdentifierPropertyName())
          ? metadata.getIdentifier(value, EntityMode.POJO)
          : metadata.getPropertyValue(value, property, EntityMode.POJO);
    }
    return value;
  }

  /*~~~~~~~~~~~~~~~~~~~~~~~~
   * Query criteria
   *~~~~~~~~~~~~~~~~~~~~~~~~*/

  private Criterion toCriterion(Criteria criteria) {
    if (criteria instanceof LogicalExpression) {
      LogicalExpression<?> expression = (LogicalExpression<?>) criteria;
      List<Criterion> conditions = new ArrayList<Criterion>();
      for (Criteria condition : expression.getConditions()) {
        conditions.add(toCriterion(condition));
      }
      switch (expression.getOperator()) {
        case OR: {
          Disjunction or = Restrictions.disjunction();
          for (Criterion c : conditions) {
            or.add(c);
          }
          return or;
        }
        // NOT negates the conjunction of all conditions, giving NOT (a AND b), not a negation of
        // each condition.
        case NOT: {
          Conjunction all = Restrictions.conjunction();
          for (Criterion c : conditions) {
            all.add(c);
          }
          return Restrictions.not(all);
        }
        // Any other operator, AND included, joins the conditions with AND.
        default: {
          Conjunction and = Restrictions.conjunction();
          for (Criterion c : conditions) {
            and.add(c);
          }
          return and;
        }
      }
    }
    if (criteria instanceof Filter) {
      return toCriterion((Filter<?>) criteria);
    }
    throw new UnsupportedOperationException("Cannot filter " + getEntityName() + " by " + criteria);
  }

  private static Criterion toCriterion(Filter<?> filter) {
    String field = filter.getField();
    Object value = unwrap(filter.getValue());
    switch (filter.getOperator()) {
      case EQUALS:
        // A null value turns EQUALS into IS NULL and NOT_EQUALS into IS NOT NULL.
        return value == null ? Restrictions.isNull(field) : Restrictions.eq(field, value);
      case NOT_EQUALS:
        return value == null ? Restrictions.isNotNull(field) : Restrictions.ne(field, value);
      case GREATER_THAN:
        return Restrictions.gt(field, value);
      case GREATER_EQUALS_THAN:
        return Restrictions.ge(field, value);
      case LESS_THAN:
        return Restrictions.lt(field, value);
      case LESS_EQUALS_THAN:
        return Restrictions.le(field, value);
      case BETWEEN: {
        // Uses the first two items as the lower and upper bound. A single value gives a one-item
        // list, so get(1) throws.
        List<Object> bounds = toList(value);
        return Restrictions.between(field, bounds.get(0), bounds.get(1));
      }
      case IN:
        // A single value becomes a one-item list, and null becomes an empty one.
        return Restrictions.in(field, toList(value));
      case NOT_IN:
        return Restrictions.not(Restrictions.in(field, toList(value)));
      case IS_NULL:
        return Restrictions.isNull(field);
      case NOT_NULL:
        return Restrictions.isNotNull(field);
      case STARTS_WITH:
        // The value is turned into text with String.valueOf, so null becomes the text "null".
        return new AppianLikeExpression(field, String.valueOf(value), MatchMode.START, true);
      case NOT_STARTS_WITH:
        return Restrictions.not(new AppianLikeExpression(field, String.valueOf(value), MatchMode.START, true));
      case ENDS_WITH:
        return new AppianLikeExpression(field, String.valueOf(value), MatchMode.END, true);
      case NOT_ENDS_WITH:
        return Restrictions.not(new AppianLikeExpression(field, String.valueOf(value), MatchMode.END, true));
      case INCLUDES:
        return new AppianLikeExpression(field, String.valueOf(value), MatchMode.ANYWHERE, true);
      case NOT_INCLUDES:
        return Restrictions.not(new AppianLikeExpression(field, String.valueOf(value), MatchMode.ANYWHERE, true));
      default:
        throw new UnsupportedOperationException("Cannot filter by " + filter.getOperator());
    }
  }

  private static Object unwrap(Object value) {
    // A PortableTypedValue is replaced by the result of its getValue(); other values pass through
    // unchanged.
    return value instanceof PortableTypedValue ? ((PortableTypedValue) value).getValue() : value;
  }

  private static List<Object> toList(Object value) {
    List<Object> list = new ArrayList<Object>();
    if (value instanceof Collection) {
      for (Object item : (Collection<?>) value) {
        list.add(unwrap(item));
      }
    } else if (value != null && value.getClass().isArray()) {
      for (int i = 0; i < Array.getLength(value); i++) {
        list.add(unwrap(Array.get(value, i)));
      }
    } else if (value != null) {
      list.add(value);
    }
    return list;
  }
}
