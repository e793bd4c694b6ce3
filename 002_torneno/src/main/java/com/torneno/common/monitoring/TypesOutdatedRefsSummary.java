/*
 * Tallies objects with outdated references by object type and turns the tallies into one CSV row.
 * Callers pass each ObjectPrecedents to increment, which bumps one of eight int counters. The
 * nested Layout writes a header of Timestamp plus one name per column constant.
 * getDataMetricsAsList reads the counters back in that same constant order, so each value lines up
 * under its header.
 */
package com.torneno.common.monitoring;

import com.torneno.common.logging.CsvLayout;
import com.torneno.ix.analysis.index.ObjectPrecedents;

import java.util.ArrayList;
import java.util.List;

public class TypesOutdatedRefsSummary {

	private int datastoreCount;
	private int datatypeCount;
	private int expressionRuleCount;
	private int interfaceCount;
	private int processModelCount;
	private int recordTypeCount;
	private int reportCount;
	private int webAPICount;

	/**
	 * Declaration order fixes both the header order in Layout and the value order in
	 * getDataMetricsAsList, so reordering constants changes both together; a new constant also
	 * needs its own case in getDataForColumn.
	 */
	private enum TypesOutdatedRefsSummaryColumn {
		DATA_STORE_COUNT("Data Store Count"),
		DATA_TYPE_COUNT("Data Type Count"),
		EXPRESSION_RULE_COUNT("Expression Rule Count"),
		INTERFACE_COUNT("Interface Count"),
		PROCESS_MODEL_COUNT("Process Model Count"),
		RECORD_TYPE_COUNT("Record Type Count"),
		REPORT_COUNT("Report Count"),
		WEB_API_COUNT("Web API Count");

		private String label;

		private TypesOutdatedRefsSummaryColumn(String label) {
			this.label = label;
		}

		private String getColumnName() {
			return label;
		}

	}

	/**
	 * Maps the precedent's type to exactly one counter; FREEFORM_RULE is counted as an expression
	 * rule.
	 */
	public void increment(ObjectPrecedents op) {
		switch(op.getType()) {
		case DATA_STORE:
			datastoreCount++;
			break;
		case DATA_TYPE:
			datatypeCount++;
			break;
		case FREEFORM_RULE:
			expressionRuleCount++;
			break;
		case INTERFACE:
			interfaceCount++;
			break;
		case PROCESS_MODEL:
			processModelCount++;
			break;
		case RECORD_TYPE:
			recordTypeCount++;
			break;
		// Both report kinds share one counter, so the report column holds their sum.
		case TEMPO_REPORT:
		case TASK_REPORT:
			reportCount++;
			break;
		case WEB_API:
			webAPICount++;
			break;
		// A type with no counter fails loudly instead of going uncounted.
		default:
			throw new IllegalArgumentException("Unexpected type: " + op.getType());
		}
	}

	public int getDatastoreCount() {
		return datastoreCount;
	}

	public int getDatatypeCount() {
		return datatypeCount;
	}

	public int getExpressionRuleCount() {
		return expressionRuleCount;
	}

	public int getInterfaceCount() {
		return interfaceCount;
	}

	public int getProcessModelCount() {
		return processModelCount;
	}

	public int getRecordTypeCount() {
		return recordTypeCount;
	}

	public int getReportCount() {
		return reportCount;
	}

	public int getWebAPICount() {
		return webAPICount;
	}

	public static class Layout extends CsvLayout {

		public Layout() {
			List<String> columns = new ArrayList<String>();
			columns.add("Timestamp");
			for (TypesOutdatedRefsSummaryColumn column : TypesOutdatedRefsSummaryColumn.values()) {
				columns.add(column.getColumnName());
			}
			setColumnNamesList(columns);
			setAddTimestamp(true);
		}
	}

	/**
	 * Returns one value per column constant and no timestamp entry, because the header's Timestamp
	 * column goes with setAddTimestamp(true) in Layout.
	 */
	public List<Object> getDataMetricsAsList() {
		List<Object> dataList = new ArrayList<Object>();
		for (TypesOutdatedRefsSummaryColumn column : TypesOutdatedRefsSummaryColumn.values()) {
			dataList.add(getDataForColumn(column));
		}
		return dataList;
	}

	/**
	 * Picks the counter for one column; the order of cases here does not matter because lookup is
	 * by constant.
	 */
	public Object getDataForColumn(TypesOutdatedRefsSummaryColumn column) {
		switch (column) {

		case DATA_TYPE_COUNT:
			return getDatatypeCount();
		case DATA_STORE_COUNT:
			return getDatastoreCount();
		case EXPRESSION_RULE_COUNT:
			return getExpressionRuleCount();
		case INTERFACE_COUNT:
			return getInterfaceCount();
		case PROCESS_MODEL_COUNT:
			return getProcessModelCount();
		case RECORD_TYPE_COUNT:
			return getRecordTypeCount();
		case REPORT_COUNT:
			return getReportCount();
		case WEB_API_COUNT:
			return getWebAPICount();
		default:
			throw new IllegalArgumentException("Undefined column: " + column);
		}
	}
}
