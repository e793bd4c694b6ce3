/*
 * Runs a query whose fields and values are TypedValue-based against Hibernate through the Teneo
 * EMF mapping, and returns a DataSubset of TypedValues. Each call first runs a Prepare step under
 * a fresh TimedWorkRunner. That step collects every field referenced by the projection, criteria
 * and sort, turns the references into Hibernate field metadata, builds a HibernateQueryExecutor
 * and converts the query into an Object-valued generic query. The generic query then runs with the
 * session defaulting to read-only. The raw rows are either converted eagerly in a timed Transform
 * step or, for projections only, wrapped so each row is converted when it is read. Field values
 * come from the TeneoQueryContext and are fixed for the executor's lifetime.
 */
package com.torneno.type.external.teneoimpl;

import com.torneno.common.query.Column;
import com.torneno.common.query.Criteria;
import com.torneno.common.query.Projection;
import com.torneno.common.query.Query;
import com.torneno.common.query.TypedValueFilter;
import com.torneno.common.query.TypedValueLogicalExpression;
import com.torneno.dataexport.LazyTransformTvDataSubset;
import com.torneno.exceptions.ExceptionHandler;
import com.torneno.rdbms.PerfLogger;
import com.torneno.rdbms.PerformanceLog;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.paging.DataSubset;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.common.paging.SortInfo;
import com.torneno.suiteapi.common.paging.TypedValueDataSubset;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.data.ecore.TypedValueEcoreConverter;
import com.torneno.type.external.FieldRef;
import com.torneno.type.external.QueryExecutor;
import com.torneno.type.external.QueryOptions;
import com.torneno.type.external.SortInfoValidator;
import com.torneno.type.external.config.DataStoreConfig;
import com.torneno.type.external.config.Entity;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EClass;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.metadata.ClassMetadata;

/**
 * Every field is copied from the context or derived once in the constructor, so the executor holds
 * no state that changes between calls; per-call state lives in the work runner and local
 * references.
 */
class TeneoQueryExecutor implements QueryExecutor<TypedValue, TypedValue> {

    private static final Logger LOG = Logger.getLogger(TeneoQueryExecutor.class);

    protected final TeneoQueryContext context;
    protected final TeneoDataStore<?> dataStore;
    protected final DataStoreConfig dataStoreConfig;
    protected final String dataSourceKey;
    protected final String queryName;
    protected final String hbEntityName;

    protected final Entity entity;
    protected final Datatype entityAppianType;
    protected final EClass entityEmfType;
    protected final String idPropertyAppianName;
    protected final Set<String> userGroupUuids;

    protected final PerformanceLog perflog;
    protected final TypeService typeService;
    protected final TypedValueEcoreConverter tvEmfConverter;

    public TeneoQueryExecutor(TeneoQueryContext context) {
        this.context = context;
        this.dataStore = context.dataStore;
        this.dataStoreConfig = context.dataStoreConfig;
        this.dataSourceKey = context.dataSourceKey;
        this.queryName = context.queryName;
        this.hbEntityName = context.hbEntityName;

        this.entity = context.entity;
        this.entityAppianType = context.entityAppianType;
        this.entityEmfType = context.entityEmfType;
        // Can be null; getEmfFieldRefMap checks for that before adding the identifier field to
        // projection queries.
        this.idPropertyAppianName = dataStore.getEntityMapping(entity).getIdPropertyAppianName();
        this.userGroupUuids = context.userGroupUuids;

        this.perflog = context.perflog;
        this.typeService = context.typeService;
        this.tvEmfConverter = dataStore.getTypedValueEmfConverter();
    }

    @Override
    public DataSubset<TypedValue, TypedValue> executeInNewTransaction(final QueryOptions options, final Query<TypedValue> query)
        throws AppianException {
        // The whole query, including preparation and any eager conversion, runs inside one
        // transaction opened by the data store.
        return dataStore.runInTransactionWithNoCheckedException(
            () -> execute(options, query));
    }

    @Override
    public DataSubset<TypedValue, TypedValue> execute(final QueryOptions options, final Query<TypedValue> query)
        throws AppianException {

        // The default behaviour both fetches the total row count and converts every row eagerly
        // before returning.
        return execute(options, query, true, true);
    }

