/*
 * Holds one process report's query data, display settings, view code and UI flags, plus a
 * per-report type cache filled from the ids the report refers to. The public cache-filling method
 * collects ids from the data's context objects, base filters, every quick filter item's filters,
 * column drill paths and the display's three custom graph documents, and registers each under a
 * numeric type code. It then has the cache populate itself from the service context, and only
 * after that resolves each drill path's other report, clearing ids that come back null and
 * recording display names for the rest. clone hands the whole object to Cloner.
 */
package com.torneno.suiteapi.process.analytics2;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.HasForeignKeys;
import com.torneno.process.analytics2.display.Cloner;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.process.AppianTypeCache;
import com.torneno.suiteapi.process.TypedVariable;

import java.io.Serializable;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;

/**
 * Entries are bean property names, so the data getter is listed as data even though its element is
 * named metadata, and cache is absent because its getter is XmlTransient.
 */
@XmlType(propOrder = {
    "chartHeight", "chartWidth", "data", "display", "graphSize", "id", "modified", "portletId", "showDisplayOptions", "showEditControls", "showFilters", "showTitle", "showToolbar", "showUserControls", "view", "writeAccess"
  })
public class ProcessReport implements Cloneable, Serializable {
  // Used only to log failed drill-path report lookups as warnings.
  private static final Logger LOG = Logger.getLogger(ProcessReport.class);
  
  // view starts at VIEW_DEFAULT; nothing in this class branches on these codes, and setView stores
  // any int without checking it against them.
  public static final int VIEW_DEFAULT = 0;
  public static final int VIEW_PROCESS = 1;
  public static final int VIEW_TASK = 2;
  public static final int VIEW_PRINT = 3;
  public static final int VIEW_USER = 4;
  public static final int VIEW_GROUP = 5;
  public static final int VIEW_PROCESS_INSTANCES = 6;
  
  private Long _id;
  private int view = VIEW_DEFAULT;
  private boolean writeAccess;
  private boolean showToolbar;
  private boolean modified;
  private boolean showTitle;
  private boolean _showDisplayOptions;
  private Integer _chartHeight;
  private Integer _chartWidth;
  private Integer _graphSize;
  private Long _portletId;
  private Boolean showFilters;
  private Boolean showUserControls;
  private Boolean showEditControls;
  // Data and display start as fresh objects, so their getters return non-null until a setter
  // passes null; the cache-filling method calls getData() without a null check and needs it set.
  private ReportData _data = new ReportData();
  private ReportDisplay _display = new ReportDisplay();
  // Final and built per report, so each report and each Cloner copy carries its own map; it is
  // filled only by the public cache-filling method.
  private final AppianTypeCache cache = new AppianTypeCache();

  /**
   * Deep copy
   */
  @Override
  public ProcessReport clone() {
    // The Cloner result is cast straight back to ProcessReport.
    return (ProcessReport) Cloner.clone(this);
  }
  
  @Deprecated
  public ProcessReport copy() {
    // Gives exactly the same result as clone().
    return clone();
  }
  
  @HasForeignKeys(breadcrumb=BreadcrumbText.SKIP)
  @XmlElement(name = "metadata")
  public ReportData getData() {
    return _data;
  }

  @XmlTransient
  public Map getCache() {
    return cache.getFullMap();
  }

  public void setData(ReportData data_) {
    _data = data_;
  }

  @HasForeignKeys(breadcrumb=BreadcrumbText.SKIP)
  public ReportDisplay getDisplay() {
    return _display;
  }

  public void setDisplay(ReportDisplay display_) {
    _display = display_;
  }

  public Long getId() {
    return _id;
  }

  public void setId(Long id_) {
    _id = id_;
  }
  
