/*
 * Holds the definition of an analytics report query: its report type and context, ordered columns,
 * base and quick filters, sort settings and paging window. It is bound to XML through JAXB and
 * implements JSONCacheable. Columns live in an insertion-ordered map keyed by each column's string
 * id, so getColumns, getShownColumns and the type-based column pickers all return them in the
 * order setColumns received them. setColumns checks that local ids are unique before it replaces
 * anything, and the two filter methods grow their arrays by one slot per call. isValidContext is a
 * static table of which context types each report type accepts, and the report name and document
 * id are kept out of XML.
 */
package com.torneno.suiteapi.process.analytics2;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.HasForeignKeys;
import com.torneno.suiteapi.common.Constants;
import com.torneno.suiteapi.common.JSONCacheable;
import com.torneno.suiteapi.common.LocalObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang.builder.ToStringBuilder;

@XmlType(
    propOrder = {
        "baseFilters",
        "batchSize",
        "columns",
        "context",
        "contextType",
        "quickFilters",
        "recursive",
        "sortColumnLocalId",
        "sortOrder",
        "startIndex",
        "type"
    }
)
public class ReportData implements JSONCacheable, Serializable {
    // Report type codes stored in _type and checked by isValidContext. The two deprecated codes, 4
    // and 5, have no branch there, so isValidContext returns false for them.
    public final static int REPORT_TYPE_PM = 0;
    public final static int REPORT_TYPE_PROCESS = 1;
    public final static int REPORT_TYPE_TASK = 2;
    public final static int REPORT_TYPE_PMVERSION = 3;
    @Deprecated
    public final static int REPORT_TYPE_EVENTS = 4;
    @Deprecated
    public final static int REPORT_TYPE_ARCHIVED_PROCESS = 5;

    // Context type codes stored in contextType; isValidContext decides which of them each report
    // type accepts.
    public final static int CONTEXT_TYPE_SYSTEM = 0;
    public final static int CONTEXT_TYPE_PROCESS_MODEL = 1;
    public final static int CONTEXT_TYPE_PROCESS_MODEL_VERSION = 2;
    public final static int CONTEXT_TYPE_NODE = 3;
    public final static int CONTEXT_TYPE_PROCESS = 4;
    public final static int CONTEXT_TYPE_CREATED_BY = 5;
    public final static int CONTEXT_TYPE_LAST_MOD_BY = 6;
    public final static int CONTEXT_TYPE_INITIATED_BY = 7;
    public final static int CONTEXT_TYPE_ATTRIBUTED_TO_USER = 8;
    public final static int CONTEXT_TYPE_ASSIGNED_GROUP = 9;
    public final static int CONTEXT_TYPE_TASK_OWNER = 10;
    public final static int CONTEXT_TYPE_GROUP_MEMBERS = 11;

    // Same value as the literal default of _batchSize below; changing one does not change the
    // other.
    public final static int DEFAULT_BATCH_SIZE = 25;

    // As an unset int this is 0, which is REPORT_TYPE_PM, and contextType is likewise 0, which is
    // CONTEXT_TYPE_SYSTEM.
    private int _type;
    private int contextType;
    private LocalObject[] _context;
    // Keyed by Column.getStringId, so getColumnByStringId and getColumnByLocalId are plain map
    // lookups. LinkedHashMap keeps the order in which columns were added.
    private LinkedHashMap<String, Column> _columns = new LinkedHashMap<String, Column>();
    private Filter[] _baseFilters = new Filter[0]; // Never send null
    // Starts empty like _baseFilters so that filter(QuickFilter) can read its length, but
    // setQuickFilters stores null exactly as given.
    private QuickFilter[] _quickFilters = new QuickFilter[0];
    // Defaults to sorting on local id 0 in ascending order.
    private Integer _sortColumnLocalId = new Integer(0);
    private Integer _sortOrder = Constants.SORT_ORDER_ASCENDING;
    private int _batchSize = 25;
    private int _startIndex = 0;
    private boolean recursive = false;

    // never send the following
    private String _reportName;
    private Long _arfDocumentId;

    // @XmlTransient keeps the document id out of XML; it still appears in toString.
    @XmlTransient
    public Long getArfDocumentId() {
        return _arfDocumentId;

    }

