/*
 * Holds how a report is shown rather than what it queries. That covers the name and description,
 * the chosen display type and the list of allowed ones, threshold settings, quick filter
 * placement, toolbar options, chart size and legend, and for each chart kind the choice between
 * default and custom configuration. Each custom bar, pie and line configuration is referenced
 * twice: by a numeric id kept out of XML, and by a UUID string that JAXB writes directly from its
 * field. The @ForeignKey annotation on each id getter names the matching UUID field. A JAXB
 * callback empties the supported types before reading, so XML that omits them yields none instead
 * of all eight defaults.
 */
package com.torneno.suiteapi.process.analytics2;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.ForeignKey;
import com.torneno.ix.refs.HasForeignKeys;

import java.io.Serializable;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Display information for a Report object
 */
@XmlType(
    propOrder = {
        "customBarGraphXMLUuid",
        "customPieGraphXMLUuid",
        "customLineGraphXMLUuid",
        "customChartHeight",
        "customChartWidth",
        "customToolbar",
        "description",
        "displayThresholds",
        "displayType",
        "name",
        "quickFilterDisplay",
        "showLegend",
        "showQuickFiltersInToolbar",
        "supportedTypes",
        "thresholdColumnLocalId",
        "thresholdColumnName",
        "thresholds",
        "useCustomToolbar",
        "useDefaultBarGraphXML",
        "useDefaultLineGraphXML",
        "useDefaultPieGraphXML"
    }
)
public class ReportDisplay implements Serializable {
    // Values for _quickFilterDisplay, which defaults to QUICK_FILTER_LINK.
    public final static int QUICK_FILTER_LINK = 0;
    public final static int QUICK_FILTER_DROPDOWN = 1;

    // Display type codes used both for _displayType, which as an unset int defaults to 0
    // (DISPLAY_GRID_TABLE), and for the _supportedTypes list.
    public final static int DISPLAY_GRID_TABLE = 0;
    public final static int DISPLAY_BAR_CHART = 1;
    public final static int DISPLAY_PIE_CHART = 2;
    public final static int DISPLAY_STACKED_CHART = 3;
    public final static int DISPLAY_LINE_CHART = 4;
    public final static int DISPLAY_HORIZONTAL_BAR_CHART = 5;
    public final static int DISPLAY_HORIZONTAL_STACKED_CHART = 6;
    public final static int DISPLAY_GANTT_CHART = 7;

    private String _name;
    private String _description;
    private int _displayType;
    // A new instance supports all eight display types; beforeUnmarshal replaces this with an empty
    // array when reading XML.
    private int[] _supportedTypes = { DISPLAY_GRID_TABLE, DISPLAY_BAR_CHART,
                                        DISPLAY_PIE_CHART, DISPLAY_STACKED_CHART,
                                        DISPLAY_LINE_CHART, DISPLAY_HORIZONTAL_BAR_CHART,
                                        DISPLAY_HORIZONTAL_STACKED_CHART, DISPLAY_GANTT_CHART };

    // Null until set, unlike the filter arrays in ReportData, which start empty.
    private Threshold[] _thresholds;
    // The threshold column is kept both as a local id and as a name; nothing here keeps the two in
    // step.
    private Integer thresholdColumnLocalId;
    private String thresholdColumnName;
    private boolean _displayThresholds = false;

    private int _quickFilterDisplay = QUICK_FILTER_LINK;
    private boolean _showQuickFiltersInToolbar = true;
    // The default flags start true and the custom ids below start null, so a new instance refers
    // to no custom graph configuration.
    private boolean useDefaultBarGraphXML = true;
    private boolean useDefaultPieGraphXML = true;
    private boolean useDefaultLineGraphXML = true;
    private boolean useCustomToolbar = false;
    private Long customBarGraphXMLId = null;
    private Long customPieGraphXMLId = null;
    private Long customLineGraphXMLId = null;
    private String _customToolbar;
    private Integer customChartWidth = null;
    private Integer customChartHeight = null;
    private boolean showLegend = true;

    // Annotated on the field, so JAXB writes these UUIDs without getters. They are the XML form of
    // the custom graph ids below, whose getters are transient.
    @XmlElement
    private String customBarGraphXMLUuid;
    @XmlElement
    private String customPieGraphXMLUuid;
    @XmlElement
    private String customLineGraphXMLUuid;

    public String getDescription() {
        return _description;
    }

    public void setDescription(String description_) {
        _description = description_;
    }

    public boolean getDisplayThresholds() {
        return _displayThresholds;
    }

    public void setDisplayThresholds(boolean displayThresholds_) {
        _displayThresholds = displayThresholds_;
    }

    public int getDisplayType() {
        return _displayType;
    }

    public void setDisplayType(int displayType_) {
        _displayType = displayType_;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name_) {
        _name = name_;
    }

    public int getQuickFilterDisplay() {
        return _quickFilterDisplay;
    }

    public void setQuickFilterDisplay(int quickFilterDisplay_) {
        _quickFilterDisplay = quickFilterDisplay_;
    }

    @XmlElementWrapper(name = "supportedTypes")
    @XmlElement(name = "supportedType")
    public int[] getSupportedTypes() {
        return _supportedTypes;
    }

