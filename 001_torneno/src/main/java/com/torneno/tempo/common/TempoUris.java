/*
 * Builds relative URI strings for Tempo pages, REST feeds and settings resources by expanding URI
 * templates. The Key enum supplies each placeholder name twice: its toString is spliced into the
 * template text, and getKey names the matching entry in the parameter map, so the two always
 * agree. Templates compiles every template once through the shared factory tf, and TemplateKeys
 * and TemplateContexts pair type QNames with a link relation and a media type. The private expand
 * helpers and the public methods fill parameter maps and call UriTemplate.expand. There is no
 * instance state; all fields are static and set during class initialization.
 */
package com.torneno.tempo.common;

import com.appian.uri.UriTemplate;
import com.appian.uri.UriTemplateFactory;
import com.appian.uri.UriTemplateFactoryImpl;
import com.appian.uri.UriTemplateKey;
import com.torneno.tempo.common.shared.filters.RecordDashboardViewTab;
import com.torneno.type.cdt.DocumentImage;
import com.torneno.type.refs.DocumentRef;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Contains all of the URI templates for the Tempo UI.  Each template defines a particular webpage or RESTful service.
 * <p/>
 * For example, {@link Templates#RECORD_DETAIL_VIEW} represents the URI of the record detail web page.
 */
@Deprecated
public class TempoUris {

  /**
   * Feed base path. Only TEMP_RECORD_NEWS_TEMPLATE reads this constant; the task and user feed
   * templates spell out the same path as literals, so changing it affects RECORD_NEWS alone.
   */
  public static final String TEMPO_API = "api/feed/tempo";
  /**
   * View tab that recordTypeListView always passes, so that method never lets a caller choose the
   * tab.
   */
  private static final String DEFAULT_VIEWTAB = "all";

  /**
   * Keys for looking up various Tempo template parameters.
   */
  public enum Key {
    OPAQUE_RECORD_ID("opaqueRecordId"),
    RECORD_TYPE("ru"), // Used for filtering feeds to records of a given type
    SEARCH_QUERY("q"),
    OPAQUE_RELATED_ACTION_ID("opaqueRelatedActionId"),
    RELATED_ACTION_ID("relatedActionId"),
    URL_STUB("urlStub"), // Report url stub
    RECORD_TYPE_STUB("recordTypeStub"),
    RECORD_ID("recordId"),
    OPAQUE_CONTENT_ID("opaqueContentId"),
    CONTENT_MAX_WIDTH("contentMaxWidth"),
    CONTENT_MAX_HEIGHT("contentMaxHeight"),
    MAX_WIDTH("maxWidth"),
    MAX_HEIGHT("maxHeight"),
    CONTENT_DENSITY("contentDensity"),
    VIEW_TAB("viewTab"),
    DASHBOARD_URL_STUB("dashboardUrlStub"),
    OPAQUE_RECORD_REF_ID("opaqueRecordReferenceId"),
    OPAQUE_TASK_ID("opaqueTaskId"),
    MENU_ITEM("m"),
    CATEGORY("t"),
    COUNT("c"),
    SORT_BY("s"),
    FAVORITE("f"),
    KUDOS("k"),
    DEFAULT_FACETS("defaultFacets"),
    ME("me"),
    FACETS("facets"),
    FEED_ENTRY_ID("feedEntryId"),
    TASK_REPORT("tr"),
    USERNAME("user"),
    IRI_TYPE("iriType"),
    OPAQUE_SYSTEM_KEY("opaqueSystemKey"),
    OPAQUE_ACTION_ID("opaqueActionId"),

    FILE_UPLOAD_IDENTIFIER("instId"),
    FILE_UPLOAD_ORIGIN("origin");

    /**
     * Read only by isValidSortParameter, which scans it in a linear loop, so the order of the six
     * entries has no effect.
     */
    private static final Key[] TASK_SORT_FEED_KEYS = {MENU_ITEM, CATEGORY, SORT_BY, ME, FAVORITE, COUNT};

    /**
     * Serves as both the placeholder name inside template text and the query parameter name
     * emitted for {?...} expressions. Renaming it changes the generated URIs, not only the
     * lookups.
     */
    private final String key;

    Key(String key) {
      this.key = key;
    }

    public String getKey() {
      return key;
    }

    @Override
    public String toString() {
      // Returning the raw key lets templates be built by string concatenation. For example, "{" +
      // Key.URL_STUB + "}" yields "{urlStub}", the same name that getKey puts into the parameter
      // map.
      return key;
    }
  }

  /**
   * Famous URIs templates. Each template defines a feed (REST service) or page (HTML page) or static resource.
   */
  @Deprecated
  public static final class Templates {
    /**
     * Expanded by uiContainerView. For example, a stub of "sales" gives
     * "rest/a/uicontainer/latest/sales/view".
     */
    @Deprecated
    public static final UriTemplate UI_CONTAINER_VIEW = tf.build("rest/a/uicontainer/latest/{" + Key.URL_STUB + "}/view");
    /**
     * The {?q} form turns the named parameter into a query string. reportListFeed expands this
     * template with an empty map, and reportListSearch supplies q.
     */
    @Deprecated
    public static final UriTemplate REPORT_LIST_FEED = tf.build("rest/a/uicontainer/latest/reports{?" + Key.SEARCH_QUERY + "}");
    public static final UriTemplate REPORT_LIST_SEARCH_URL = tf.build("tempo/reports/search/{" + Key.SEARCH_QUERY + "}");
    @Deprecated
    public static final UriTemplate REPORT_LIST_FEED_URL = tf.build("tempo/reports");
    public static final UriTemplate REPORT_DETAIL_FEED = tf.build("rest/a/uicontainer/latest/report/{" + Key.URL_STUB + "}");
    @Deprecated
    public static final UriTemplate REPORT_DETAIL_URL = tf.build("tempo/reports/view/{" + Key.URL_STUB + "}");
    @Deprecated
    public static final UriTemplate RECORD_REF_DETAIL_VIEW = 
        tf.build("rest/a/record/latest/{"+Key.OPAQUE_RECORD_REF_ID+"}" + "/dashboards" + "/{" + Key.DASHBOARD_URL_STUB + "}");
    /**
     * Shared by recordDetailView, recordSummaryDetailView, recordBodyUrl and, through delegation,
     * recordFeed. Each caller supplies all three placeholders: type stub, opaque record id and
     * dashboard stub.
     */
    @Deprecated
    public static final UriTemplate RECORD_DETAIL_VIEW = 
        tf.build("rest/a/record/latest/{" + Key.RECORD_TYPE_STUB + "}" +"/{"+Key.OPAQUE_RECORD_ID+"}" + "/dashboards" + "/{" + Key.DASHBOARD_URL_STUB + "}");
    @Deprecated
    public static final UriTemplate RECORD_REF_DETAIL_URL = tf.build("records/item/{" + Key.OPAQUE_RECORD_REF_ID + "}/view/{" + Key.DASHBOARD_URL_STUB + "}");
    @Deprecated
    public static final UriTemplate RECORD_DETAIL_URL = tf.build("records/type/{" + Key.RECORD_TYPE_STUB + "}/item/{" + Key.OPAQUE_RECORD_ID + "}/view/{" + Key.DASHBOARD_URL_STUB + "}");
    @Deprecated
    public static final UriTemplate RECORD_ACTIONS_URL = tf.build("records/type/{" + Key.RECORD_TYPE_STUB + "}/item/{" + Key.OPAQUE_RECORD_ID + "}/actions");
    @Deprecated
    public static final UriTemplate SUBSCRIPTION_SETTINGS = tf.build("rest/a/settings/latest/subscriptions");
    @Deprecated
    public static final UriTemplate REGIONAL_SETTINGS = tf.build("rest/a/settings/latest/regional");
    @Deprecated
    public static final UriTemplate PASSWORD_SETTING = tf.build("rest/a/settings/latest/password");
    @Deprecated
    public static final UriTemplate RECORD_HEADER = tf.build("rest/a/record/latest/{"+Key.RECORD_TYPE_STUB+"}/{"+Key.OPAQUE_RECORD_ID+"}/dashboards" + "/{" + Key.DASHBOARD_URL_STUB + "}" + "/header");
    @Deprecated
    public static final UriTemplate RELATED_ACTION_EXECUTE = tf.build("rest/a/record/latest/{" + Key.RECORD_TYPE_STUB + "}/{" + Key.OPAQUE_RECORD_ID + "}/actions/{" + Key.OPAQUE_RELATED_ACTION_ID + "}");
    @Deprecated
    public static final UriTemplate RELATED_ACTIONS_FEED = tf.build("rest/a/record/latest/{" + Key.RECORD_TYPE_STUB + "}/{" + Key.OPAQUE_RECORD_ID + "}/actions");
    @Deprecated
    public static final UriTemplate RELATED_RECORDS_PROPERTIES_FEED = tf.build("rest/a/record/latest/newsRelatedRecords/{" + Key.FEED_ENTRY_ID + "}");
    @Deprecated
    public static final UriTemplate RECORD_TYPE_LIST_VIEW_URL = tf.build("tempo/records/type/{" + Key.RECORD_TYPE_STUB + "}/view/{" + Key.VIEW_TAB + "}");
    @Deprecated
    public static final UriTemplate RECORD_TYPE_LIST_SEARCH_URL = tf.build("tempo/records/type/{" + Key.RECORD_TYPE_STUB + "}/search/{" + Key.SEARCH_QUERY + "}");


    // Query parts of the record news feed template (RECORD_NEWS)
    public static final String TEMP_RECORD_NEWS_TEMPLATE_CATEGORY = Key.CATEGORY+ "=" +
        Joiner.on(',').join(
            ImmutableSet.of(FeedEntryCategory.BUSINESS_EVENT.getCategory(), FeedEntryCategory.SYSTEM_EVENT.getCategory(),
                FeedEntryCategory.MESSAGE.getCategory(), FeedEntryCategory.POST.getCategory()));
    @Deprecated
    public static final String TEMP_RECORD_NEWS_TEMPLATE_MENU_ITEM = Key.MENU_ITEM+ "=" + Constants.MenuItem.RECORDS.toString();
    @Deprecated
    public static final String TEMP_RECORD_NEWS_TEMPLATE_SORT_BY_NEWEST = Key.SORT_BY+ "=" + SortBy.MOD_TIME_NEWEST_FIRST.getKey();
    /**
     * Concatenates to
     * "recordTypeStub={recordTypeStub}&opaqueRecordId={opaqueRecordId}&dashboardUrlStub={dashboardUrlStub}&c={c}".
     * Both the parameter names and the placeholders come from Key, so the map keys that recordNews
     * builds match these placeholders.
     */
    @Deprecated
    public static final String TEMP_RECORD_NEWS_TEMPLATE_RECORD_PARAMS = 
        Key.RECORD_TYPE_STUB+ "={"+Key.RECORD_TYPE_STUB+"}&"+
        Key.OPAQUE_RECORD_ID+ "={"+Key.OPAQUE_RECORD_ID+"}&"+
        Key.DASHBOARD_URL_STUB+ "={"+Key.DASHBOARD_URL_STUB+"}&"+
        Key.COUNT+ "={"+Key.COUNT+"}";

    /**
     * The "?" here is literal text, not a {?...} expression. The category, menu-item and sort
     * parts are therefore fixed, and only the four placeholders in the record params vary. The
     * category part joins the four category strings with commas in the order listed; ImmutableSet
     * keeps that order and collapses any duplicates.
     */
    private static final String TEMP_RECORD_NEWS_TEMPLATE =
        TEMPO_API+
            "?" + TEMP_RECORD_NEWS_TEMPLATE_CATEGORY +
            "&" + TEMP_RECORD_NEWS_TEMPLATE_MENU_ITEM +
            "&" + TEMP_RECORD_NEWS_TEMPLATE_SORT_BY_NEWEST +
            "&" + TEMP_RECORD_NEWS_TEMPLATE_RECORD_PARAMS;

    /**
     * Built after the string constants above it because static fields initialize in textual order.
     * Moving this declaration above TEMP_RECORD_NEWS_TEMPLATE would pass null to tf.build.
     */
    @Deprecated
    public static final UriTemplate RECORD_NEWS = TempoUris.tf.build(TEMP_RECORD_NEWS_TEMPLATE);



    /**
     * The ";maxWidth=", ";maxHeight=" and ";imageDensity=" segments are literal text, and only the
     * values inside braces are substituted. thumbnail fills all four placeholders.
     */
    @Deprecated
    public static final UriTemplate THUMBNAIL = 
        tf.build("rest/a/content/latest/{" + Key.OPAQUE_CONTENT_ID + "}/thumbnail/o;maxWidth={" + Key.CONTENT_MAX_WIDTH + "};maxHeight={" + Key.CONTENT_MAX_HEIGHT + "};imageDensity={" + Key.CONTENT_DENSITY+ "}");
    @Deprecated
    public static UriTemplate TASK = tf.build("tempo/tasks/item/{" + Key.OPAQUE_TASK_ID + "}");
    @Deprecated
    public static final UriTemplate CONTENT_FILE = tf.build("rest/a/content/latest/{" + Key.OPAQUE_CONTENT_ID + "}/o");
    /**
     * Shared by myTasksUri, tasksSentByMeUri and favoriteTasksUri. Each method supplies only a
     * subset of these eight names.
     */
    @Deprecated
    public static final UriTemplate TASKS_SORTED_CLIENT = 
        tf.build("api/feed/tempo{?" + Key.MENU_ITEM + "," + Key.CATEGORY + "," +
                            Key.SORT_BY + "," + Key.DEFAULT_FACETS + "," + Key.ME + "," + Key.FAVORITE + "," + Key.FACETS + "," + Key.COUNT + "}");
    /**
     * recordTypeFeed supplies only ru, leaving q and facets without values.
     */
    @Deprecated
    public static final UriTemplate RECORD_TYPE_FEED = tf.build("api/feed/record{?" + Key.RECORD_TYPE + "," + Key.SEARCH_QUERY + "," + Key.FACETS + "}");
    
    // Feed queries
    @Deprecated
    public static final UriTemplate TASKS_REPORT = tf.build("api/feed/tempo{?" + Key.MENU_ITEM + "," + Key.CATEGORY + ","
      + Key.TASK_REPORT + "}");

    @Deprecated
    public static final UriTemplate USER_IRI = tf.build("urn:appian:tempo:{" + Key.IRI_TYPE + "}:{" + Key.USERNAME + "}");
    @Deprecated
    public static final UriTemplate USER_ABOUT_FEED = tf.build("api/feed/tempo?uid={" + Key.USERNAME + "}&t=e,b,x,f&m=menu-profile");
    @Deprecated
    public static final UriTemplate USER_ABOUT_PAGE = tf.build("rest/a/user/latest/{" + Key.USERNAME + "}/about");

    @Deprecated
    public static final UriTemplate EXTERNAL_SYSTEMS_LIST_VIEW_FEED = tf.build("rest/a/settings/latest/credentials");
    @Deprecated
    public static final UriTemplate EXTERNAL_SYSTEMS_DETAIL_VIEW_FEED = tf.build("rest/a/settings/latest/credentials/{" + Key.OPAQUE_SYSTEM_KEY + "}");
    @Deprecated
    public static final UriTemplate EXTERNAL_SYSTEMS_DETAIL_VIEW_URL = tf.build("tempo/settings/credentials/{" + Key.OPAQUE_SYSTEM_KEY + "}");

    /**
     * The {/...} form contributes its own leading slash, so the literal path ends at "item" with
     * no trailing slash.
     */
    @Deprecated
    public static final UriTemplate ACTION = tf.build("tempo/actions/item{/" + Key.OPAQUE_ACTION_ID + "}");
    @Deprecated
    public static final UriTemplate ACTION_VALIDATE = tf.build("api/tempo/open-a-case/action{/" + Key.OPAQUE_ACTION_ID + "}");
  }

  /**
   * Template keys for action metadata and action links.
   */
  public static final class TemplateKeys {

    /**
     * Each key pairs a type QName with a link relation and the "application/json" media type. The
     * QName is its namespace URI plus the local name "ActionMetadata" or "ActionLink".
     */
    public static final QName ACTION_DETAILS_QNAME = new QName("http://www.appian.com/ae/types/2009", "ActionMetadata");
    public static final UriTemplateKey ACTION_DETAILS_CONTEXT = UriTemplateKey.builder(ACTION_DETAILS_QNAME)
        .setRel(Constants.LinkRel.ACTION_METADATA.toString())
        .setType("application/json")
        .build();

    public static final QName ACTION_LINK_QNAME = new QName("http://www.appian.com/ae/types/2009", "ActionLink");
    public static final UriTemplateKey ACTION_LINK_CONTEXT = UriTemplateKey.builder(ACTION_LINK_QNAME)
            .setRel(Constants.LinkRel.ACTION_LINK.toString())
            .setType("application/json")
            .build();
  }

  public static final class TemplateContexts {
    /**
     * Media type shared by all three keys below, which use it in place of the plain JSON type used
     * in TemplateKeys.
     */
    private static final String TYPED_VALUE_JSON = "application/vnd.appian.tv+json";

    public static final UriTemplateKey COLLABORATION_DOCUMENT = UriTemplateKey.builder(DocumentRef.QNAME)
        .setRel(Constants.LinkRel.ATTACHMENT_TEMP.toString()).setType(TYPED_VALUE_JSON).build();

    /**
     * DOC_TEMPLATE and THUMB_TEMPLATE share DocumentImage.QNAME and differ only in their link
     * relation.
     */
    public static final UriTemplateKey DOC_TEMPLATE = UriTemplateKey.builder(DocumentImage.QNAME).setRel(Constants.LinkRel.DOCUMENT_IMAGE.toString())
        .setType(TYPED_VALUE_JSON).build();

    public static final UriTemplateKey THUMB_TEMPLATE = UriTemplateKey.builder(DocumentImage.QNAME).setRel(Constants.LinkRel.THUMBNAIL.toString())
        .setType(TYPED_VALUE_JSON).build();
  }

  /**
   * Declared after the nested classes but initialized when TempoUris itself initializes. Templates
   * reads tf from its own initializers, and touching Templates first triggers TempoUris
   * initialization. A new static initializer in TempoUris that reads Templates before this line
   * would see tf as null.
   */
  private static final UriTemplateFactory tf = new UriTemplateFactoryImpl();

  // ----------------------------------------------------------------------
  // Utilities for expanding URI templates.
  // ----------------------------------------------------------------------

  private static String expand(UriTemplate template) {
    // Parameterless templates still go through expand, with an empty immutable map.
    return template.expand(ImmutableMap.<String,Object>of());
  }

  //CHECKSTYLE:OFF
  private static String expand(UriTemplate template, Key key, Object value) {
    // Collections.singletonMap accepts a null value, so the one-parameter helper passes a null
    // argument through to the template. The multi-parameter helpers reject null.
    return template.expand(Collections.singletonMap(key.getKey(), value));
  }

  private static String expand(UriTemplate template, Key key1, Object value1, Key key2, Object value2) {
    // Guava's ImmutableMap builder throws NullPointerException for a null value. At build() it
    // throws IllegalArgumentException if the same Key is passed twice, so key1 and key2 must
    // differ.
    Map<String, Object> parameterMap = ImmutableMap.<String,Object>builder()
                                                   .put(key1.getKey(), value1)
                                                   .put(key2.getKey(), value2)
                                                   .build();

    return template.expand(parameterMap);
  }

  private static String expand(UriTemplate template, Key key1, Object value1, Key key2, Object value2, Key key3,
                               Object value3) {
    Map<String, Object> parameterMap = ImmutableMap.<String,Object>builder()
                                                   .put(key1.getKey(), value1)
                                                   .put(key2.getKey(), value2)
                                                   .put(key3.getKey(), value3)
                                                   .build();
    return template.expand(parameterMap);
  }
  //CHECKSTYLE:ON

  private static String toUriTemplateValue(FeedEntryCategory category) {
    // Uses only the first character of the category's id prefix as the t value. An empty prefix
    // would throw StringIndexOutOfBoundsException.
    return category.getIdPrefix().substring(0, 1);
  }

  // ----------------------------------------------------------------------
  // Expand the URI templates
  // ----------------------------------------------------------------------

  @Deprecated
  public static String uiContainerView(String urlStub) {
    return expand(Templates.UI_CONTAINER_VIEW, Key.URL_STUB, urlStub);
  }

  @Deprecated
  public static String reportListFeed() {
    // A fresh empty HashMap gives the same result as expand(template).
    return Templates.REPORT_LIST_FEED.expand(new HashMap<String,Object>());
  }

  /**
   * @param query the search query
   */
  @Deprecated
  public static String reportListSearch(String query) {
    Map<String,Object> parameters = new HashMap<String,Object>();
    // String.valueOf(Key.SEARCH_QUERY) goes through toString and yields "q", the same string
    // getKey returns. The query is filled into REPORT_LIST_FEED's {?q} expression, and a HashMap
    // accepts a null query here.
    parameters.put(String.valueOf(Key.SEARCH_QUERY), query);
    return Templates.REPORT_LIST_FEED.expand(parameters);
  }

  public static String reportDetailFeed(String urlStub) {
    return expand(Templates.REPORT_DETAIL_FEED, Key.URL_STUB, urlStub);
  }

  @Deprecated
  public static String recordHeader(String recordTypeUrlStub, String opaqueRecordId, String dashboardUrlStub) {
    return expand(Templates.RECORD_HEADER, 
                  Key.RECORD_TYPE_STUB, recordTypeUrlStub, 
                  Key.OPAQUE_RECORD_ID, opaqueRecordId, 
                  Key.DASHBOARD_URL_STUB, dashboardUrlStub);
  }

  @Deprecated
  public static String recordNews(String recordTypeUrlStub, String opaqueRecordId, String dashboardUrlStub, Integer count) {
    // ImmutableMap.of with four pairs throws NullPointerException if any argument is null,
    // including a null count. The keys match the placeholders built in
    // TEMP_RECORD_NEWS_TEMPLATE_RECORD_PARAMS.
    Map<String, Object> parameterMap = ImmutableMap.<String, Object>of(
      Key.RECORD_TYPE_STUB.getKey(), recordTypeUrlStub,
      Key.OPAQUE_RECORD_ID.getKey(), opaqueRecordId,
      Key.DASHBOARD_URL_STUB.getKey(), dashboardUrlStub,
      Key.COUNT.getKey(), count
    );

    return Templates.RECORD_NEWS.expand(parameterMap);
  }

  @Deprecated
  public static String relatedActionExecute(String recordTypeUrlStub, String opaqueRecordId, String opaqueRelatedActionId) {
    Map<String, Object> parameterMap = ImmutableMap.<String,Object>builder()
                                                   .put(Key.RECORD_TYPE_STUB.getKey(), recordTypeUrlStub)
                                                   .put(Key.OPAQUE_RECORD_ID.getKey(), opaqueRecordId)
                                                   .put(Key.OPAQUE_RELATED_ACTION_ID.getKey(), opaqueRelatedActionId)
                                                   .build();

    return Templates.RELATED_ACTION_EXECUTE.expand(parameterMap);
  }

  @Deprecated
  public static String reportDetailUrl(String urlStub) {
    return expand(Templates.REPORT_DETAIL_URL, Key.URL_STUB, urlStub);
  }

  @Deprecated
  public static String recordFeed(String recordTypeUrlStub, String opaqueRecordId, String dashboardUrlStub) {
    // Pure delegation, so recordFeed and recordDetailView return identical strings for identical
    // arguments.
    return recordDetailView(recordTypeUrlStub, opaqueRecordId, dashboardUrlStub);
  }

  @Deprecated
  public static String relatedActionsFeed(String recordTypeUrlStub, String opaqueRecordId) {
    return expand(Templates.RELATED_ACTIONS_FEED, Key.RECORD_TYPE_STUB, recordTypeUrlStub, Key.OPAQUE_RECORD_ID,
                  opaqueRecordId);
  }

  @Deprecated
  public static String relatedRecordsPropertiesFeed(String feedEntryId) {
    return expand(Templates.RELATED_RECORDS_PROPERTIES_FEED, Key.FEED_ENTRY_ID, feedEntryId);
  }

  @Deprecated
  public static String recordSummaryDetailUrl(String urlStub, String opaqueRecordId) {
    // Same page URL as recordDetailUrl, but the dashboard stub is always the SUMMARY tab's
    // dashboard name.
    return expand(Templates.RECORD_DETAIL_URL, 
                  Key.RECORD_TYPE_STUB, urlStub, 
                  Key.OPAQUE_RECORD_ID, opaqueRecordId,
                  Key.DASHBOARD_URL_STUB, RecordDashboardViewTab.Tabs.SUMMARY.getDashboardName());
  }

  @Deprecated
  public static String recordDetailUrl(String urlStub, String opaqueRecordId, String dashboardUrlStub) {
    return expand(Templates.RECORD_DETAIL_URL,
                  Key.RECORD_TYPE_STUB, urlStub,
                  Key.OPAQUE_RECORD_ID, opaqueRecordId,
                  Key.DASHBOARD_URL_STUB, dashboardUrlStub);
  }

  @Deprecated
  public static String recordTypeListView(String urlStub) {
    // For example, recordTypeListView("cases") expands to "tempo/records/type/cases/view/all".
    return expand(Templates.RECORD_TYPE_LIST_VIEW_URL, Key.RECORD_TYPE_STUB, urlStub, Key.VIEW_TAB, DEFAULT_VIEWTAB);
  }

  @Deprecated
  public static String recordDetailView(String urlStub, String opaqueRecordId, String dashboardUrlStub) {
    return expand(Templates.RECORD_DETAIL_VIEW, 
                  Key.RECORD_TYPE_STUB, urlStub, 
                  Key.OPAQUE_RECORD_ID, opaqueRecordId, 
                  Key.DASHBOARD_URL_STUB, dashboardUrlStub);
  }

  @Deprecated
  public static String recordRefDetailView(String opaqueRecordRefId, String dashboardUrlStub) {
    return expand(Templates.RECORD_REF_DETAIL_VIEW, 
                  Key.OPAQUE_RECORD_REF_ID, opaqueRecordRefId, 
                  Key.DASHBOARD_URL_STUB, dashboardUrlStub);
  }

  @Deprecated
  public static String recordRefDetailUrl(String opaqueRecordRefId, String dashboardUrlStub) {
    return expand(Templates.RECORD_REF_DETAIL_URL, 
                  Key.OPAQUE_RECORD_REF_ID, opaqueRecordRefId, 
                  Key.DASHBOARD_URL_STUB, dashboardUrlStub);
  }

  @Deprecated
  public static String recordSummaryDetailView(String urlStub, String opaqueRecordId) {
    return expand(Templates.RECORD_DETAIL_VIEW, 
                  Key.RECORD_TYPE_STUB, urlStub, 
                  Key.OPAQUE_RECORD_ID, opaqueRecordId, 
                  Key.DASHBOARD_URL_STUB, RecordDashboardViewTab.Tabs.SUMMARY.getDashboardName());
  }

  @Deprecated
  public static String recordBodyUrl(String urlStub, String opaqueRecordId, String dashboardUrlStub) {
    // Uses the same RECORD_DETAIL_VIEW template as recordDetailView, so the two methods produce
    // the same REST path.
    return expand(Templates.RECORD_DETAIL_VIEW,
                  Key.RECORD_TYPE_STUB, urlStub,
                  Key.OPAQUE_RECORD_ID, opaqueRecordId,
                  Key.DASHBOARD_URL_STUB, dashboardUrlStub);
  }

  @Deprecated
  public static String recordSummaryBodyUrl(String urlStub, String opaqueRecordId) {
    return recordBodyUrl(urlStub, opaqueRecordId, RecordDashboardViewTab.Tabs.SUMMARY.getDashboardName());
  }

  @Deprecated
  public static String thumbnail(String opaqueContentId, Integer maxWidth, Integer maxHeight, String imageDensity) {
    // String.valueOf turns a null content id or a null Integer into the text "null" rather than
    // failing. imageDensity is not converted, so a null density makes build() throw
    // NullPointerException.
    Map<String, Object> parameterMap = ImmutableMap.<String,Object>builder()
                                                   .put(Key.OPAQUE_CONTENT_ID.getKey(), String.valueOf(opaqueContentId))
                                                   .put(Key.CONTENT_MAX_WIDTH.getKey(), String.valueOf(maxWidth))
                                                   .put(Key.CONTENT_MAX_HEIGHT.getKey(), String.valueOf(maxHeight))
                                                   .put(Key.CONTENT_DENSITY.getKey(), imageDensity)
                                                   .build();

    return Templates.THUMBNAIL.expand(parameterMap);
  }

  @Deprecated
  public static String subscriptionSettings() {
    return expand(Templates.SUBSCRIPTION_SETTINGS);
  }

  @Deprecated
  public static String regionalSettings() {
    return expand(Templates.REGIONAL_SETTINGS);
  }

  @Deprecated
  public static String passwordSetting() {
    return expand(Templates.PASSWORD_SETTING);
  }

  @Deprecated
  public static String contentFile(String opaqueContentId) {
    return expand(Templates.CONTENT_FILE, Key.OPAQUE_CONTENT_ID, opaqueContentId);
  }

  @Deprecated
  public static String task(String opaqueTaskId) {
    return expand(Templates.TASK, Key.OPAQUE_TASK_ID, opaqueTaskId);
  }

  @Deprecated
  public static String action(String opaqueActionId) {
    return expand(Templates.ACTION, Key.OPAQUE_ACTION_ID, opaqueActionId);
  }

  @Deprecated
  public static String actionValidation(String opaqueActionId) {
    return expand(Templates.ACTION_VALIDATE, Key.OPAQUE_ACTION_ID, opaqueActionId);
  }

  @Deprecated
  public static String recordTypeFeed(String recordType) {
    ImmutableMap<String,Object> params = ImmutableMap.<String,Object>of(Key.RECORD_TYPE.getKey(), recordType);
    return Templates.RECORD_TYPE_FEED.expand(params);
  }

  //CHECKSTYLE:OFF
  // -----------------------------------------------------------------------------
  // Task specific URIs
  // -----------------------------------------------------------------------------

  /**
   * Creates a URI for My Tasks (i.e. tasks assigned to me) default feed.
   * @param sortBy the sort order, or null for none
   * @return the URI
   */
  @Deprecated
  public static String  myTasksUri(SortBy sortBy) {
    ImmutableMap.Builder<String,Object> builder = ImmutableMap.<String,Object>builder();

    // m is the rel of the TASKS menu item, and t is the first character of the TASK category's id
    // prefix. The three task-feed methods all start from these same two entries.
    builder.put(Key.MENU_ITEM.getKey(), Constants.MenuItem.TASKS.getRel());
    builder.put(Key.CATEGORY.getKey(), toUriTemplateValue(FeedEntryCategory.TASK));

    // Wraps the open-status facet id in square brackets, which only this method sends. The other
    // task methods set me or f instead.
    builder.put(Key.DEFAULT_FACETS.getKey(),
                "[" + Constants.FacetOptions.STATUS_OPEN.getId()+ "]");

    // With a null sortBy, s is simply absent from the map rather than set to null, which
    // ImmutableMap would reject.
    if (sortBy != null) {
      builder.put(Key.SORT_BY.getKey(), sortBy.getKey());
    }

    return Templates.TASKS_SORTED_CLIENT.expand(builder.build());
  }

  /**
   * Creates a URI for Tasks Sent by Me feed.
   * @param sortBy the sort order, or null for none
   * @return the URI
   */
  @Deprecated
  public static String  tasksSentByMeUri(SortBy sortBy) {
    ImmutableMap.Builder<String,Object> builder = ImmutableMap.<String,Object>builder();

    builder.put(Key.MENU_ITEM.getKey(), Constants.MenuItem.TASKS.getRel());
    builder.put(Key.CATEGORY.getKey(), toUriTemplateValue(FeedEntryCategory.TASK));

    // The me flag is passed as a Boolean object, and the template expansion turns it into text.
    builder.put(Key.ME.getKey(), true);

    if (sortBy != null) {
      builder.put(Key.SORT_BY.getKey(), sortBy.getKey());
    }

    return Templates.TASKS_SORTED_CLIENT.expand(builder.build());
  }

  /**
   * Creates a URI for the feed of starred (favorite) tasks.
   * @param sortBy the sort order, or null for none
   * @return the URI
   */
  @Deprecated
  public static String  favoriteTasksUri(SortBy sortBy) {
    ImmutableMap.Builder<String,Object> builder = ImmutableMap.<String,Object>builder();

    builder.put(Key.MENU_ITEM.getKey(), Constants.MenuItem.TASKS.getRel());
    builder.put(Key.CATEGORY.getKey(), toUriTemplateValue(FeedEntryCategory.TASK));

    // Same shape as tasksSentByMeUri, except that the favorite flag f replaces me.
    builder.put(Key.FAVORITE.getKey(), true);

    if (sortBy != null) {
      builder.put(Key.SORT_BY.getKey(), sortBy.getKey());
    }

    return Templates.TASKS_SORTED_CLIENT.expand(builder.build());
  }

  /**
   * Creates a URI for task report feed.
   * @param urlStub for the task report you want to fetch
   *
   * @return the URI
   */
  @Deprecated
  public static String taskReportUri(String urlStub) {
    // Goes through the three-parameter helper, so a null urlStub throws NullPointerException from
    // the ImmutableMap builder.
    return expand(Templates.TASKS_REPORT,
                  Key.MENU_ITEM, Constants.MenuItem.TASKS.getRel(),
                  Key.CATEGORY, toUriTemplateValue(FeedEntryCategory.TASK),
                  Key.TASK_REPORT, urlStub);
  }
  //CHECKSTYLE:ON

  @Deprecated
  public static boolean isValidSortParameter(String key) {
    // Exact, case-sensitive match against the six sort-feed keys. A null key returns false because
    // equals(null) is false. facets and defaultFacets also return false, even though
    // TASKS_SORTED_CLIENT accepts them.
    for (Key test : Key.TASK_SORT_FEED_KEYS) {
      if (test.getKey().equals(key)) {
        return true;
      }
    }
    return false;
  }

  @Deprecated
  public static String externalSystemDetailUri(String opaqueSystemKey) {
    // Returns the REST feed path, whereas externalSystemDetailHref expands the tempo settings page
    // template with the same key.
    return expand(Templates.EXTERNAL_SYSTEMS_DETAIL_VIEW_FEED, Key.OPAQUE_SYSTEM_KEY, opaqueSystemKey);
  }

  @Deprecated
  public static String externalSystemsFeed() {
    return expand(Templates.EXTERNAL_SYSTEMS_LIST_VIEW_FEED);
  }

  @Deprecated
  public static String externalSystemDetailHref(String opaqueSystemKey) {
    // Page URL counterpart of externalSystemDetailUri. A null key is passed through, because this
    // is the single-parameter helper.
    return expand(Templates.EXTERNAL_SYSTEMS_DETAIL_VIEW_URL, Key.OPAQUE_SYSTEM_KEY, opaqueSystemKey);
  }
}
