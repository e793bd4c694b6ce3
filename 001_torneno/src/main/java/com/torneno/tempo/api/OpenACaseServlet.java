/*
 * Serves two HTTP jobs: GET lists the startable actions of applications or resolves a single
 * action from an opaque id, and POST starts the process model behind a feed entry's action and
 * then records that start as a comment on the entry. GET dispatches on the first path segment and
 * builds presentation beans whose links share one base URI taken from the static suite
 * configuration. It writes them as UTF-8 JSON and can record offline usage metrics after the body
 * is sent. POST chains feed-entry lookup, process-model resolution, parameter filling, process
 * start and comment saving, and stops with an HTTP error status at the first step that fails.
 * Services come from the test constructor when injected, otherwise from the service locator or
 * factory on each call.
 */
package com.torneno.tempo.api;

import com.torneno.ap2.environment.EnvironmentUtils;
import com.torneno.applications.ApplicationActionPresentationBean;
import com.torneno.applications.ApplicationPresentationBean;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.dml.Dml;
import com.torneno.common.monitoring.AggregatedDataCollectorProvider;
import com.torneno.common.monitoring.AggregatedDataCollectorType;
import com.torneno.common.monitoring.OfflineLoggingData;
import com.torneno.common.monitoring.Stopwatch;
import com.torneno.common.net.URI;
import com.torneno.common.rest.ClientInteractionType;
import com.torneno.common.webapi.WebApiErrorBuilder;
import com.torneno.ix.Type;
import com.torneno.ix.binding.BinderFacade;
import com.torneno.ix.binding.UnresolvedException;
import com.torneno.process.ProcessUtils;
import com.torneno.process.design.ExtendedProcessDesignService;
import com.torneno.record.ui.OpaqueUrlBuilder;
import com.torneno.record.ui.OpaqueUrlBuilderImpl;
import com.torneno.record.ui.TempoUriGenerator;
import com.torneno.security.auth.UserAgent;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suite.cfg.Features;
import com.torneno.suite.cfg.MobileConfiguration;
import com.torneno.suiteapi.applications.ActionNotFoundException;
import com.torneno.suiteapi.applications.Application;
import com.torneno.suiteapi.applications.ApplicationAction;
import com.torneno.suiteapi.applications.ApplicationService;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidProcessModelException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.portal.GlobalizationService;
import com.torneno.suiteapi.process.ProcessDesignService;
import com.torneno.suiteapi.process.ProcessModel;
import com.torneno.suiteapi.process.ProcessStartConfig;
import com.torneno.suiteapi.process.ProcessVariable;
import com.torneno.tempo.common.Constants;
import com.torneno.tempo.common.FeedEntryCategory;
import com.torneno.tempo.rdbms.Comment;
import com.torneno.tempo.rdbms.EventFeedEntry;
import com.torneno.tempo.rdbms.RdbmsFeedSource;
import com.torneno.tempo.rdbms.RdbmsFeedSourceFactory;
import com.torneno.type.AppianTypeLong;
import com.torneno.util.BundleUtils;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Charsets;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.tuckey.web.filters.urlrewrite.json.JsonWriter;

public class OpenACaseServlet extends AbstractTempoApiServlet {

  private static final Logger LOG = Logger.getLogger(OpenACaseServlet.class);
  private static final String KEY_ACTION_SUMMARY_DEFAULT = "ActionSummaryDefault";
  public static final String PATH_AVAILABLE_ACTIONS = "available-actions";
  public static final String PATH_ACTION_VALIDATE = "action";

  /**
   * Read once at class initialisation and shared by every request; its scheme, server-and-port and
   * context path form the base of every link this servlet builds.
   */
  private static final SuiteConfiguration SUITE_CONFIGURATION =
      (SuiteConfiguration) ConfigurationFactory.getConfiguration(SuiteConfiguration.class);

  private final ProcessDesignService processDesignService;
  private final GlobalizationService globalizationService;
  private final RdbmsFeedSource rdbmsFeedSource;

  /**
   * The container uses this constructor, so all three services are null here and each getter falls
   * back to looking its service up per request.
   */
  public OpenACaseServlet() {
    this(null, null, null);
  }

  @VisibleForTesting
  OpenACaseServlet(ProcessDesignService pds,
                   GlobalizationService gs,
                   RdbmsFeedSource rfs) {

    processDesignService = pds;
    globalizationService = gs;
    rdbmsFeedSource = rfs;
  }

  /**
   * Constant names are all lower case because doPost matches them against process-model parameter
   * names lowercased with StringUtils.lowerCase, so a parameter named FeedUser or feedUser still
   * matches feeduser.
   */
  enum ActionPV {
    feedentryid,
    feedmessage,
    feeduser,
    feedpubtime,
    feedactionnotes;
  }