    public void setArfDocumentId(final Long arfDocumentId_) {
        _arfDocumentId = arfDocumentId_;
    }

    @XmlTransient
    public String getReportName() {
        return _reportName;

    }

    public void setReportName(final String reportName_) {
        _reportName = reportName_;
    }

    // Pure lookup with no state: for each report type it returns true only for the listed context
    // types. Example: (REPORT_TYPE_PMVERSION, CONTEXT_TYPE_SYSTEM) gives false because version
    // reports accept only CONTEXT_TYPE_PROCESS_MODEL, while (REPORT_TYPE_TASK, CONTEXT_TYPE_NODE)
    // gives true. Unknown and deprecated report types fall to the outer default and return false.
    public static boolean isValidContext(int reportType_, int contextType_) {
        switch (reportType_) {
            case REPORT_TYPE_PM:
                switch (contextType_) {
                    case CONTEXT_TYPE_SYSTEM:
                    case CONTEXT_TYPE_CREATED_BY:
                    case CONTEXT_TYPE_LAST_MOD_BY:
                        return true;
                    default:
                        return false;
                }
            case REPORT_TYPE_PROCESS:
                switch (contextType_) {
                    case CONTEXT_TYPE_SYSTEM:
                    case CONTEXT_TYPE_PROCESS_MODEL:
                    case CONTEXT_TYPE_PROCESS_MODEL_VERSION:
                    case CONTEXT_TYPE_INITIATED_BY:
                        return true;
                    default:
                        return false;
                }
            case REPORT_TYPE_TASK:
                switch (contextType_) {
                    case CONTEXT_TYPE_SYSTEM:
                    case CONTEXT_TYPE_PROCESS_MODEL:
                    case CONTEXT_TYPE_PROCESS_MODEL_VERSION:
                    case CONTEXT_TYPE_NODE:
                    case CONTEXT_TYPE_PROCESS:
                    case CONTEXT_TYPE_ATTRIBUTED_TO_USER:
                    case CONTEXT_TYPE_ASSIGNED_GROUP:
                    case CONTEXT_TYPE_TASK_OWNER:
                    case CONTEXT_TYPE_GROUP_MEMBERS:
                        return true;
                    default:
                        return false;
                }
            case REPORT_TYPE_PMVERSION:
                switch (contextType_) {
                    case CONTEXT_TYPE_PROCESS_MODEL:
                        return true;
                    default:
                        return false;
                }

            default:
                return false;
        }
    }

    // JAXB writes each base filter as the element of its concrete subclass inside a baseFilters
    // wrapper. On reading, only the twelve subclasses listed here are recognised.
    @HasForeignKeys(breadcrumb = BreadcrumbText.reportFilter)
    @XmlElementRefs({
        @XmlElementRef(type = SimpleColumnFilter.class),
        @XmlElementRef(type = LastNDaysFilter.class),
        @XmlElementRef(type = AheadOfScheduleFilter.class),
        @XmlElementRef(type = OutsideNStandardDeviationsFilter.class),
        @XmlElementRef(type = NotYetCompletedFilter.class),
        @XmlElementRef(type = LastNCompletedFilter.class),
        @XmlElementRef(type = CompletedAheadOfScheduleFilter.class),
        @XmlElementRef(type = BehindScheduleFilter.class),
        @XmlElementRef(type = DueTodayFilter.class),
        @XmlElementRef(type = CompletedFilter.class),
        @XmlElementRef(type = RunningFilter.class),
        @XmlElementRef(type = CompletedBehindScheduleFilter.class)
    })
    @XmlElementWrapper(name = "baseFilters")
    public Filter[] getBaseFilters() {
        // Returns the live array, not a copy.
        return _baseFilters;
    }

    public void setBaseFilters(Filter[] baseFilters_) {
        // Null becomes an empty array, so the field is never null and filter(Filter) can always
        // read its length.
        if (baseFilters_ == null) {
            _baseFilters = new Filter[0];
        } else {
            _baseFilters = baseFilters_;
        }
    }

