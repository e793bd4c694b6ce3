/*
 * Builds per-property usage counts for the admin console. It walks every administered
 * configuration and emits one stat for each property whose accessor reports a non-default value. A
 * Collection value counts as its size and any other value counts as 1. A THEMES stat from the
 * theme service bean is appended when its count is positive. AdminConsoleMetricsLogScheduler calls
 * getAdminConsoleStats each period and logs getStatAsList of each stat under the header that
 * Layout declares.
 */
package com.torneno.common.monitoring;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.logging.CsvLayout;
import com.torneno.embedded.backend.EmbeddedSailThemeService;
import com.torneno.suite.cfg.adminconsole.AdministeredConfiguration;
import com.torneno.suite.cfg.adminconsole.administeredproperty.AdministeredProperty;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Objects;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;

public final class AdminConsoleMetrics {
    /**
     * Count used for any non-default value that is not a Collection, so a string, a number or a
     * null value each counts as 1.
     */
    private static final int DEFAULT_NON_LIST_COUNT = 1;
    /**
     * Key for the theme stat; unlike property keys it carries no namespace prefix.
     */
    private static final String THEME_PROPERTY_KEY  = "THEMES";
    /**
     * Read afresh on every getAdminConsoleStats call, so changes to the list given to the
     * constructor show up in later rounds.
     */
    private List<AdministeredConfiguration> administeredConfigurationList;

    public AdminConsoleMetrics(List<AdministeredConfiguration> administeredConfigurationList) {
        this.administeredConfigurationList = administeredConfigurationList;
    }

    /**
     * Declaration order fixes both the header order in Layout and the value order in
     * getStatAsList. A new constant also needs a case in getDataForColumn, or its value is null.
     */
    public enum AdminConsoleMetricColumn {
        PROPERTY("Property"),
        COUNT   ("Count")
        ;

        private String label;
        AdminConsoleMetricColumn(String label) {
            this.label = label;
        }

        public String getColumnName() {
            return label;
        }
    }

    /**
     * Header becomes "Timestamp,Property,Count". Rows from getStatAsList carry only property and
     * count, so the Timestamp column depends on setAddTimestamp(true).
     */
    public static class Layout extends CsvLayout {
        public Layout() {
            List<String> columns = Lists.newArrayList();
            columns.add("Timestamp");
            for (AdminConsoleMetricColumn column : AdminConsoleMetricColumn.values()) {
                columns.add(column.getColumnName());
            }
            setColumnNames(StringUtils.join(columns, ","));
            setAddTimestamp(true);
        }
    }

    /**
     * Example: a non-default list property with 3 elements under namespace "a" and key "b" yields
     * ("a.b", 3), and an empty list yields ("a.b", 0). Default-valued properties add nothing. The
     * theme service is looked up through ApplicationContextHolder on each call, so the application
     * context must be available.
     */
    public List<AdminConsoleMetricStat> getAdminConsoleStats() {
        List<AdminConsoleMetricStat> dataList = Lists.newArrayList();
        for (AdministeredConfiguration administeredConfiguration : administeredConfigurationList) {
            for (AdministeredProperty property : administeredConfiguration) {
                if (!property.getAccessor().isDefaultValue()) {
                    int size = DEFAULT_NON_LIST_COUNT;
                    if (property.getValue() instanceof Collection) {
                        size = ((Collection) property.getValue()).size();
                    }
                    dataList.add(new AdminConsoleMetricStat(getPropertyKeyWithNamespace(administeredConfiguration, property), size));
                }
            }
        }
        EmbeddedSailThemeService themeService = ApplicationContextHolder.getBean(EmbeddedSailThemeService.class);
        // The service count is a long and is narrowed to int for the stat; a count of 0 adds no
        // THEMES row.
        int themeServiceCount = (int)themeService.count();
        if (themeServiceCount > 0) {
            dataList.add(new AdminConsoleMetricStat(THEME_PROPERTY_KEY, themeServiceCount));
        }
        return dataList;
    }

    @VisibleForTesting
    public String getPropertyKeyWithNamespace(
        AdministeredConfiguration administeredConfiguration,
        AdministeredProperty property)
    {
        // Example: namespace "x.y" and key "z" give "x.y.z". StringUtils.join writes a null
        // element as empty text, so a null namespace gives ".z".
        return StringUtils.join(new String[] {administeredConfiguration.getNamespace(), property.getKey()}, ".");
    }

    /**
     * Returns [propertyKey, count], one entry per column in enum order, matching the Property and
     * Count header columns.
     */
    public static List<Object> getStatAsList(AdminConsoleMetricStat metricStat) {
        List<Object> dataList = Lists.newArrayList();
        for (AdminConsoleMetricColumn column : AdminConsoleMetricColumn.values()) {
            dataList.add(getDataForColumn(metricStat, column));
        }
        return dataList;
    }

    private static Object getDataForColumn(AdminConsoleMetricStat stat, AdminConsoleMetricColumn column) {
        switch(column) {
            case PROPERTY:
                return stat.getPropertyKey();
            case COUNT:
                return stat.getCount();
            default:
                // Not reached with the current constants; a new constant without a case would
                // produce a null cell.
                return null;
        }
    }

    /**
     * Immutable value holder; equality on both fields lets lists of stats be compared directly.
     */
    public static class AdminConsoleMetricStat {
        private final String propertyKey;
        private final int    count;

        public AdminConsoleMetricStat(String propertyKey, int count) {
            this.propertyKey = propertyKey;
            this.count = count;
        }

        public String getPropertyKey() {
            return propertyKey;
        }

        public int getCount() {
            return count;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            AdminConsoleMetricStat other = (AdminConsoleMetricStat) obj;
            // Compares count and key, the same two fields hashCode uses, so equal stats hash
            // alike.
            return new EqualsBuilder()
                .append(this.count, other.count)
                .append(this.propertyKey, other.propertyKey)
                .isEquals();
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(propertyKey, count);
        }

        @Override
        public String toString() {
            return "AdminConsoleMetricStat{" +
                "key='" + propertyKey + '\'' +
                ", count=" + count +
                '}';
        }
    }
}