  /**
   * Builds a capability bit mask by OR-ing flags onto a base of 4: mobile agents add 2, all others
   * add 1, and SAIL-form support in the client features adds 0x20. For example, a mobile client
   * supporting SAIL forms gets 4|2|0x20 = 38, while a desktop client without a features header
   * gets 4|1 = 5. The mask is passed to isStartFormCapable when actions are listed.
   */
  public static int getFormsConfigCapability(UserAgent userAgent, Features clientFeatures) {

    // capability bit flags describing which kinds of forms the client can show
    int formsConfigCapability = 4;

    if (userAgent.isMobile()) {
      formsConfigCapability |= 2;
    } else {
      formsConfigCapability |= 1;
    }

    // clientFeatures may be null when the request carries no features header. doGet passes the
    // parsed header straight through.
    if (clientFeatures != null && clientFeatures.supportsSailForms()) {
      formsConfigCapability |= 0x20;
    }

    return formsConfigCapability;
  }

  /**
   * Only these first path segments are served; anything else is rejected before any service is
   * called.
   */
  private static final String[] VALID_PATHS = new String[] {
    PATH_AVAILABLE_ACTIONS,
    PATH_ACTION_VALIDATE
  };

  @Override
  protected void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {

    // Started first so the total time recorded in the offline logging data covers the whole
    // request.
    Stopwatch stopWatch = new Stopwatch();
    ServiceContext sc = getServiceContext();
    ServiceContextFactory.populateServiceContextI18nSettings(sc);

    String path = request.getPathInfo();
    String[] args = splitPath(path);

    // An unknown first segment gets 400 with the raw path info as the error message.
    if (!Dml.in(args[0], VALID_PATHS)) {
      response.sendError(HttpServletResponse.SC_BAD_REQUEST, path);
      return;
    }
    try {
      Object result = null;
      OfflineLoggingData offlineLoggingData = null;
      // The interaction type is only parsed when the offline-context header is present; a null
      // type later turns off offline logging for this request.
      String interactionTypeHeader = request.getHeader(Constants.HeaderNames.OFFLINE_CONTEXT.toString());
      ClientInteractionType interactionType = interactionTypeHeader != null ? ClientInteractionType.fromUrn(interactionTypeHeader) : null;
      Features clientFeatures = Features.parse(request.getHeader("X-Appian-Features"));
      // Offline logging needs both this client flag and a non-null interaction type.
      boolean clientSupportsOffline = clientFeatures != null && clientFeatures.supportsOffline();

      // Left null unless the offline branch has to serialise early; the shared write below then
      // serialises once.
      byte[] json = null;

      switch (args[0]) {
        case PATH_AVAILABLE_ACTIONS:
          // The User-Agent header drives both the capability mask and the per-application grouping
          // chosen in getApplicationActions.
          String ua = request.getHeader("User-Agent");
          UserAgent userAgent = new UserAgent(ua);
          int formsConfigCapability = getFormsConfigCapability(userAgent, clientFeatures);
          boolean isAppianMobileClient = userAgent.isMobile();
          String id = request.getParameter(Constants.Params.IDS.getParam());
          if (id != null) {
            // Strips square brackets, so a parameter such as [someUuid] becomes someUuid, which
            // getApplicationActions compares with each application's UUID.
            id = id.replace("[", "").replace("]", "");
          }
          // parseBoolean yields false for a missing or non-"true" parameter, so favourites
          // filtering is opt-in.
          boolean onlyFavorites = Boolean.parseBoolean(request.getParameter(Constants.Params.FAVORITE.getParam()));
          result = getApplicationActions(getProcessDesignService(sc), sc, formsConfigCapability, id, onlyFavorites, isAppianMobileClient);

          // offline logging data
          if (clientSupportsOffline && interactionType != null) {

            // The cast holds because getApplicationActions returns that list type.
            @SuppressWarnings("unchecked") List<ApplicationPresentationBean> applications =
                (List<ApplicationPresentationBean>) result;
            String timeSinceLast = request.getHeader(Constants.HeaderNames.OFFLINE_TIME_SINCE_LAST.toString());

            // the response size is part of the logging data
            json = new JsonWriter().write(result).getBytes(Charsets.UTF_8);
            // Serialising here lets the logged response size match the bytes actually sent, since
            // the same array is reused for the body below.
            offlineLoggingData = createLoggingData(interactionType, json.length, timeSinceLast, applications);
          }

          MobileConfiguration config =
                  (MobileConfiguration) ConfigurationFactory.getConfiguration(MobileConfiguration.class);
          // These headers go on every available-actions response, whether or not the client sent
          // offline headers; the TTL header is set only when offline mode is enabled globally.
          if (config.isMobileOfflineEnabled()) {
            response.setHeader(Constants.HeaderNames.OFFLINE_GLOBAL_FLAG.toString(), Boolean.TRUE.toString());
            response.setHeader(Constants.HeaderNames.TTL.toString(), Integer.toString(28800));
          } else {
            response.setHeader(Constants.HeaderNames.OFFLINE_GLOBAL_FLAG.toString(), Boolean.FALSE.toString());
          }
          break;
        case PATH_ACTION_VALIDATE:
          // The URI generator, binder and opaque-URL builder come from the application context,
          // while the application service comes from the locator with the caller's context.
          TempoUriGenerator tug = ApplicationContextHolder.getBean(TempoUriGenerator.class);
          BinderFacade bf = ApplicationContextHolder.getBean(BinderFacade.class);
          OpaqueUrlBuilder oub = ApplicationContextHolder.getBean(OpaqueUrlBuilder.class);
          ApplicationService as = ServiceLocator.getApplicationService(sc);
          // args[1] is the opaque action id from the second path segment; an unresolvable id
          // surfaces as ActionNotFoundException and is handled below.
          result = getAction(as, bf, tug, oub, args[1], sc);
          break;
      }


      // Serialises here only when the offline branch has not already done so.
      if (json == null) {
        json = new JsonWriter().write(result).getBytes(Charsets.UTF_8);
      }
      response.setContentLength(json.length);
      response.setContentType("application/json");
      response.getOutputStream().write(json);

      // also write out the logging data after we've written the json if there was any
      if (clientSupportsOffline && interactionType != null && offlineLoggingData != null) {

        // Recorded only after the body is written, so the total time includes serialisation and
        // output.
        offlineLoggingData.setTotalTime(stopWatch.measureMillis());
        AggregatedDataCollectorProvider.getAggregatedDataCollector(AggregatedDataCollectorType.OFFLINE)
            .recordData(offlineLoggingData);
      }
    } catch (ActionNotFoundException e) {
      // A deleted or unresolvable action is a client error rather than a server failure, so it
      // gets a localised error body and 400 instead of 500.
      if (LOG.isDebugEnabled()) {
        LOG.debug("Action has been deleted");
      }
      WebApiErrorBuilder builder = new WebApiErrorBuilder(e, this.getLocale(request));
      response.getOutputStream().println(builder.build());
      response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
    } catch (Exception e) {
      // Any other failure, including a non-numeric time-since-last header thrown from
      // createLoggingData, ends as 500 with the path logged.
      LOG.error("Internal error when processing requested path: " + path, e);
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    }
  }

