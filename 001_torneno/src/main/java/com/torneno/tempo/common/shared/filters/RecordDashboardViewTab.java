/*
 * A single record dashboard tab, held as a ViewTab with a web link computed at construction and a
 * link rel. A REST feed URI that matches a known template is rewritten to the matching web URL;
 * any other URI is kept as is. The nested Tabs enum maps rels and dashboard names onto the
 * built-in tabs, falls back to CUSTOM_DASHBOARD, and creates instances through getViewTab. Static
 * helpers turn a dashboard URI's template parameters into a record news feed URI.
 */
package com.torneno.tempo.common.shared.filters;

import com.torneno.tempo.common.Constants;
import com.torneno.tempo.common.TempoUris;
import com.torneno.tempo.common.UriTemplateUtils;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

public class RecordDashboardViewTab implements BaseRecordsViewTab {

  /**
   * Defines the tabs on top of the dashboard
   */
  public enum Tabs {
    /**
     * CUSTOM_DASHBOARD has no dashboard name, so name matching never selects it; it is reached
     * only as the fallback.
     */
    SUMMARY(Constants.LinkRel.FILTER_SUMMARY, "summary"), RELATED_ACTIONS(Constants.LinkRel.FILTER_ACTIONS, "actions"), RECORD_NEWS(
        Constants.LinkRel.FILTER_NEWS, "news"), CUSTOM_DASHBOARD(Constants.LinkRel.FILTER_DASHBOARD_PREFIX, null);

    private final Constants.LinkRel rel;
    private final String dashboardName;
    Tabs(Constants.LinkRel rel, String dashbordUrlStub) {
      this.rel = rel;
      this.dashboardName = dashbordUrlStub;
    }

    public boolean isMatchingRel(String stringRel) {
      // The argument must be a prefix of this tab's rel string, not the reverse. Because values()
      // is scanned in declaration order, the first tab that matches wins.
      return stringRel != null && rel.toString().startsWith(stringRel);
    }

    public boolean isMatchingDashboard(String dashboardName) {
      return dashboardName != null && this.dashboardName != null
              && dashboardName.replaceAll("/", "").endsWith(this.dashboardName);
    }

    public boolean isSummaryOrCustomDashboard() {
      return this == SUMMARY || this == CUSTOM_DASHBOARD;
    }

    public String getDashboardName() {
      return dashboardName;
    }

    public static Tabs fromRel(String currentRel) {
      for (Tabs tab : values()) {
        if (tab.isMatchingRel(currentRel)) {
          return tab;
        }
      }

      // A null or unmatched rel yields CUSTOM_DASHBOARD, never null.
      return CUSTOM_DASHBOARD;
    }

    public static Tabs fromDashboardName(String dashboardName) {
      for (Tabs tab : values()) {
        // This uses exact equality, unlike the suffix test in isMatchingDashboard, so "/summary"
        // falls through to CUSTOM_DASHBOARD.
        if (tab.getDashboardName() != null && tab.getDashboardName().equals(dashboardName)) {
          return tab;
        }
      }

      return CUSTOM_DASHBOARD;
    }

    public RecordDashboardViewTab getViewTab(String restLinkToDashboard) {
      return new RecordDashboardViewTab(restLinkToDashboard, rel.toString());
    }
  }

  private final String webHref;
  private final String rel;

  public RecordDashboardViewTab(String restLinkToDashboard, String rel) {
    this.webHref = getWebUriFromFeedUri(restLinkToDashboard);
    this.rel = rel;
  }

  private String getWebUriFromFeedUri(String feedUri) {
    // The related-actions feed template is tried before the record detail template. The parameters
    // matched from the feed URI are expanded into the corresponding web URL template.
    if (UriTemplateUtils.canMatch(TempoUris.Templates.RELATED_ACTIONS_FEED, feedUri)) {
      Map<String, Object> params = TempoUris.Templates.RELATED_ACTIONS_FEED.match(feedUri);
      return TempoUris.Templates.RECORD_ACTIONS_URL.expand(params);
    } else if (UriTemplateUtils.canMatch(TempoUris.Templates.RECORD_DETAIL_VIEW, feedUri)) {
      Map<String, Object> params = TempoUris.Templates.RECORD_DETAIL_VIEW.match(feedUri);
      return TempoUris.Templates.RECORD_DETAIL_URL.expand(params);
    }

    return feedUri;
  }

  @Override
  public ViewTab[] getViewTabs() {
    // Such a tab is not part of a tab list: getViewTabs, getSuffix and getToken return null and
    // isVisible is false, so callers must handle those values.
    return null;
  }

  @Override
  public boolean isVisible() {
    return false;
  }

  @Override
  public String getLinkUrl(ImmutableMap<ViewTab.Parameter, String> parameters) {
    return webHref;
  }

  @Override
  public String getRel() {
    return rel;
  }

  @Override
  public String getSuffix() {
    return null;
  }

  @Override
  public String getToken(ImmutableMap<ViewTab.Parameter, String> parameters) {
    return null;
  }

  /**
   * Returns the record news relative uri for a given dashboard url
   *
   * @param webUri - a relative url of a dashboard
   * @param maxEntriesCount - the maximum number of entries to be returned by the resulting feed uri
   *
   * @return a relative feed uri for a record's news
   */
  public static String getRecordNewsUriFromDashboardRestUri(String webUri, int maxEntriesCount) {
    // The URI is matched against the record detail template; the record id, record type stub and
    // dashboard stub are then read from the result.
    Map<String, Object> parameterMap = TempoUris.Templates.RECORD_DETAIL_VIEW.match(webUri);
    return getRecordNewsUriFromParsedUri(parameterMap, maxEntriesCount);
  }

  public static String getRecordNewsUriFromParsedUri(Map<String, Object> parameterMap, int maxEntriesCount) {
    // Keys missing from the map come back as null and are passed to recordNews as such.
    String recordId = (String) parameterMap.get(TempoUris.Key.OPAQUE_RECORD_ID.getKey());
    String recordTypeStub = (String) parameterMap.get(TempoUris.Key.RECORD_TYPE_STUB.getKey());
    String dashboard = (String) parameterMap.get(TempoUris.Key.DASHBOARD_URL_STUB.getKey());
    return TempoUris.recordNews(recordTypeStub, recordId, dashboard, maxEntriesCount);
  }
}