    /**
     * fetchTotalCount is passed straight to the Hibernate executor. doBatchConvertRows set to
     * false is accepted only for projection queries; otherwise executeWithNonBatchedResult throws.
     */
    public DataSubset<TypedValue, TypedValue> execute(final QueryOptions options, final Query<TypedValue> query,
            final boolean fetchTotalCount, final boolean doBatchConvertRows)
            throws AppianException {
        final boolean isProjection = query.isProjection();

        // A new runner per call keeps the Prepare and Transform timings and the perf log entry for
        // this query separate from any other.
        final TimedWorkRunner workRunner = getWorkRunner(query);
        // The anonymous PrepareWork can only capture effectively final locals, so these references
        // act as mutable slots. The runner invokes the work on the calling thread, so they are
        // read back right after run returns.
        final AtomicReference<HibernateQueryExecutor> hbQueryExecutorRef = new AtomicReference<HibernateQueryExecutor>();
        final AtomicReference<Query<Object>> genericQueryRef = new AtomicReference<Query<Object>>();

        workRunner.run(new TimedWorkRunner.PrepareWork<Void>() {
            @Override
            public Void call() throws AppianException {
                // -- step 1 -- collect a list of fields referenced in the query
                final Map<String, EmfFieldRef> appianDotNotationToEmfFieldRef = getEmfFieldRefMap(query, isProjection);

                // -- step 2 -- get field metadata
                final Map<String, FieldMetadata> emfDotNotationToFieldMetadata = toFieldMetadataMap(appianDotNotationToEmfFieldRef.values());
                // Needs the field metadata from step 2, which is why the executor is built inside
                // the Prepare step after the map exists.
                hbQueryExecutorRef.set(getHbQueryExecutor(workRunner, emfDotNotationToFieldMetadata));

                // -- step 3 -- get query, all ready to go
                genericQueryRef.set(toGenericQuery(query, appianDotNotationToEmfFieldRef));
                // The Prepare step produces nothing directly; its outputs are passed back only
                // through the two references.
                return null;
            }
        });

        final HibernateQueryExecutor hbQueryExecutor = hbQueryExecutorRef.get();
        final Query<Object> genericQuery = genericQueryRef.get();

        final Session session = dataStore.getSession();
        // The previous setting is saved so the finally block can restore it even when execution or
        // conversion throws.
        final boolean originalDefaultReadOnly = session.isDefaultReadOnly();
        // Load entities read-only while the query runs; the original setting is restored afterwards
        session.setDefaultReadOnly(true);
        try {
            // The total count is queried only when fetchTotalCount is true.
            final DataSubset<Object,Object> rawResults = hbQueryExecutor.execute(options, genericQuery, fetchTotalCount);
            if (doBatchConvertRows) {
                log("Converting to TypedValues...");

                final DataSubset<TypedValue, TypedValue> convertedResults =
                        workRunner.run(new TimedWorkRunner.TransformWork<DataSubset<TypedValue, TypedValue>>() {
                    @Override
                    public DataSubset<TypedValue, TypedValue> call() throws AppianException {
                        // Convert the rows from objects into TypedValues
                        final TeneoQueryResultConverter resultConverter = getTeneoQueryResultConverter(isProjection, options, query);
                        return convertResults(rawResults, resultConverter, query.getPagingInfo());
                    }
                });

                log("Done converting to TypedValues.");
                // Writes the success perf log with the accumulated timings; only the eager
                // conversion path reaches this call.
                workRunner.done();
                return convertedResults;
            } else {
                return executeWithNonBatchedResult(session, options, query, rawResults, isProjection);
            }
        } finally {
            // Restores the session's original read-only default on every exit: a normal return,
            // the lazy path or an exception.
            session.setDefaultReadOnly(originalDefaultReadOnly);
        }
    }

    /**
     * Returns rows that are converted to TypedValues only when they are read. This is allowed only
     * for projection queries, because whole entities could need lazily loaded data after the
     * transaction closes.
     */
    private DataSubset<TypedValue,TypedValue> executeWithNonBatchedResult(final Session session,
            final QueryOptions options,
            final Query<TypedValue> query, final DataSubset<Object, Object> rawResults, boolean isProjection)
            throws AppianException {
        if (isProjection) {
            // New options are built that keep only the caller's query timeout, with -1 as the
            // other value, instead of reusing the caller's options.
            final TeneoQueryResultConverter resultConverter =
                    getTeneoQueryResultConverter(isProjection, new QueryOptions(-1, options.getQueryTimeout()), query);
            // Evict the raw results from the session before the lazy conversion to TypedValues
            resultConverter.evictResults(session, rawResults.getData());

            // The identifier function may be null when the converter reports no identifiers. The
            // visible-identifiers flag tells the subset whether identifiers are exposed.
            return new LazyTransformTvDataSubset(rawResults,
                (item) -> {
                    return resultConverter.toTypedValue(item);
                },
                getIdentifierConverterFunction(resultConverter, rawResults),
                resultConverter.hasVisibleIdentifiers());
        } else {
            throw new AppianException(new UnsupportedOperationException("Queries without projections are not safe to " +
                    "perform lazy TypedValue transformations on due to the potential for lazily loaded data not being " +
                    "available after the database transaction is closed."));
        }
    }