  /**
   * Registers the typed constants of the given simple column filters in the type cache.
   */
  private void populateAppianTypeCache(ServiceContext sc_, Filter[] f) {
    for (int i = 0; i < f.length; i++) {
      if (f[i] instanceof SimpleColumnFilter) {
        SimpleColumnFilter scf = (SimpleColumnFilter) f[i];
        if (scf.getConstant() != null) {
          // Codes 4, 27 and 35 are tested before the generic check, so their values never reach
          // the Long cast below. Code 4's value is cast to String.
          if (4 == scf.getConstant().getType().intValue()) {
            cache.addAppianType(new Integer(scf.getConstant().getType().intValue()), (String) scf.getConstant().getValue());
          } else if (27 == scf.getConstant().getType().intValue()) {
              LocalObject value = (LocalObject) scf.getConstant().getValue();
              Integer type = value.getType();
              if (type.equals(ObjectTypeMapping.TYPE_USER)) {
                cache.addAppianType(new Integer(4), value.getStringId());
              } else if (type.equals(ObjectTypeMapping.TYPE_GROUP)) {
                cache.addAppianType(new Integer(5), value.getId());
              }
          } else if (35 == scf.getConstant().getType().intValue()) {
              LocalObject value = (LocalObject) scf.getConstant().getValue();
              Integer type = value.getType();
              if (type.equals(ObjectTypeMapping.TYPE_USER)) {
                cache.addAppianType(new Integer(4), value.getStringId());
              } else if (type.equals(ObjectTypeMapping.TYPE_EMAIL_ADDRESS)) {
                cache.addAppianType(new Integer(34), value.getStringId());
              } else if (type.equals(ObjectTypeMapping.TYPE_GROUP)) {
                cache.addAppianType(new Integer(5), value.getId());
              }
          } else if ( TypedVariable.isAppianType(scf.getConstant().getType().intValue()) ) {
            // Any other code that TypedVariable.isAppianType accepts must hold a Long value, or
            // the cast throws.
            cache.addAppianType(new Integer(scf.getConstant().getType().intValue()), (Long) scf.getConstant().getValue());
          }
        }
      }
    }
  }
  
  // Synchronized because it both adds to the shared cache and may clear drill-path report ids;
  // calls on the same report run one at a time.
  public synchronized void populateAppianTypeCache(ServiceContext sc_) {
    // Fetched up front but only used in the drill-path loop after the cache is populated.
    ProcessAnalyticsService pas = ServiceLocator.getProcessAnalyticsService2(sc_);
    LocalObject[] lo = getData().getContext();
    if (lo != null) {
      for (int i = 0; i < lo.length; i++) {
        // Each context object's ObjectTypeMapping type is first converted to the cache's type
        // code.
        int type = TypedVariable.getTypeFromObjectTypeMappingType(lo[i].getType());
        // types 4 and 34 are keyed by string id, all others by numeric id
        if (type == 4 || type == 34) {
          cache.addAppianType(new Integer(type), lo[i].getStringId());
        } else {
          cache.addAppianType(new Integer(type), lo[i].getId());
        }
      }
    }

    // Base filters, getQuickFilters(), each quick filter's items and each column's drill path are
    // all dereferenced without null checks, so each must be non-null.
    Filter[] f = getData().getBaseFilters();
    populateAppianTypeCache(sc_, f);
    
    // Every quick filter item's filters go through the same private helper as the base filters.
    for(int i =0; i < getData().getQuickFilters().length; i++){
      for (int j =0; j < getData().getQuickFilters()[i].getItems().length; j++){
        populateAppianTypeCache(sc_, getData().getQuickFilters()[i].getItems()[j].getFilters());
      }
    }
    
    for (int i = 0; i < getData().getColumns().length; i++) {
      DrillPath dp = getData().getColumns()[i].getDrillPath();
      // Columns whose drill path points at a dashboard register that id under code 15.
      if (dp.getDashboardId() != null ) {
        cache.addAppianType(new Integer(15), dp.getDashboardId());
      }
    }
    
    // The three graph checks are independent, so a display can add up to three document ids under
    // AT_DOCS.
    if(getDisplay() != null && getDisplay().getCustomBarGraphXMLId() != null) {
      cache.addAppianType(AppianTypeCache.AT_DOCS, getDisplay().getCustomBarGraphXMLId());
    }
    if(getDisplay() != null && getDisplay().getCustomPieGraphXMLId() != null) {
      cache.addAppianType(AppianTypeCache.AT_DOCS, getDisplay().getCustomPieGraphXMLId());
    }
    if(getDisplay() != null && getDisplay().getCustomLineGraphXMLId() != null) {
      cache.addAppianType(AppianTypeCache.AT_DOCS, getDisplay().getCustomLineGraphXMLId());
    }

    // Runs once after every id has been registered, so a single populate covers them all. The
    // drill-path loop below runs after it and writes display names straight into the cache.
    cache.populate(sc_);

    // drill paths to reports that no longer exist are cleared
    for (int i = 0; i < getData().getColumns().length; i++) {
      DrillPath dp = getData().getColumns()[i].getDrillPath();
      if (dp.getOtherReportId() != null ) {
        // Each lookup has its own try, so a failing report logs a warning, keeps its id unchanged,
        // and lets the other columns continue.
        try {
          ProcessReport other = pas.getProcessReport(dp.getOtherReportId());
          if (other == null) {
            dp.setOtherReportId(null);
          } else {
            // Stores the found report's display name under code 13 for that id; a null display on
            // the other report throws inside the try and is only logged.
            cache.setDisplayName(new Integer(13), dp.getOtherReportId(), other.getDisplay().getName());
          }
        } catch (Exception e) {
          LOG.warn(e,e);
        }
      }
    }
  }