    // Appends one base filter by copying into an array one slot longer, and returns the new
    // filter's index, which is the old length. Example: with 2 filters, the copy has length 3, the
    // new filter goes into slot 2 and 2 is returned. A null argument is appended as is.
    public int filter(Filter filter) {
        int filterCount = _baseFilters.length;
        Filter[] temp = new Filter[filterCount + 1];
        System.arraycopy(_baseFilters, 0, temp, 0, _baseFilters.length);
        temp[_baseFilters.length] = filter;
        _baseFilters = temp;
        return filterCount;
    }

    // Same append as filter(Filter), but for quick filters. If setQuickFilters was given null,
    // reading the length here throws NullPointerException.
    public int filter(QuickFilter filter) {
        int filterCount = _quickFilters.length;
        QuickFilter[] temp = new QuickFilter[filterCount + 1];
        System.arraycopy(_quickFilters, 0, temp, 0, _quickFilters.length);
        temp[_quickFilters.length] = filter;
        _quickFilters = temp;
        return filterCount;
    }

    @HasForeignKeys(breadcrumb = BreadcrumbText.reportColumn)
    @XmlElementWrapper(name = "columns")
    @XmlElement(name = "column")
    public Column[] getColumns() {
        // Builds a new array on each call, in the map's insertion order. Changing the array does
        // not change the report's columns, though the Column objects themselves are shared.
        Collection<Column> cols = _columns.values();
        return cols.toArray(new Column[cols.size()]);
    }

    public void setColumns(Column[] columns_) {
        // Runs before clear, so a duplicate localId throws IllegalStateException and leaves the
        // current columns untouched.
        validateColumnsLocalIdsUniqueness(columns_);

        _columns.clear();
        // A null array leaves the report with no columns, and null entries are skipped. If two
        // columns share a string id, put keeps only the later one.
        if (columns_ != null) {
            for (Column col : columns_) {
                if (null != col) {
                    _columns.put(col.getStringId(), col);
                }
            }
        }
    }

    // Collects local ids in a set and throws on the first id already seen, naming the report in
    // the message. Example: local ids 1, 2, 1 throw at the third column with duplicate 1. A null
    // array and null entries are ignored, and the message shows null as the name if setReportName
    // has not been called.
    private void validateColumnsLocalIdsUniqueness(Column[] columns) {
        if (columns == null) {
            return;
        }
        // localId must be unique within the same report

        Set<Integer> ids = new HashSet<>(columns.length);
        for (Column column : columns) {
            if (column != null) {
                Integer localId = column.getLocalId();
                boolean added = ids.add(localId);
                if (!added) {
                    throw new IllegalStateException("The report \"" + getReportName()
                            + "\" is invalid, columns have the same localId, the duplicate localId found is " + localId);
                }
            }
        }
    }

    @HasForeignKeys(breadcrumb = BreadcrumbText.reportContext)
    @XmlElementWrapper(name = "contexts")
    @XmlElement(name = "context")
    public LocalObject[] getContext() {
        // Returns the stored array as given. It may be null, since neither the field default nor
        // setContext substitutes an empty array.
        return _context;
    }

    public void setContext(LocalObject[] context_) {
        _context = context_;
    }

    @HasForeignKeys(breadcrumb = BreadcrumbText.reportQuickFilter)
    @XmlElementWrapper(name = "quickFilters")
    @XmlElement(name = "quickFilter")
    public QuickFilter[] getQuickFilters() {
        return _quickFilters;
    }

    public void setQuickFilters(QuickFilter[] quickFilters_) {
        _quickFilters = quickFilters_;
    }

    public Integer getSortColumnLocalId() {
        return _sortColumnLocalId;
    }

    public void setSortColumnLocalId(Integer sortColumnLocalId_) {
        _sortColumnLocalId = sortColumnLocalId_;
    }

    public Integer getSortOrder() {
        return _sortOrder;
    }

    public void setSortOrder(Integer sortOrder_) {
        _sortOrder = sortOrder_;
    }

    public int getType() {
        return _type;
    }

    public void setType(int type_) {
        _type = type_;
    }

    public int getContextType() {
        return contextType;
    }

    public void setContextType(int contextType_) {
        contextType = contextType_;
    }

    public Column getColumnByLocalId(Integer localId_) {
        // Converts the local id to the map's string key with Column.getStringId. A null localId_
        // throws NullPointerException on unboxing, and an unknown id returns null.
        return _columns.get(Column.getStringId(localId_.intValue()));
    }