    /**
     * The perf logger is labelled with the store, entity and query names. The exception handler
     * receives the sort, criteria, entity, query name and data source key so that any failure it
     * reports names the query it came from.
     */
    private TimedWorkRunner getWorkRunner(final Query<TypedValue> query) {
        final PerfLogger queryPerfLogger =
                new QueryPerfLogger(query, dataStoreConfig.getNameForLog(), entity.getName(), queryName, typeService, perflog);
        final ExceptionHandler h = new QueryRuleExceptionHandler(query.getPagingInfo().getSort(), query.getCriteria(), hbEntityName, queryName, dataSourceKey);
        return new TimedWorkRunner(h, queryPerfLogger);
    }

    /**
     * Returns the Hibernate Query Executor
     *
     * @param workRunner Work runner
     * @param emfDotNotationToFieldMetadata emfDotNotationToFieldMetadata
     * @return hibernate Query Executor
     * @throws AppianException AppianException
     */
    private HibernateQueryExecutor getHbQueryExecutor(TimedWorkRunner workRunner,
            Map<String, FieldMetadata> emfDotNotationToFieldMetadata)
            throws AppianException {
        // The Hibernate identifier property name comes from Hibernate's own class metadata for the
        // mapped entity. It can differ from idPropertyAppianName, which is the Appian-side name.
        SessionFactory sf = dataStore.getHbSessionDataStore().getSessionFactory();
        ClassMetadata cm = sf.getClassMetadata(hbEntityName);
        String idPropertyHbName = cm.getIdentifierPropertyName();

        QueryContext hbQueryContext = new QueryContext(queryName, hbEntityName, idPropertyHbName,
                emfDotNotationToFieldMetadata, userGroupUuids);
        // The runner is shared with the Hibernate executor, so this executor can charge its work
        // to the same per-query timings.
        return new HibernateQueryExecutor(dataStore.getSession(), hbQueryContext, workRunner);
    }

    private Query<Object> toGenericQuery(final Query<TypedValue> query,
            final Map<String, EmfFieldRef> appianDotNotationToEmfFieldRef) throws AppianException {
        // The converter rewrites the Appian dot-notation field paths into EMF paths using the
        // references collected in step 1. It also converts TypedValue operands through the shared
        // Ecore converter.
        final QueryConverterTvToEmf converter = new QueryConverterTvToEmf(appianDotNotationToEmfFieldRef, hbEntityName, tvEmfConverter);
        return converter.toGenericQuery(query);
    }

    private DataSubset<TypedValue, TypedValue> convertResults(final DataSubset<?, Object> rawResults,
            final TeneoQueryResultConverter resultConverter, final PagingInfo pagingInfo)
            throws AppianException {
        // toTypedValues enforces the converter's memory cap and turns conversion failures into
        // AppianExceptions that carry the query and entity names.
        final List<TypedValue> tvData = resultConverter.toTypedValues(dataStore.getSession(), rawResults.getData());
        final List<TypedValue> ids = resultConverter.getEntityIdentifiers(rawResults, tvData);
        // The total count is taken from the raw results unchanged, and the paging info is taken
        // from the original query, not from the raw subset.
        return new TypedValueDataSubset(pagingInfo, rawResults.getTotalCount(), tvData, ids);
    }

    /**
     * @param isProjection whether the query is a for projection
     * @param options the query options
     * @param query the query
     * @return the result converter
     */
    private TeneoQueryResultConverter getTeneoQueryResultConverter(final boolean isProjection, final QueryOptions options, final Query<TypedValue> query)
            throws AppianException {
        return TeneoQueryResultConverterFactory.TeneoQueryResultConverterFactoryImpl.createResultConverter(
            context, idPropertyAppianName, isProjection, options, query);
    }

    /**
     * There are three cases. With visible identifiers, each raw row is converted first and the
     * identifier is read from the TypedValue. With hidden identifiers, it is read from the raw
     * object. Without identifiers, null is returned.
     */
    private Function<Object, TypedValue> getIdentifierConverterFunction(
            final TeneoQueryResultConverter resultConverter, final DataSubset<Object, Object> rawResults) {
        if (resultConverter.hasIdentifiers()) {
            if (resultConverter.hasVisibleIdentifiers()) {
               return (item) -> {
                   TypedValue tvItem = resultConverter.toTypedValue(item);
                   return resultConverter.getEntityIdentifier(null, tvItem);
               };
            } else {
                return (item) -> {
                    return resultConverter.getEntityIdentifier(item, null);
                };
            }
        }
        return null;
    }

