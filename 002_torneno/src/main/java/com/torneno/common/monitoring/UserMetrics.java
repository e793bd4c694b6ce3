/*
 * Turns user statistics into one CSV row for the user metrics log. Layout writes Timestamp, then
 * each column label. getStatsAsList emits one value per column constant in the same order, taking
 * the SAML and LDAP counts from AuthGroupStats and the rest from UserStats.
 */
package com.torneno.common.monitoring;

import com.torneno.common.logging.CsvLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public final class UserMetrics {

	private UserMetrics() {

	}

	/**
	 * Declaration order is the column order of header and row alike.
	 */
	public enum UserColumn {
		TOTAL_USERS("Total Users"),
		ACTIVE_USERS("Active Users"),
		ACTIVE_SYSADMINS("Active System Administrators"),
		ACTIVE_SAML_USERS("Active SAML Users"),
		ACTIVE_LDAP_USERS("Active LDAP Users"),
		ACTIVE_TEMPO_USERS("Active Tempo Users");

		private String label;

		UserColumn(String label) {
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
			for (UserColumn column : UserColumn.values()) {
				columns.add(column.getColumnName());
			}
			setColumnNames(StringUtils.join(columns, ","));
			setAddTimestamp(true);
		}
	}

	public static List<Object> getStatsAsList(UserStats userStats, AuthGroupStats authGroupStats) {
		List<Object> dataList = new ArrayList<>();
		for (UserColumn column : UserColumn.values()) {
			dataList.add(getDataForColumn(userStats, authGroupStats, column));
		}
		return dataList;
	}

	private static Object getDataForColumn(UserStats stats, AuthGroupStats authGroupStats, UserColumn column) {
		switch(column) {
		case TOTAL_USERS:
			return stats.getTotalUsers();
		case ACTIVE_USERS:
			return stats.getActiveUsers();
		case ACTIVE_SYSADMINS:
			return stats.getActiveSystemAdmins();
		case ACTIVE_SAML_USERS:
			return authGroupStats.getActiveSamlUsers();
		case ACTIVE_LDAP_USERS:
			return authGroupStats.getActiveLdapUsers();
		case ACTIVE_TEMPO_USERS:
			return stats.getTempoUsers();
		// A constant without a case yields null, so the row keeps one entry per header column.
		default:
			return null;
		}
	}
}