  public int getView() {
    return view;
  }

  public void setView(int view_) {
    this.view = view_;
  }

  public boolean getWriteAccess() {
    return writeAccess;
  }

  public void setWriteAccess(boolean writeAccess_) {
    this.writeAccess = writeAccess_;
  }

  public boolean getShowToolbar() {
    return showToolbar;
  }

  public void setShowToolbar(boolean showToolbar_) {
    this.showToolbar = showToolbar_;
  }

  public boolean getShowDisplayOptions() {
    return _showDisplayOptions;
  }

  public void setShowDisplayOptions(boolean showDisplayOptions_) {
    _showDisplayOptions = showDisplayOptions_;
  }

  public boolean getModified() {
    return modified;
  }

  public void setModified(boolean modified_) {
    this.modified = modified_;
  }

  // Chart sizes, graph size and portlet id are boxed, so they stay null until set.
  public Integer getChartHeight(){
    return _chartHeight;
  }

  public void setChartHeight(Integer chartHeight_){
    _chartHeight = chartHeight_;
  }

  public Integer getChartWidth(){
    return _chartWidth;
  }

  public void setChartWidth(Integer chartWidth_){
    _chartWidth = chartWidth_;
  }

  public Integer getGraphSize(){
    return _graphSize;
  }

  public void setGraphSize(Integer graphSize_){
    _graphSize = graphSize_;
  }

  public Long getPortletId(){
    return _portletId;
  }

  public void setPortletId(Long portletId_){
    _portletId = portletId_;
  }

  public boolean getShowTitle() {
    return showTitle;
  }

  public void setShowTitle(boolean showTitle_) {
    showTitle = showTitle_;
  }

  // These three flags are Boolean and start null, unlike the primitive flags, which start false.
  public Boolean getShowFilters() {
    return showFilters;
  }

  public void setShowFilters(Boolean showFilters) {
    this.showFilters = showFilters;
  }

  public Boolean getShowUserControls() {
    return showUserControls;
  }

  public void setShowUserControls(Boolean showUserControls) {
    this.showUserControls = showUserControls;
  }

  public Boolean getShowEditControls() {
    return showEditControls;
  }

  public void setShowEditControls(Boolean showEditControls) {
    this.showEditControls = showEditControls;
  }

  @Override
  public String toString() {
    // Appends data, display and the cache too, so the output grows with the report's contents.
    ToStringBuilder builder = new ToStringBuilder(this)
    .append("reportId", _id)
    .append("view", view)
    .append("writeAccess", writeAccess)
    .append("modified", modified)
    .append("showToolbar", showToolbar)
    .append("showEditControls", showEditControls)
    .append("showUserControls", showUserControls)
    .append("showFilters", showFilters)
    .append("showTitle", showTitle)
    .append("showDisplayOptions", _showDisplayOptions)
    .append("chartHeight", _chartHeight)
    .append("chartWidth", _chartWidth)
    .append("graphSize", _graphSize)
    .append("portletId", _portletId)
    .append("data", _data)
    .append("display", _display)
    .append("cache", cache);
    return builder.toString();
  }
}
