package com.torneno.tempo.common;

import com.appian.uri.UriTemplateKey;
import com.torneno.tempo.common.shared.filters.NewsViewTabs;
import com.torneno.tempo.common.shared.filters.ViewTab;

import javax.xml.namespace.QName;

/**
 * Names shared by the Tempo servlets, view tabs and feed links: urls, request parameters, header
 * names, link relations and menu items.
 */
public final class Constants {

  private Constants() {
  }

  /** Value of the sort-order parameter for ascending order. */
  public static final String SORT_ORDER_ASCENDING = "asc";

  /** The menu item opened when a request names none: the news feed's "all" tab. */
  public static final ViewTab DEFAULT_MENU_ITEM = NewsViewTabs.HOME;

  /**
   * Tempo urls, relative to the web application's context. Each "%s" is filled, in order, by the
   * values given to {@link #expand(String...)}.
   */
  public enum TempoUrls {
    /**
     * This template has no placeholder, so expand returns it unchanged whatever values are given.
     */
    FEED_API(TempoUris.TEMPO_API),
    USER_FEED_API(TempoUris.TEMPO_API + "?" + TempoUris.Key.USERNAME + "=%s"),
    RECORDS_API("api/feed/record"),
    RECORD_TYPE("api/feed/record?" + TempoUris.Key.RECORD_TYPE + "=%s"),
    /**
     * The value is appended right after "available-actions" with no separator, so it must carry
     * its own "/" or "?" if it needs one.
     */
    AVAILABLE_ACTIONS("api/tempo/open-a-case/available-actions%s"),
    START_FORM("api/tempo/open-a-case/action/%s/form"),
    PROCESS_MODEL("api/tempo/open-a-case/action/%s"),
    PROCESS_MODEL_FAVORITE("api/tempo/open-a-case/action/%s/favorite"),
    USER_AVATAR("api/tempo/user/%s/avatar");

    private final String template;

    TempoUrls(String template) {
      this.template = template;
    }

    /** Fills the placeholders in order; missing values leave the url's tail empty. */
    public String expand(String... values) {
      StringBuilder sb = new StringBuilder();
      int from = 0;
      int i = 0;
      int at;
      // Only "%s" is replaced; any other "%" stays literal, and values go in exactly as given.
      // START_FORM.expand("12") gives "api/tempo/open-a-case/action/12/form".
      while ((at = template.indexOf("%s", from)) >= 0) {
        sb.append(template, from, at);
        // A null or missing value leaves its slot empty wherever it falls, so START_FORM.expand()
        // gives "api/tempo/open-a-case/action//form". Extra values are ignored.
        if (values != null && i < values.length && values[i] != null) {
          sb.append(values[i]);
        }
        i++;
        from = at + 2;
      }
      // This appends whatever text follows the last placeholder, or the whole template when there
      // is none.
      sb.append(template.substring(from));
      return sb.toString();
    }

    @Override
    public String toString() {
      return template;
    }
  }

  /** Request parameters of the feed urls. */
  public enum Params {
    IDS("ids"),
    /**
     * These share their names with the TempoUris keys, so the feed urls and the template keys use
     * the same parameter.
     */
    FAVORITE(TempoUris.Key.FAVORITE.getKey()),
    KUDOS(TempoUris.Key.KUDOS.getKey()),
    PARTICIPATING("p"),
    SEARCH_QUERY(TempoUris.Key.SEARCH_QUERY.getKey()),
    SORT_BY(TempoUris.Key.SORT_BY.getKey()),
    SUBSCRIPTION_STATUS("ss");

    private final String param;

    Params(String param) {
      this.param = param;
    }

    public String getParam() {
      return param;
    }

    @Override
    public String toString() {
      return param;
    }
  }

  /** Request and response headers of the offline (mobile) clients. */
  public enum HeaderNames {
    OFFLINE_CONTEXT("X-Appian-Offline-Context"),
    OFFLINE_TIME_SINCE_LAST("X-Appian-Offline-Time-Since-Last"),
    OFFLINE_GLOBAL_FLAG("X-Appian-Offline-Global"),
    TTL("X-Appian-Ttl");