  /**
   * Collects per-request offline metrics: interaction type, optional time since the previous
   * request, response size in bytes, and how many of the listed actions are offline-enabled.
   */
  private OfflineLoggingData createLoggingData(
      ClientInteractionType interactionType,
      int responseSize,
      String timeSinceLast,
      List<ApplicationPresentationBean> applications
  ) {
    OfflineLoggingData offlineLoggingData = new OfflineLoggingData();

    offlineLoggingData.setInteractionType(interactionType);
    // The header is optional; when it is present but not numeric, Long.valueOf throws and doGet
    // answers 500.
    if (timeSinceLast != null) {
      offlineLoggingData.setTimeSinceLast(Long.valueOf(timeSinceLast));
    }

    offlineLoggingData.setResponseSize(responseSize);

    // figure out metadata about the actions
    long totalActionCount = 0;
    long offlineActionCount = 0;
    // Counts across all groups. With two applications holding 3 and 2 actions, of which one is
    // offline-enabled, the totals are 5 and 1.
    for (ApplicationPresentationBean application : applications) {
      for (ApplicationActionPresentationBean action : application.getActions()) {
        totalActionCount++;
        if (action.isOfflineEnabled()) {
          offlineActionCount++;
        }
      }
    }
    offlineLoggingData.setTotalActionCount(totalActionCount);
    offlineLoggingData.setOfflineActionCount(offlineActionCount);

    return offlineLoggingData;
  }

