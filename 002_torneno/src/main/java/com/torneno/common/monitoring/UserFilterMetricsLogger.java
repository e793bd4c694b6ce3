/*
 * Computes statistics on saved user filters from the data store. getUserFilterStats builds a query
 * over every saved filter set, projecting only the search text, user, record type, record view and
 * each filter's facet type id, then hands the rows to createUserFilterStats. That method makes one
 * pass over the rows to gather counts, per-set filter totals and a tally per user and record type,
 * then derives averages, maxima and the median.
 */
package com.torneno.common.monitoring;

import com.appian.data.client.DataClient;
import com.appian.data.client.Query;
import com.torneno.core.expr.AppianScriptContextBuilder;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.stat.Median;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.string.Strings;
import com.torneno.record.domain.FieldCfg;
import com.torneno.record.userFilters.UserFilterStats;
import com.torneno.record.userFilters.generated._UserFilter;
import com.torneno.record.userFilters.generated._UserFilterSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

public class UserFilterMetricsLogger {

	private final DataClient dataClient;

	public UserFilterMetricsLogger(DataClient dataClient) {
		this.dataClient = dataClient;
	}

	UserFilterStats getUserFilterStats() {
		Query queryData = createQueryData();
		List<Map<String, Object>> queryResponse = dataClient.query(queryData);
		return createUserFilterStats(queryResponse);
	}

	private Query createQueryData() {
		return Query.searchSpace(_UserFilterSet._VIEW_REF)
				.projectAll(_UserFilterSet.projection()
						.searchText()
						.userUuid()
						.recordTypeUuid()
						.recordViewUuid()
						.filters(_UserFilter.projection().facetTypeId())
						.build());
	}

	/**
	 * Counts filter sets per (user UUID, record type UUID) pair: the first set for a pair stores
	 * 1, and each later one adds 1.
	 */
	private void updateDataMap(HashMap<Pair<String, String>, Long> dataMap, Map<String, Object> filterSetMap) {
		String userUuid = filterSetMap.get("userUuid").toString();
		String recordTypeUuid = filterSetMap.get("recordTypeUuid").toString();
		Pair<String, String> userAndRecordPair = Pair.of(userUuid, recordTypeUuid);
		Long currentUserAndRecordPair = dataMap.get(userAndRecordPair);
		if (currentUserAndRecordPair == null) {
			dataMap.put(userAndRecordPair, 1L);
		} else {
			dataMap.put(userAndRecordPair, currentUserAndRecordPair + 1L);
		}
	}

	private UserFilterStats createUserFilterStats(List<Map<String, Object>> queryResponse) {
		Long countSavedFiltersSets = (long)queryResponse.size();
		Long countSavedFiltersSetsOnGrids = 0L;
		Long countSavedFiltersListStyle = 0L;
		Long countSavedFiltersDateRangeStyle = 0L;
		Long countSavedFiltersSearchText = 0L;
		Double avgSavedListStylePerSet = 0.0;
		Double avgSavedDateRangeStylePerSet = 0.0;
		Double avgSavedSearchPerset = 0.0;
		Long maxSavedFiltersPerSet = 0L;
		Double medSavedFiltersPerSet = 0.0;
		Double avgSavedFilterSetsPerUserPerRecord = 0.0;
		Long maxSavedFilterSetsPerUserPerRecord = 0L;

		// With no rows every figure stays zero; skipping the block also avoids dividing by zero
		// and calling Collections.max on an empty map, which throws.
		if (countSavedFiltersSets != 0) {
			List<Value<Integer>> numFiltersPerSet = new ArrayList<>();
			HashMap<Pair<String, String>, Long> dataMap = new HashMap<>();
			for (Map<String, Object> filterSet : queryResponse) {
				updateDataMap(dataMap, filterSet);
				// A set counts as on a grid when it has a record view UUID, and as a search when
				// it has search text.
				if (!Strings.isNullOrEmpty(filterSet.get("recordViewUuid").toString())) {
					countSavedFiltersSetsOnGrids++;
				}
				if (!Strings.isNullOrEmpty(filterSet.get("searchText").toString())) {
					countSavedFiltersSearchText++;
				}

				@SuppressWarnings("unchecked")
				List<Map<String, Object>> filtersMap = (List<Map<String, Object>>)filterSet.get("filters");
				Long numFiltersForSet = (long)filtersMap.size();
				numFiltersPerSet.add(Type.INTEGER.valueOf(numFiltersForSet.intValue()));
				if (numFiltersForSet > maxSavedFiltersPerSet) {
					maxSavedFiltersPerSet = numFiltersForSet;
				}

				for (Map<String, Object> filterMap : filtersMap) {
					// CUSTOM_BUCKETS_CLOSED and EXPRESSION facets count as list style and
					// DATE_RANGE as date range style; any other facet type is in neither style
					// count but still in the set's filter total.
					FieldCfg.FacetType facetType = FieldCfg.FacetType.getById(Byte.parseByte(filterMap.get("facetTypeId").toString()));
					if (FieldCfg.FacetType.CUSTOM_BUCKETS_CLOSED.equals(facetType) || FieldCfg.FacetType.EXPRESSION.equals(facetType)) {
						countSavedFiltersListStyle++;
					} else if (FieldCfg.FacetType.DATE_RANGE.equals(facetType)) {
						countSavedFiltersDateRangeStyle++;
					}
				}
			}

			// Each average divides by all sets, including sets without such filters: 3 list-style
			// filters over 4 sets give 0.75.
			avgSavedListStylePerSet = (double)countSavedFiltersListStyle / countSavedFiltersSets;
			avgSavedDateRangeStylePerSet = (double)countSavedFiltersDateRangeStyle / countSavedFiltersSets;
			avgSavedSearchPerset = (double)countSavedFiltersSearchText / countSavedFiltersSets;

			// Example: sets for (A,R), (A,R) and (B,R) give the map {(A,R)=2, (B,R)=1}, so the max
			// is 2 and the average is 3 / 2 = 1.5; the sum over the map always equals the number
			// of sets.
			maxSavedFilterSetsPerUserPerRecord = Collections.max(dataMap.values());
			avgSavedFilterSetsPerUserPerRecord = (double) dataMap.values().stream().mapToLong(Long::longValue).sum() / dataMap.size();

			// The median comes from the expression engine's Median function over the per-set
			// filter counts; if it throws a ScriptException, the median stays 0.0 while the other
			// figures are still returned.
			try {
				Value<Integer>[] numFiltersPerSetValues = numFiltersPerSet.toArray(new Value[0]);
				Median median = new Median();
				Value medianResult = median.eval(EvalPath.init(), numFiltersPerSetValues, AppianScriptContextBuilder.init().build());
				medSavedFiltersPerSet = (Double) medianResult.getValue();
			} catch (ScriptException ignored) { }
		}

		return new UserFilterStats(
				countSavedFiltersSets,
				countSavedFiltersSetsOnGrids,
				countSavedFiltersListStyle,
				countSavedFiltersDateRangeStyle,
				countSavedFiltersSearchText,
				avgSavedListStylePerSet,
				avgSavedDateRangeStylePerSet,
				avgSavedSearchPerset,
				maxSavedFiltersPerSet,
				medSavedFiltersPerSet,
				avgSavedFilterSetsPerUserPerRecord,
				maxSavedFilterSetsPerUserPerRecord);
	}
}
