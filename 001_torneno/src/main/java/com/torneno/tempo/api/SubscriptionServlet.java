/*
 * Gives a JSON API over the current user's feed subscriptions, backed by a FeedService. GET either
 * lists the user's subscriptions sorted by feed name or builds a catalog that maps each
 * application name to its catalog-visible feeds. POST to the create-subscription path either adds
 * a personalized subscription or removes one. DELETE with a feed id records an opt-out. Every
 * handler reads a single path component through getPath. Service errors are written as an error
 * body built from the exception, with status 404 when the feed is missing and 500 otherwise. The
 * FeedService is injected, or taken from the application context by the public constructor.
 */
package com.torneno.tempo.api;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.webapi.WebApiErrorBuilder;
import com.torneno.ix.Type;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.applications.Application;
import com.torneno.suiteapi.applications.ApplicationService;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.tempo.common.Constants;
import com.torneno.tempo.rdbms.Feed;
import com.torneno.tempo.rdbms.FeedService;
import com.torneno.tempo.rdbms.FeedSubscription;
import com.google.common.base.Charsets;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class SubscriptionServlet extends AbstractTempoApiServlet {

  private static final Logger LOG = Logger.getLogger(SubscriptionServlet.class);

  private final FeedService feedSvc;

  public SubscriptionServlet() {
    this(ApplicationContextHolder.getBean(FeedService.class));
  }

  SubscriptionServlet(FeedService feedSvc) {
    this.feedSvc = feedSvc;
  }

  /**
   * Package-private and overridable, so the catalog branch can use a replacement; by default it
   * asks ServiceLocator for the given context.
   */
  ApplicationService getApplicationService(ServiceContext sc) {
    return ServiceLocator.getApplicationService(sc);
  }

  @Override
  protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    String path = getPath(req, resp);
    ServiceContext sc = getServiceContext();

    // Stays empty when the path matches neither GET method, giving a zero-length JSON body.
    byte[] json = new byte[0];

    if (Constants.SubscriptionServletMethods.SUBSCRIBED_FEEDS.toString().equals(path)) {
      Set<FeedSubscription> unsortedSubs = feedSvc.getSubscriptions();
      // The TreeSet both sorts and deduplicates by feed name, so two subscriptions whose feeds
      // share a name keep only the first added.
      TreeSet<FeedSubscription> sortedSubs = new TreeSet<FeedSubscription>(FEED_SUBSCRIPTION_COMPARATOR_BY_NAME);
      sortedSubs.addAll(unsortedSubs);
      json = new ObjectMapper().writeValueAsString(sortedSubs).getBytes(Charsets.UTF_8);
    } else if (Constants.SubscriptionServletMethods.FEEDS_CATALOG.toString().equals(path)) {
      ApplicationService as = getApplicationService(sc);
      // Applications come sorted ascending by name; each contributes the feeds among its
      // TEMPO_FEED objects.
      ResultPage r = as.getApplicationsPaging(0, -1, Application.COLUMN_NAME,
          com.torneno.suiteapi.common.Constants.SORT_ORDER_ASCENDING, false);
      Application[] apps = (Application[])r.getResults();

      // TreeMap keeps application names in sorted order in the JSON; an application whose name
      // repeats replaces the earlier entry's feed list.
      SortedMap<String, List<Feed>> feedCatalog = new TreeMap<String, List<Feed>>();

      for (Application app : apps) {
        List<Feed> feeds = feedSvc.getFeedsByUuids(app.getObjectsByType(Type.TEMPO_FEED));

        //remove any feed that does not belong in catalog
        for (int i = feeds.size() - 1; i >= 0; i--) {
          // Walking backwards means removing index i never shifts the indexes still to be visited.
          if (!feeds.get(i).isShowInCatalog()) {
            feeds.remove(i);
          }
        }

        Collections.sort(feeds, FEED_COMPARATOR_BY_NAME);

        feedCatalog.put(app.getName(), feeds);
      }

      // Serialized as a JSON object keyed by application name, e.g. {"App A":[...],"App B":[...]}.
      json = new ObjectMapper().writeValueAsString(feedCatalog).getBytes(Charsets.UTF_8);
    }

    resp.setContentLength(json.length);
    resp.setContentType("application/json");
    resp.getOutputStream().write(json);
  }

  @Override
  protected void doDelete(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    String feedIdString = getPath(req, resp);
    // Null means getPath has already sent a 400.
    if (feedIdString == null) {
      return;
    }
    Long feedId = getFeedId(resp, feedIdString);
    // Null means getFeedId has already sent a 400 for a non-numeric id.
    if (feedId == null) {
      return;
    }

    try {
      // Deleting does not drop a record; it stores the subscription with type OPT_OUT.
      feedSvc.addSubscription(feedId, FeedSubscription.Type.OPT_OUT);
    } catch (AppianRuntimeException e) {
      // The error body is built from the exception and request locale; a missing feed is logged at
      // debug with 404, anything else at error with 500.
      resp.getWriter().write(new WebApiErrorBuilder(e, getLocale(req)).build());
      if (ErrorCode.TEMPO_ENGINE_FEED_NOT_FOUND.equals(e.getErrorCode())) {
        LOG.debug("Feed id " + feedId + " not found", e);
        resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
      } else {
        LOG.error("Internal error (path: [" + feedIdString + "], feed id: [" + feedId + "])", e);
        resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      }
    } catch (Exception e) {
      LOG.error("Internal error (path: [" + feedIdString + "], feed id: [" + feedIdString + "])", e);
      resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      return;
    }
  }

  /**
   * Returns null after sending a 400 for a non-numeric id, so callers only need to check for null
   * and return.
   */
  private Long getFeedId(HttpServletResponse resp, String feedIdString) throws IOException {
    Long feedId;
    try {
      feedId = Long.parseLong(feedIdString);
    } catch (NumberFormatException e) {
      resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Invalid id: " + feedIdString);
      return null;
    }
    return feedId;
  }

  @Override
  protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    String path = getPath(req, resp);
    if (path == null) {
      return;
    }

    if (!Constants.SubscriptionServletMethods.CREATE_SUBSCRIPTION.toString().equals(path)) {
      resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Bad path: " + path);
      return;
    }

    Long feedId = null;

    try {
      String body = IOUtils.toString(req.getInputStream());
      //the body is either a JSON object with feedId and isPersonalized, or a raw feed id
      boolean isPersonalized = false;
      // E.g. {"feedId":"17","isPersonalized":true} opts in personally to feed 17. A body of just
      // 17 fails JSON parsing, falls back to the raw id, and leaves isPersonalized false.
      try {
        JSONObject parsed = new JSONObject(body);
        feedId = getFeedId(resp, parsed.getString("feedId"));
        isPersonalized = parsed.getBoolean("isPersonalized");
      } catch (Exception parseException) {
        //Fall back to old behavior of parsing feedId as a raw value in the message body
        LOG.debug("Could not parse POST message body as a JSON string, trying old format, body received: " + body, parseException);
        // This also runs when the JSON parses but lacks isPersonalized, so then the whole body is
        // parsed as an id and usually draws a 400.
        feedId = getFeedId(resp, body);
      }

      if (feedId == null) {
        //invalid body
        return;
      }

      // Only a personalized request adds a subscription; otherwise any existing subscription for
      // the feed is removed.
      if (isPersonalized) {
        feedSvc.addSubscription(feedId, FeedSubscription.Type.OPT_IN_PERSONALIZED);
      } else {
        feedSvc.removeSubscription(feedId);
      }
    } catch (AppianRuntimeException e) {
      resp.getWriter().write(new WebApiErrorBuilder(e, getLocale(req)).build());
      if (ErrorCode.TEMPO_ENGINE_FEED_NOT_FOUND.equals(e.getErrorCode())) {
        LOG.debug("Feed id " + feedId + " not found", e);
        resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
      } else {
        LOG.error("Internal error (path: [" + path + "], feed id: [" + feedId + "])", e);
        resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      }
    } catch (Exception e) {
      LOG.error("Internal error (path: [" + path + "], feed id: [" + feedId + "])", e);
      resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    }
  }

  private String[] getPathComponents(HttpServletRequest req) {
    String path = req.getPathInfo();
    String[] args = splitPath(path);
    return args;
  }

  /**
   * Get path from request, if it does not contain exactly one component sends SC_BAD_REQUEST.
   * @param req
   * @param resp
   * @return null if path isn't valid path
   * @throws IOException
   */
  private String getPath(HttpServletRequest req, HttpServletResponse resp) throws IOException {
    // Anything other than exactly one component is rejected with a 400 and null, so callers must
    // stop on null.
    String[] args = getPathComponents(req);
    if (args.length != 1) {
      resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Invalid path: " + req.getPathInfo());
      return null;
    }
    String path = args[0];
    return path;
  }

  /**
   * String.compareTo is case-sensitive, so names beginning with an uppercase letter sort before
   * lowercase ones.
   */
  private static final Comparator<Feed> FEED_COMPARATOR_BY_NAME = new Comparator<Feed>() {
    public int compare(Feed o1, Feed o2) {
      return o1.getName().compareTo(o2.getName());
    }
  };

  /**
   * Orders subscriptions by the name of the feed each one refers to.
   */
  private static final Comparator<FeedSubscription> FEED_SUBSCRIPTION_COMPARATOR_BY_NAME = new Comparator<FeedSubscription>() {
    public int compare(FeedSubscription o1, FeedSubscription o2) {
      return o1.getFeed().getName().compareTo(o2.getFeed().getName());
    }
  };
}