  /**
   * Get information about a single action
   *
   * @throws ActionNotFoundException if the action cannot be resolved
   */
  @VisibleForTesting
  static ApplicationActionPresentationBean getAction(
      ApplicationService as,
      BinderFacade bf,
      TempoUriGenerator tug,
      OpaqueUrlBuilder oub,
      String opaqueActionId,
      ServiceContext sc)
      throws ActionNotFoundException {

    // Create our data structures
    ApplicationAction action = null;
    // Holds the application id and action UUID decoded from the opaque id; it is used again after
    // the try block to build the click-through link.
    OpaqueUrlBuilderImpl.ActionIdentifierTuple ait;

    // Any failure while decoding the id, loading the application or reading its actions is
    // reported as ActionNotFoundException, so callers cannot tell a malformed id from a missing
    // application.
    try {
      ait = oub.makeActionUuidTransparent(opaqueActionId);
      Application app = as.getApplication(ait.getAppId());
      ApplicationAction[] actions = app.getActions();

      // Linear search on the decoded action UUID; the first match wins.
      for (ApplicationAction a : actions) {
        if ((ait.getActionUuid()).equals(a.getActionUuid())) {
          action = a;
          break;
        }
      }
    } catch (Exception e) {
      throw new ActionNotFoundException();
    }

    // Reached when the application loaded but none of its actions carries the decoded UUID.
    if (null == action) {
      throw new ActionNotFoundException();
    }

    // A fresh URI per call, because toApplicationActionPresentationBean rewrites its path for each
    // link.
    URI uri = new URI();
    uri.setScheme(SUITE_CONFIGURATION.getScheme());
    uri.setAuthority(SUITE_CONFIGURATION.getServerAndPort());
    String basePath = "/" + SUITE_CONFIGURATION.getContextPath() + "/";

    // Here we get the ID of the process model.
    Long pmId = null;
    // An unresolved process-model UUID leaves pmId null; the bean is still built, and its links
    // then carry the text null where the id would go.
    try {
      pmId = bf.getIdFromUuid(Type.PROCESS_MODEL, action.getProcessModelUuid());
    } catch ( UnresolvedException e) {
      // in the case of an invalid UUID, it's ok to have a null process model id
    }

    // A single action is never marked as a favourite here, unlike in the listing path.
    ApplicationActionPresentationBean actionBean = toApplicationActionPresentationBean(tug, basePath, uri, pmId, false, ait.getAppId(), action);
    // Wrapping the bean in a one-element list lets setOfflineEnabledFlags set its flag; the flag
    // lands on actionBean itself, so the method can return the bean rather than the list.
    List<ApplicationActionPresentationBean> actionAsList = new ArrayList<ApplicationActionPresentationBean>(1);
    actionAsList.add(actionBean);

    MobileConfiguration config = (MobileConfiguration) ConfigurationFactory.getConfiguration(MobileConfiguration.class);
    if (config.isMobileOfflineEnabled()) {
      actionAsList = setOfflineEnabledFlags(actionAsList, sc.getLocale(), pmId);
    }

    return actionBean;
  }

  @Override
  protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    // Drops the leading slash of the path info, so the remainder is the feed entry id.
    String entryId = request.getPathInfo().substring(1);
    ServiceContext sc = getServiceContext();
    ServiceContextFactory.populateServiceContextI18nSettings(sc);
    ProcessDesignService pds = getProcessDesignService(sc);

    // retrieve the feed entry
    RdbmsFeedSource feedSrc = getRdbmsFeedSource();
    EventFeedEntry entry;
    try {
      // Every lookup failure maps to 500; the cause is logged only at debug level.
      entry = feedSrc.getEntry(entryId, sc);
    } catch (Exception e) {
      LOG.debug("Error occurred while retrieving the feed entry [" + entryId + "] from the database", e);
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      return;
    }

    // start the process
    String pmUuid = entry.getActionProcessModelUuid();
    String author = sc.getIdentity().getIdentity();
    Long pmId;
    try {
      // Failures map to distinct statuses: a missing model gives 410, missing privileges give 403,
      // and anything else gives 500.
      pmId = pds.getProcessModelIdByUuid(pmUuid);
    } catch (InvalidProcessModelException e) {
      LOG.debug("Process model [" +pmUuid +"] doesn't exist");
      response.sendError(HttpServletResponse.SC_GONE);
      return;
    } catch (PrivilegeException e) {
      LOG.debug("User [" + author + "] does not have sufficient privileges to access the process model ["+ pmUuid + "]", e);
      response.sendError(HttpServletResponse.SC_FORBIDDEN);
      return;
    } catch (Exception e) {
      LOG.debug("Error occurred while retrieving the process model [" + pmUuid + "]", e);
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      return;
    }

    // The whole request body, read as UTF-8, becomes the action notes passed to the process and
    // appended to the comment.
    String actionNotes = IOUtils.toString(request.getInputStream(), "UTF-8");