    private Map<String, EmfFieldRef> getEmfFieldRefMap(final Query<TypedValue> query, boolean isProjection)
            throws AppianException {
        // Keys are Appian dot-notation field paths. The first reference built for a path is kept,
        // and later mentions of the same path are skipped.
        final Map<String, EmfFieldRef> m = Maps.newHashMap();
        // The projection's column aliases are gathered so that a sort entry naming an alias is not
        // resolved as an entity field.
        final Set<String> aliases = Column.getAliasToFieldPathMap(query.getProjection()).keySet();
        if (query.getProjection() != null) {
            collectEmfFieldRefs(query.getProjection(), m);
        }
        if (query.getCriteria() != null) {
            collectEmfFieldRefs(query.getCriteria(), m);
        }
        PagingInfo pagingInfo = query.getPagingInfo();
        if (pagingInfo != null && pagingInfo.getSort() != null) {
            collectEmfFieldRefs(pagingInfo.getSort(), aliases, m);
        }
        // Projection queries always carry the identifier field so results can report entity
        // identifiers. For example, a projection of "name" with identifier "id" ends up with keys
        // "name" and "id". The field is not added when it is already referenced or the identifier
        // name is null.
        if (isProjection && idPropertyAppianName != null && !m.containsKey(idPropertyAppianName)) {
            EmfFieldRef ref = new EmfFieldRef(typeService, entityAppianType, entityEmfType, idPropertyAppianName);
            m.put(idPropertyAppianName, ref);
        }

        return m;
    }

    private void collectEmfFieldRefs(Projection<Column> projection, final Map<String, EmfFieldRef> map)
            throws AppianException {
        // Each column contributes its field path once; a column repeating an already collected
        // path adds nothing.
        for (Column col: projection.getColumns()) {
            String fieldPath = col.getField();
            if (map.get(fieldPath) != null) {
                continue;
            }
            EmfFieldRef ref = new EmfFieldRef(typeService, entityAppianType, entityEmfType, fieldPath);
            map.put(fieldPath, ref);
        }
    }

    private void collectEmfFieldRefs(Criteria criteria, final Map<String, EmfFieldRef> map)
            throws AppianException {
        // Logical expressions are walked recursively down to their filters. Criteria that are
        // neither a logical expression nor a filter add no references.
        if (criteria instanceof TypedValueLogicalExpression) {
            TypedValueLogicalExpression le = (TypedValueLogicalExpression) criteria;
            for (Criteria c:  le.getConditions()) {
                collectEmfFieldRefs(c, map);
            }
        } else if (criteria instanceof TypedValueFilter) {
            TypedValueFilter filter = (TypedValueFilter) criteria;
            String fieldPath = filter.getField();
            if (map.get(fieldPath) != null) {
                return;
            }
            EmfFieldRef ref = new EmfFieldRef(typeService, entityAppianType, entityEmfType, fieldPath);
            map.put(fieldPath, ref);
        }
    }

    /**
     * Skips null entries, blank fields, paths already collected and projection aliases. The
     * remaining sort fields are resolved into FieldRefs by SortInfoValidator before the EMF
     * reference is built.
     */
    private void collectEmfFieldRefs(List<SortInfo> sort, final Set<String> aliases, final Map<String, EmfFieldRef> map)
            throws AppianException {
        for (SortInfo s: sort) {
            if(s == null) continue;

            String fieldPath = s.getField();
            if (!StringUtils.isBlank(fieldPath) && map.get(fieldPath) == null && !aliases.contains(fieldPath)) {
                final List<FieldRef> fieldRefs = SortInfoValidator.getFieldRefs(queryName, entityAppianType.getId(), s, typeService);
                EmfFieldRef emfFieldRef = new EmfFieldRef(typeService, entityAppianType, entityEmfType, fieldRefs);
                map.put(fieldPath, emfFieldRef);
            }
        }
    }

    /**
     * The result is keyed by the EMF full path, not the Appian path, so two Appian paths that
     * resolve to the same EMF path collapse into one entry. isIdentifier is true only for the
     * reference whose full Appian path equals idPropertyAppianName.
     */
    private Map<String, FieldMetadata> toFieldMetadataMap(Collection<EmfFieldRef> emfFieldRefs) {
        final Map<String, FieldMetadata> map = Maps.newHashMap();
        for (EmfFieldRef ref: emfFieldRefs) {
            String fieldPath = ref.getFullPath();
            List<String> fieldPathElements = ref.getFullPathAsList();
            boolean isIdentifier = ref.getFullAppianPath().equals(idPropertyAppianName);
            String containingEntityName = ref.getFeature().getEContainingClass().getName();
            String leafName = ref.getLeafName();
            FieldMetadata fm = new FieldMetadata(fieldPath, fieldPathElements, isIdentifier, ref.isMany(), containingEntityName, leafName);
            map.put(ref.getFullPath(), fm);
        }
        return map;
    }

    /**
     * The parts are concatenated only when debug logging is enabled, so callers pass pieces rather
     * than building a string on every call.
     */
    public static void log(Object... msg) {
        if (LOG.isDebugEnabled()) {
            StringBuilder str = new StringBuilder();
            for (Object o:  msg) {
                str.append(o);
            }
            LOG.debug(str);
        }
    }

}