    private final String header;

    HeaderNames(String header) {
      this.header = header;
    }

    @Override
    public String toString() {
      return header;
    }
  }

  /** Link relations of the Tempo links and view tabs; toString gives the rel. */
  public enum LinkRel {
    ACTION_METADATA("action-metadata"),
    ACTION_LINK("action-link"),
    ATTACHMENT_TEMP("attachment-temp"),
    DOCUMENT_IMAGE("document-image"),
    THUMBNAIL("thumbnail"),
    FILTER_MY_TASKS("filter-assignedtome"),
    FILTER_SENT_BY_ME("filter-sentbyme"),
    FILTER_FAVORITES("filter-starred"),
    TASK_REPORT_PREFIX("filter-report-"),
    FILTER_SUMMARY("filter-summary"),
    FILTER_ACTIONS("filter-actions"),
    FILTER_NEWS("filter-news"),
    FILTER_DASHBOARD_PREFIX("filter-dashboard-"),
    REGIONAL_VIEW_TAB("settings-regional"),
    SUBSCRIPTION_SETTINGS("settings-news"),
    PASSWORD_VIEW_TAB("settings-password"),
    CREDENTIALS_VIEW_TAB("settings-credentials"),
    HEADER_VALUE_REFERER_SCHEDULED("referer-scheduled"),
    HEADER_VALUE_REFERER_FOREGROUND("referer-foreground"),
    HEADER_VALUE_REFERER_REQUESTED("referer-requested"),
    HEADER_VALUE_REFERER_PRESUBMISSION("referer-presubmission");

    private final String rel;

    LinkRel(String rel) {
      this.rel = rel;
    }

    @Override
    public String toString() {
      return rel;
    }
  }

  /** The Tempo menu items; the suffix is the path segment after "tempo/". */
  public enum MenuItem {
    NEWS("news", "menu.news"),
    TASKS("tasks", "menu.tasks"),
    RECORDS("records", "menu.records"),
    REPORTS("reports", "menu.reports"),
    ACTIONS("actions", "menu.actions"),
    /**
     * SETTINGS has no title key, so getTitleBundleKey returns null for it and callers must allow
     * for that.
     */
    SETTINGS("settings", null);

    private final String suffix;
    private final String titleBundleKey;

    MenuItem(String suffix, String titleBundleKey) {
      this.suffix = suffix;
      this.titleBundleKey = titleBundleKey;
    }

    public String getSuffix() {
      return suffix;
    }

    /** The rel, also the value of the menu-item url parameter. */
    public String getRel() {
      // For example, NEWS gives "menu-news".
      return "menu-" + suffix;
    }

    public String getTitleBundleKey() {
      return titleBundleKey;
    }

    @Override
    public String toString() {
      return getRel();
    }
  }

  /** Facet options the task feeds apply by default. */
  public enum FacetOptions {
    STATUS_OPEN("status-open");

    private final String id;

    FacetOptions(String id) {
      this.id = id;
    }

    public String getId() {
      return id;
    }
  }

  /** Methods (path segments) of the subscription servlet. */
  public enum SubscriptionServletMethods {
    SUBSCRIBED_FEEDS("subscribed-feeds"),
    FEEDS_CATALOG("feeds-catalog"),
    CREATE_SUBSCRIPTION("create-subscription");

    private final String method;

    SubscriptionServletMethods(String method) {
      this.method = method;
    }

    @Override
    public String toString() {
      return method;
    }
  }

  /** Keys of the uri templates other components look up. */
  public enum UriTemplateKeys {
    /**
     * The key is built once, when the enum class loads.
     */
    PROCESS_TASK(UriTemplateKey.builder(new QName("http://www.appian.com/ae/types/2009", "Task"))
        .setRel("process-task").build());

    private final UriTemplateKey key;

    UriTemplateKeys(UriTemplateKey key) {
      this.key = key;
    }

    public UriTemplateKey getKey() {
      return key;
    }
  }
}
