/*
 * Turns a UserFilterStats snapshot into one CSV row for the user-filter metrics log. The column
 * enum drives both sides. Layout builds a comma-joined header of Timestamp followed by each column
 * label, and getStatsAsList walks the same constants in declaration order, asking getDataForColumn
 * for each value, so header and values stay aligned. The class holds only static helpers and has a
 * private constructor, so it cannot be instantiated.
 */
package com.torneno.common.monitoring;

import com.torneno.common.logging.CsvLayout;
import com.torneno.record.userFilters.UserFilterStats;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public final class UserFilterMetrics {

	private UserFilterMetrics() {

	}

	/**
	 * Declaration order is the column order in the log; reordering changes header and data
	 * together, and a new constant needs its own case in getDataForColumn.
	 */
	public enum UserFilterColumn {
		COUNT_SAVED_FILTERS_SETS("Count Saved Filters Sets"),
		COUNT_SAVED_FILTERS_SETS_ON_GRIDS("Count Saved Filters Sets On Grids"),
		COUNT_SAVED_FILTERS_LIST_STYLE("Count Saved Filters List Style"),
		COUNT_SAVED_FILTERS_DATE_RANGE_STYLE("Count Saved Filters Date Range Style"),
		COUNT_SAVED_FILTERS_SEARCH_TEXT("Count Saved Filters Search Text"),
		AVG_SAVED_LIST_STYLE_PER_SET("Avg Saved List Style Per Set"),
		AVG_SAVED_DATE_RANGE_STYLE_PER_SET("Avg Saved Date Range Style Per Set"),
		AVG_SAVED_SEARCH_PER_SET("Avg Saved Search Per Set"),
		MAX_SAVED_FILTERS_PER_SET("Max Saved Filters Per Set"),
		MED_SAVED_FILTERS_PER_SET("Median Saved Filters Per Set"),
		AVG_SAVED_FILTER_SETS_PER_USER_PER_RECORD("Avg Saved Filter Sets Per User Per Record"),
		MAX_SAVED_FILTER_SETS_PER_USER_PER_RECORD("Max Saved Filter Sets Per User Per Record");

		private final String label;

		UserFilterColumn(String label) {
			this.label = label;
		}

		public String getColumnName() {
			return label;
		}
	}

	public static class Layout extends CsvLayout {

		public Layout() {
			List<String> columns = new ArrayList<>();
			columns.add("Timestamp");
			for (UserFilterColumn column : UserFilterColumn.values()) {
				columns.add(column.getColumnName());
			}
			setColumnNames(StringUtils.join(columns, ","));
			setAddTimestamp(true);
		}
	}

	/**
	 * Returns one value per column constant, as the stats object reports it, with no timestamp
	 * entry; the header's Timestamp column goes with setAddTimestamp(true) in Layout.
	 */
	public static List<Object> getStatsAsList(UserFilterStats userFilterStats) {
		List<Object> dataList = new ArrayList<>();
		for (UserFilterColumn column : UserFilterColumn.values()) {
			dataList.add(getDataForColumn(userFilterStats, column));
		}
		return dataList;
	}

	private static Object getDataForColumn(UserFilterStats stats, UserFilterColumn column) {
		switch(column) {
		case COUNT_SAVED_FILTERS_SETS:
			return stats.getCountSavedFiltersSets();
		case COUNT_SAVED_FILTERS_SETS_ON_GRIDS:
			return stats.getCountSavedFiltersSetsOnGrids();
		case COUNT_SAVED_FILTERS_LIST_STYLE:
			return stats.getCountSavedFiltersListStyle();
		case COUNT_SAVED_FILTERS_DATE_RANGE_STYLE:
			return stats.getCountSavedFiltersDateRangeStyle();
		case COUNT_SAVED_FILTERS_SEARCH_TEXT:
			return stats.getCountSavedFiltersSearchText();
		case AVG_SAVED_LIST_STYLE_PER_SET:
			return stats.getAvgSavedListStylePerSet();
		case AVG_SAVED_DATE_RANGE_STYLE_PER_SET:
			return stats.getAvgSavedDateRangeStylePerSet();
		case AVG_SAVED_SEARCH_PER_SET:
			return stats.getAvgSavedSearchPerSet();
		case MAX_SAVED_FILTERS_PER_SET:
			return stats.getMaxSavedFiltersPerSet();
		case MED_SAVED_FILTERS_PER_SET:
			return stats.getMedSavedFiltersPerSet();
		case AVG_SAVED_FILTER_SETS_PER_USER_PER_RECORD:
			return stats.getAvgSavedFilterSetsPerUserPerRecord();
		case MAX_SAVED_FILTER_SETS_PER_USER_PER_RECORD:
			return stats.getMaxSavedFilterSetsPerUserPerRecord();
		// A constant without a case contributes null, which keeps the row the same length as the
		// header.
		default:
			return null;
		}
	}
}