    public Column getColumnByStringId(String stringId_) {
        return _columns.get(stringId_);
    }

    public int getBatchSize() {
        return _batchSize;
    }

    public void setBatchSize(int batchSize_) {
        _batchSize = batchSize_;
    }

    public int getStartIndex() {
        return _startIndex;
    }

    public void setStartIndex(int startIndex_) {
        _startIndex = startIndex_;
    }

    // Walks columns in insertion order, skips hidden columns and those whose string id has no
    // entry in columnTypes_, and keeps those whose Integer type code is 1, 2 or 29. A map value
    // that is not an Integer throws ClassCastException.
    public Column[] getMetricColumns(final Map columnTypes_) {
        List metricColumns = new ArrayList();
        for (String key : _columns.keySet()) {
            final Column c = (Column) _columns.get(key);
            if (!c.getShow()) {
                continue;
            }
            final Integer type = (Integer) columnTypes_.get(c.getStringId());
            if (type == null) {
                continue;
            }
            switch (type.intValue()) {
                case 1: // fall through
                case 2: // fall through
                case 29:
                    if (c.getShow()) {
                        metricColumns.add(c);
                    }
                    break;
                default:
                    break;
            }
        }

        return (Column[]) metricColumns.toArray(new Column[0]);
    }

    // Same walk as getMetricColumns, but keeps shown columns whose type code is 7 or 9.
    public Column[] getDateTimeColumns(final Map columnTypes_) {
        List metricColumns = new ArrayList();
        for (String key : _columns.keySet()) {
            final Column c = (Column) _columns.get(key);
            if (!c.getShow()) {
                continue;
            }
            final Integer type = (Integer) columnTypes_.get(c.getStringId());
            if (type == null) {
                continue;
            }
            switch (type.intValue()) {
                case 7: // fall through
                case 9:
                    if (c.getShow()) {
                        metricColumns.add(c);
                    }
                    break;
                default:
                    break;
            }
        }

        return (Column[]) metricColumns.toArray(new Column[0]);
    }

    @XmlTransient
    public Column[] getShownColumns() {
        List shownColumns = new ArrayList();
        for (String key : _columns.keySet()) {
            final Column c = (Column) _columns.get(key);
            if (c.getShow()) {
                shownColumns.add(c);
            }
        }
        return (Column[]) shownColumns.toArray(new Column[0]);
    }

    @Override
    @XmlTransient
    public HashSet getHiddenAttributes() {
        return null;
    }

    public boolean getRecursive() {
        return recursive;
    }

    public void setRecursive(boolean recursive_) {
        recursive = recursive_;
    }

    @XmlTransient
    public Integer getNextAvailableColumnLocalId() {
        int avail = 0;
        final Collection<Column> cols = _columns.values();
        if (null != cols) {
            for (final Column col : cols) {
                final int current = col.getLocalId();
                if (current >= avail) {
                    avail = current + 1;
                }
            }
        }
        return new Integer(avail);
    }

    private boolean grouping;

    // ORs each column's group flag into the grouping field and returns that field. The field is
    // never reset, so the result also reflects columns seen by earlier calls.
    public boolean hasGrouping() {
        if (null == _columns) {
            return false;
        }
        for (String key : _columns.keySet()) {
            grouping |= _columns.get(key).getGroup();
        }
        return grouping;
    }

    @Override
    public String toString() {
        // Unlike the XML binding, this output includes the report name and document id.
        final ToStringBuilder builder = new ToStringBuilder(this)
                                                                 .append("reportName", _reportName)
                                                                 .append("arfDocumentId", _arfDocumentId)
                                                                 .append("type", _type)
                                                                 .append("contextType", contextType)
                                                                 .append("context", _context)
                                                                 .append("columns", _columns)
                                                                 .append("baseFilters", _baseFilters)
                                                                 .append("quickFilters", _quickFilters)
                                                                 .append("sortColumnLocalId", _sortColumnLocalId)
                                                                 .append("sortOrder", _sortOrder)
                                                                 .append("batchSize", _batchSize)
                                                                 .append("startIndex", _startIndex)
                                                                 .append("recursive", recursive);
        return builder.toString();
    }
}