    try {
      // The parameter array is filled in place by populateProcessVariables and then handed to the
      // start configuration, so parameters the entry does not fill keep the values the model
      // returned.
      ProcessVariable[] pvs = pds.getProcessModelParameters(pmId);
      populateProcessVariables(pvs, entryId, entry, actionNotes);
      ProcessStartConfig startConfig = new ProcessStartConfig(pvs);
      // The process starts before the comment is saved, so if saving the comment fails below, the
      // client gets 500 even though the process is already running.
      pds.initiateProcess(pmId, startConfig);
    } catch (PrivilegeException e) {
      LOG.debug("User [" + author + "] does not have sufficient privileges to start the process model ["+ pmUuid + "]", e);
      response.sendError(HttpServletResponse.SC_FORBIDDEN);
      return;
    } catch (Exception e) {
      LOG.debug("Error occurred while starting the process model [" + pmUuid + "]", e);
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      return;
    }

    // construct a comment
    StringBuilder commentBodyText = new StringBuilder();
    // The default summary text uses the site's primary locale rather than the caller's, so every
    // user sees the same comment wording.
    Locale siteLocale = getGlobalizationService(sc).getSiteLocaleSettings().getPrimaryLocale();
    // The comment reads "<summary>: <notes>" or "<summary>.", with the default summary taken from
    // the bundle in the site's primary locale.
    if (StringUtils.isBlank(entry.getActionSummary())) {
      commentBodyText.append(BundleUtils.getText(OpenACaseServlet.class, siteLocale, KEY_ACTION_SUMMARY_DEFAULT));
    } else {
      commentBodyText.append(entry.getActionSummary());
    }
    // Whitespace-only notes count as blank. A summary "Escalate" with notes "call back" gives
    // "Escalate: call back", and with blank notes it gives "Escalate.".
    if (StringUtils.isNotBlank(actionNotes)) {
      commentBodyText.append(": ").append(actionNotes);
    } else {
      commentBodyText.append(".");
    }
    // The comment's author is the identity of the user who started the process.
    Comment comment = new Comment(author, commentBodyText.toString());