    // JAXB calls this private callback on each new instance before filling it. Emptying the array
    // means the XML's supportedTypes list alone decides the result, and a document without that
    // element gives an empty array rather than the eight defaults.
    private void beforeUnmarshal(Unmarshaller unmarshaller, Object parent) {
        _supportedTypes = new int[0];
    }

    public void setSupportedTypes(int[] supportedTypes_) {
        _supportedTypes = supportedTypes_;
    }

    @HasForeignKeys(breadcrumb = BreadcrumbText.reportThreshold)
    @XmlElementWrapper(name = "thresholds")
    @XmlElement(name = "threshold")
    public Threshold[] getThresholds() {
        return _thresholds;
    }

    public void setThresholds(Threshold[] thresholds_) {
        _thresholds = thresholds_;
    }

    public Integer getThresholdColumnLocalId() {
        return thresholdColumnLocalId;
    }

    public void setThresholdColumnLocalId(Integer thresholdColumnLocalId_) {
        thresholdColumnLocalId = thresholdColumnLocalId_;
    }

    public String getThresholdColumnName() {
        return thresholdColumnName;
    }

    public void setThresholdColumnName(String thresholdColumnName_) {
        thresholdColumnName = thresholdColumnName_;
    }

    // Nullable foreign key of type content. @XmlTransient keeps the numeric id out of XML, and the
    // annotation names customBarGraphXMLUuid as its UUID field.
    @ForeignKey(type = "content", uuidField = "customBarGraphXMLUuid", breadcrumb = BreadcrumbText.reportBarGraphDisplayCfgDoc, nullable = true)
    @XmlTransient
    public Long getCustomBarGraphXMLId() {
        return customBarGraphXMLId;
    }

    public void setCustomBarGraphXMLId(Long customBarGraphXMLId_) {
        customBarGraphXMLId = customBarGraphXMLId_;
    }

    // Same pairing as the bar graph id, but linked to customPieGraphXMLUuid.
    @ForeignKey(type = "content", uuidField = "customPieGraphXMLUuid", breadcrumb = BreadcrumbText.reportPieChartDisplayCfgDoc, nullable = true)
    @XmlTransient
    public Long getCustomPieGraphXMLId() {
        return customPieGraphXMLId;
    }

    public void setCustomPieGraphXMLId(Long customPieGraphXMLId_) {
        customPieGraphXMLId = customPieGraphXMLId_;
    }

    // Same pairing as the bar graph id, but linked to customLineGraphXMLUuid.
    @ForeignKey(type = "content", uuidField = "customLineGraphXMLUuid", breadcrumb = BreadcrumbText.reportLineGraphDisplayCfgDoc, nullable = true)
    @XmlTransient
    public Long getCustomLineGraphXMLId() {
        return customLineGraphXMLId;
    }

    public void setCustomLineGraphXMLId(Long customLineGraphXMLId) {
        this.customLineGraphXMLId = customLineGraphXMLId;
    }

    public boolean getUseDefaultBarGraphXML() {
        return useDefaultBarGraphXML;
    }

    public void setUseDefaultBarGraphXML(boolean useDefaultBarGraphXML_) {
        useDefaultBarGraphXML = useDefaultBarGraphXML_;
    }

    public boolean getUseDefaultPieGraphXML() {
        return useDefaultPieGraphXML;
    }

    public void setUseDefaultPieGraphXML(boolean useDefaultPieGraphXML_) {
        useDefaultPieGraphXML = useDefaultPieGraphXML_;
    }

    public boolean getUseDefaultLineGraphXML() {
        return useDefaultLineGraphXML;
    }

    public void setUseDefaultLineGraphXML(boolean useDefaultLineGraphXML) {
        this.useDefaultLineGraphXML = useDefaultLineGraphXML;
    }

    public boolean getShowQuickFiltersInToolbar() {
        return _showQuickFiltersInToolbar;
    }

    public void setShowQuickFiltersInToolbar(boolean showQuickFiltersInToolbar_) {
        _showQuickFiltersInToolbar = showQuickFiltersInToolbar_;
    }

    public String getCustomToolbar() {
        return _customToolbar;
    }

    public void setCustomToolbar(String customToolbar_) {
        _customToolbar = customToolbar_;
    }

    // This boolean getter uses the is prefix, which JAXB still maps to the useCustomToolbar
    // property in propOrder.
    public boolean isUseCustomToolbar() {
        return useCustomToolbar;
    }

    public void setUseCustomToolbar(boolean useCustomToolbar_) {
        useCustomToolbar = useCustomToolbar_;
    }

    // Null width and height are the defaults; nothing here checks their range.
    public Integer getCustomChartHeight() {
        return customChartHeight;
    }

    public void setCustomChartHeight(Integer customChartHeight) {
        this.customChartHeight = customChartHeight;
    }

    public Integer getCustomChartWidth() {
        return customChartWidth;
    }

    public void setCustomChartWidth(Integer customChartWidth) {
        this.customChartWidth = customChartWidth;
    }

    public boolean getShowLegend() {
        return showLegend;
    }

    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }
}