    // save the comment
    feedSrc = getRdbmsFeedSource();
    try {
      // The feed entry's category, derived from its id, extracts the numeric id that addComments
      // expects.
      feedSrc.addComments(FeedEntryCategory.fromEntryId(entryId).extractNumericId(entryId),
          Collections.singletonList(comment), false, sc);
    } catch (Exception e) {
      LOG.debug("Error occurred while adding an action (start process) comment to the feed entry" +
          " [" + entryId + "]", e);
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      return;
    }
    // 201 with no body signals that the process started and the comment was saved.
    response.setStatus(HttpServletResponse.SC_CREATED);
  }

  /**
   * Maps the model's parameters by lowercased name, then fills those named after ActionPV
   * constants from the feed entry and the notes. If two parameter names differ only in case, the
   * later one in the array is the one filled.
   */
  private void populateProcessVariables(ProcessVariable[] pvs, String entryId, EventFeedEntry entry, String actionNotes) {
    Map<String, ProcessVariable> pvsMap = new HashMap<String, ProcessVariable>();
    for (ProcessVariable pv : pvs) {
      pvsMap.put(StringUtils.lowerCase(pv.getName()), pv);
    }
    // The model UUID is passed only so that a type mismatch can be logged with context.
    setProcessVariableValue(pvsMap, ActionPV.feedentryid, AppianTypeLong.STRING, entryId,
            entry.getActionProcessModelUuid());
    // Only the first author is used, and feeduser stays untouched when the entry has no authors.
    if (entry.getAuthors().size() > 0) {
      setProcessVariableValue(pvsMap, ActionPV.feeduser, AppianTypeLong.USERNAME,
              entry.getAuthors().iterator().next().id, entry.getActionProcessModelUuid());
    }
    setProcessVariableValue(pvsMap, ActionPV.feedpubtime, AppianTypeLong.TIMESTAMP,
            entry.getPublishedTime(), entry.getActionProcessModelUuid());
    setProcessVariableValue(pvsMap, ActionPV.feedmessage, AppianTypeLong.STRING,
            entry.getBodyText(), entry.getActionProcessModelUuid());
    setProcessVariableValue(pvsMap, ActionPV.feedactionnotes, AppianTypeLong.STRING,
            actionNotes, entry.getActionProcessModelUuid());
  }

  /**
   * Sets a value only when the model has a parameter with this name and its instance type equals
   * the expected type; a missing parameter is skipped silently, and a type mismatch is skipped
   * with a debug log.
   */
  private void setProcessVariableValue(Map<String, ProcessVariable> pvsMap,
                                       ActionPV actionPv,
                                       Long expectedType,
                                       Object value,
                                       String pmUuid) {
    if (pvsMap.containsKey(actionPv.toString())) {
      ProcessVariable pv = pvsMap.get(actionPv.toString());
      if (expectedType.equals(pv.getInstanceType())) {
        pv.setValue(value);
      } else {
        LOG.debug("Ignoring to set value of the process variable [" + actionPv.toString() +
                "] in the process model [" + pmUuid + "]." +
                " This process variable must be of type [" + expectedType + "].");
      }
    }
  }



  /**
   * Copies the action into a presentation bean and sets four links built on the shared URI: start
   * form, process model, click-through, and favourite toggle. Each link is captured with toString
   * right after its setPath, which is why one URI object can be reused. String.valueOf turns a
   * null pmId into the text null.
   */
  private static ApplicationActionPresentationBean toApplicationActionPresentationBean(TempoUriGenerator tug, String basePath, URI uri, Long pmId, boolean isFavorite, Long appId, ApplicationAction action) {

    ApplicationActionPresentationBean presentationBean = new ApplicationActionPresentationBean(action.toApplicationActionBean());
    presentationBean.setProcessModelId(pmId);

    uri.setPath(basePath + Constants.TempoUrls.START_FORM.expand(String.valueOf(pmId)));
    presentationBean.setFormHref(uri.toString());
    uri.setPath(basePath + Constants.TempoUrls.PROCESS_MODEL.expand(String.valueOf(pmId)));
    presentationBean.setInitiateActionHref(uri.toString());
    // The click-through link is the only one keyed by application id and action UUID rather than
    // by process-model id.
    uri.setPath(basePath + tug.generateActionUri(appId, action.getActionUuid()));
    presentationBean.setClickThroughHref(uri.toString());
    presentationBean.setFavorite(isFavorite);
    uri.setPath(basePath + Constants.TempoUrls.PROCESS_MODEL_FAVORITE.expand(String.valueOf(pmId)));
    presentationBean.setFavoriteLink(uri.toString());

    return presentationBean;
  }

  /**
   * Lists startable actions for all applications, or for the single application whose UUID matches
   * appIdToFilterOn. Mobile clients get one group per application with at least one surviving
   * action; other clients get one unnamed group holding the first 100 actions after a
   * case-insensitive sort by label. An action survives when its process model is form-capable or
   * has no start form and, if onlyFavorites is set, is a favourite.
   */
  @SuppressWarnings("unchecked")
  public static List<ApplicationPresentationBean> getApplicationActions(ProcessDesignService pds, ServiceContext sc, int formConfigCapability,
      String appIdToFilterOn, boolean onlyFavorites, boolean isAppianMobileClient) {
    ApplicationService as = ServiceLocator.getApplicationService(sc);

    // Applications come back sorted by name in ascending order, which fixes the order of the
    // collected UUIDs and of the mobile groups.
    ResultPage resultPage = as.getApplicationsPaging(0, -1, Application.COLUMN_NAME,
        com.torneno.suiteapi.common.Constants.SORT_ORDER_ASCENDING, false);
    Application[] apps = (Application[]) resultPage.getResults();

    List<String> pmUuids = new ArrayList<String>();
    // Collects one process-model UUID per action, in application then action order; both output
    // loops below walk the applications in this same order.
    for (Application app : apps) {
      if (StringUtils.isBlank(appIdToFilterOn) || app.getUuid().equals(appIdToFilterOn)) {
        for (ApplicationAction action : app.getActions()) {
          pmUuids.add(action.getProcessModelUuid());
        }
      }
    }
    // The loops below take exactly one id and one favourite flag per action in collection order,
    // so this list must hold one id per collected UUID, in the same order.
    List<Long> pmIds = ProcessUtils.findAvailableProcessModelIds(pmUuids, sc);
    List<ApplicationPresentationBean> results = new ArrayList<ApplicationPresentationBean>(pmIds.size());

    // Get information about all processes and form support from processDesignService
    Iterator<Long> pmIdsIter = pmIds.iterator();
    // The same id array feeds both batch calls, so their result arrays line up with pmIds.
    Long[] pmdIdsArray = pmIds.toArray(new Long[pmIds.size()]);
    ResultList rl = pds.isStartFormCapable(pmdIdsArray, formConfigCapability);
    // Result codes and values are paired by buildFormCapabilityOrNoStartFormMap, because the
    // values array can be shorter than the id list.
    Map<Long, Boolean> formCapabilityOrNoStartFormMap = buildFormCapabilityOrNoStartFormMap(pmIds,
        rl.getResultCodes(), (Boolean[]) rl.getResults());

    ResultList pmDescriptors = pds.getProcessModelDescriptors(pmdIdsArray);
    // Favourites are precomputed as an iterator in id order and consumed in step with pmIdsIter
    // below.
    Iterator<Boolean> pmFavorites = buildPmFavoriteIterator(pmIds,
        pmDescriptors.getResultCodes(), (ProcessModel.Descriptor[]) pmDescriptors.getResults());

    // One URI shared by every bean built in this call; safe because each link is converted to a
    // string as soon as its path is set.
    URI uri = new URI();
    uri.setScheme(SUITE_CONFIGURATION.getScheme());
    uri.setAuthority(SUITE_CONFIGURATION.getServerAndPort());
    String basePath = "/" + SUITE_CONFIGURATION.getContextPath() + "/";
    TempoUriGenerator tug = ApplicationContextHolder.getBean(TempoUriGenerator.class);

    if (isAppianMobileClient) {
      // Generate result per application.

      for (Application app : apps) {
        // This filter must match the collection loop above exactly, or the id and favourite
        // iterators fall out of step with the actions.
        if (StringUtils.isBlank(appIdToFilterOn) || app.getUuid().equals(appIdToFilterOn)) {
          ApplicationAction[] actions = app.getActions();
          List<ApplicationActionPresentationBean> filteredActions = new ArrayList<ApplicationActionPresentationBean>(actions.length);
          List<Long> filteredPmIds = new ArrayList<Long>(actions.length);

          for (ApplicationAction action : actions) {
            // Both iterators advance for every action, even those filtered out, to stay aligned
            // with the actions.
            Long pmId = pmIdsIter.next();
            boolean isFavorite = pmFavorites.next();
            // Map.get unboxes the capability flag, and favourites filtering applies only when
            // onlyFavorites is true.
            if (formCapabilityOrNoStartFormMap.get(pmId) && (!onlyFavorites || isFavorite)) {
              filteredActions.add(toApplicationActionPresentationBean(tug, basePath, uri, pmId, isFavorite, app.getId(), action));
              filteredPmIds.add(pmId);
            }
          }
          // Applications whose actions were all filtered out produce no group.
          if (!filteredActions.isEmpty()) {
            // set the offline enabled property if appropriate
            MobileConfiguration config =
                    (MobileConfiguration) ConfigurationFactory.getConfiguration(MobileConfiguration.class);
            if (config.isMobileOfflineEnabled()) {
              // filteredPmIds is built in step with filteredActions, so index i in the offline
              // results belongs to action i.
              filteredActions = setOfflineEnabledFlags(filteredActions, sc.getLocale(), filteredPmIds.toArray(new Long[filteredPmIds.size()]));
            }

            // The group link combines the context path, the apps-portal environment id and the
            // application's URL identifier.
            String href = "/" + SUITE_CONFIGURATION.getContextPath() + "/" + EnvironmentUtils.Environment.APPS_PORTAL.getId() + "/" + app.getUrlIdentifier();
            results.add(new ApplicationPresentationBean(app.getName(), href, app.getUuid(), filteredActions));
          }
        }
      }
    } else {
      // A single flat list across applications, sized for the case where every action survives.
      List<ApplicationActionPresentationBean> filteredActions = Lists.newArrayListWithExpectedSize(pmIds.size());
      // Generate a single, limited result without grouping by application.
      for (Application app : apps) {
        if (StringUtils.isBlank(appIdToFilterOn) || app.getUuid().equals(appIdToFilterOn)) {
          ApplicationAction[] actions = app.getActions();
          for (ApplicationAction action : actions) {
            Long pmId = pmIdsIter.next();
            boolean isFavorite = pmFavorites.next();
            // Same advancing and filtering rule as the mobile branch; offline flags are not set in
            // this branch.
            if (formCapabilityOrNoStartFormMap.get(pmId) && (!onlyFavorites || isFavorite)) {
              filteredActions.add(toApplicationActionPresentationBean(tug, basePath, uri, pmId, isFavorite, app.getId(), action));
            }
          }
        }
      }
      if (!filteredActions.isEmpty()) {
        Collections.sort(filteredActions, SORT_ACTION_BY_NAME);
        // The cap applies after sorting, so the first 100 labels in alphabetical order are kept;
        // subList returns a view of the sorted list.
        if (filteredActions.size() > 100) {
          filteredActions = filteredActions.subList(0, 100);
        }
        // The single group has an empty name, a "#" href and an empty UUID, since it does not
        // stand for one application.
        results.add(new ApplicationPresentationBean("", "#", "", filteredActions));
      }
    }
    return results;
  }

  /**
   * Sets the offline enabled property on each action bean from its corresponding process model
   * @param actionsToSet - the actions to add the data to
   * @param locale - not used
   * @param pmIds - the pmids associated with the actions to check
   * @return the same object passed in but with additional offline data
   */
  @VisibleForTesting
  static List<ApplicationActionPresentationBean> setOfflineEnabledFlags(List<ApplicationActionPresentationBean> actionsToSet,
                                                                        Locale locale, Long... pmIds) {
    // The offline check runs under the administrator context rather than the caller's.
    ServiceContext adminSc = ServiceContextFactory.getAdministratorServiceContext();
    ExtendedProcessDesignService epds = (ExtendedProcessDesignService) ServiceLocator.getService(adminSc, "extended-process-design-service");

    // Expects one result per process-model id, in the same order as actionsToSet; the loop sets
    // the flag for the first offlineResults.length actions.
    boolean[] offlineResults = epds.checkActionsOfflineEnabled(pmIds);
    for (int i = 0; i < offlineResults.length; i++) {
      actionsToSet.get(i).setOfflineEnabled(offlineResults[i]);
    }
    return actionsToSet;
  }

  /**
   * A comparator that sorts ApplicationActionPresentationBean objects by display label, ignoring case.
   */
  private static final Comparator<ApplicationActionPresentationBean> SORT_ACTION_BY_NAME = new Comparator<ApplicationActionPresentationBean>() {
    @Override
    public int compare(ApplicationActionPresentationBean o1, ApplicationActionPresentationBean o2) {
      // A null display label on the first bean would throw here, so sorting assumes every bean has
      // a label.
      return o1.getDisplayLabel().compareToIgnoreCase(o2.getDisplayLabel());
    }
  };

  /**
   * Builds a map from process model id to a boolean value that indicates if the process model is form capable
   * or has no start form. The value is only true when the result code is 1. We need the following information
   * to build this map.
   *
   * @param pmIds - list of process model ids
   * @param resultCodes - inner result code list that indicate if process model with id is form capable or not
   * @param isFormCapableOrNoStartForm - inner result list that has values to be used for constructing the map.
   * @return Map that can be queried by process model id to check if start form is available for that process model
   */
  private static Map<Long, Boolean> buildFormCapabilityOrNoStartFormMap(List<Long> pmIds, Integer[] resultCodes, Boolean[] isFormCapableOrNoStartForm) {
    // Two cursors are needed because values exist only for ids whose result code is 1. With codes
    // [1, 0, 1] and values [true, false], the map is id0→true, id1→false, and id2→false (from
    // values[1]).
    Map<Long, Boolean> map = Maps.newHashMap();
    int i = 0; // resultCodes counter
    int j = 0; // isFormCapableOrNoStartForm counter

    for (Long id : pmIds) {
      // Because of short-circuit evaluation, the values array is read only when the code is 1, so
      // a shorter values array is never read past its end.
      map.put(id, (resultCodes[i] == 1 && isFormCapableOrNoStartForm[j]));
      // Advance the value cursor only past entries that actually consumed a value.
      if (resultCodes[i] == 1) {
        j++;
      }
      i++;
    }

    return map;
  }

  /**
   * Unlike the capability map, descriptors are read at the same index as their result code; an
   * entry is a favourite only when its code is 1, its descriptor is non-null, and the descriptor
   * reports it as a favourite.
   */
  private static Iterator<Boolean> buildPmFavoriteIterator(List<Long> pmIds, Integer[] resultCodes, ProcessModel.Descriptor[] pmDescriptor) {
    List<Boolean> list = Lists.newArrayList();

    for (int i = 0; i < resultCodes.length; i++) {
      list.add(resultCodes[i] == 1 && pmDescriptor[i] != null && pmDescriptor[i].getFavorite());
    }

    return list.iterator();
  }

  /**
   * The injected service wins; otherwise each call asks the locator, bound to the request's
   * service context.
   */
  private ProcessDesignService getProcessDesignService(ServiceContext sc) {
    if (processDesignService != null) {
      return processDesignService;
    }

    return ServiceLocator.getProcessDesignService(sc);
  }

  private GlobalizationService getGlobalizationService(ServiceContext sc) {
    if (globalizationService != null) {
      return globalizationService;
    }

    return ServiceLocator.getGlobalizationService(sc);
  }

  /**
   * Unlike the other getters, the fallback needs no service context, since the factory supplies
   * the feed source directly.
   */
  private RdbmsFeedSource getRdbmsFeedSource() {
    if (rdbmsFeedSource != null) {
      return rdbmsFeedSource;
    }

    return RdbmsFeedSourceFactory.getFeedSource();
  }
}
