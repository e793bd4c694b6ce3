/*
 * Adds feed entries to, and removes them from, the current user's favorites. POST takes the entry
 * id as the single path segment, or from the request body when the segment is "create". DELETE
 * takes it only from the path. The id's category decides the route: task entries go through the
 * process execution service by task id, and all other categories go through the RDBMS feed source
 * by numeric id. Service exceptions are mapped to 400, 403 or 404. Successful POSTs answer 201
 * with a Location header.
 */
package com.torneno.tempo.api;

import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.process.ProcessExecutionService;
import com.torneno.suiteapi.process.exceptions.InvalidActivityException;
import com.torneno.tempo.common.FeedEntryCategory;
import com.torneno.tempo.rdbms.RdbmsFeedSource;
import com.torneno.tempo.rdbms.RdbmsFeedSourceFactory;
import com.google.common.base.Strings;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Marks feed entries as favorites and removes them from the favorites.
 *
 */
@SuppressWarnings("serial")
public class FavoriteServlet extends AbstractTempoApiServlet {

  private static final Logger LOG = Logger.getLogger(FavoriteServlet.class);

  private ProcessExecutionService pes;
  private RdbmsFeedSource feedSource;

  /**
   * Takes the feed source from its factory and leaves the execution service null, so getPes looks
   * one up on each request.
   */
  public FavoriteServlet() {
    this(null, RdbmsFeedSourceFactory.getFeedSource());
  }

  FavoriteServlet(ProcessExecutionService pes, RdbmsFeedSource feedSource) {
    this.pes = pes;
    this.feedSource = feedSource;
  }

  @Override
  protected void doDelete(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException {
    // A null result means getPath has already sent a 400, so nothing else is written.
    String feedIdString = getPath(req, resp);
    if (feedIdString == null) {
      return;
    }

    FeedEntryCategory category = FeedEntryCategory.fromEntryId(feedIdString);

    try {
      switch (category) {
      case TASK:
        unmarkTaskAsFavorite(feedIdString);
        break;
      default:
        feedSource.removeEntryFromFavorites(category.extractNumericId(feedIdString), getServiceContext());
      }
    } catch (IllegalArgumentException e) {
      resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Invalid id: " + feedIdString);
    } catch (InvalidActivityException e) {
      resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Invalid id: " + feedIdString);
    } catch (ObjectNotFoundException e) {
      resp.sendError(HttpServletResponse.SC_NOT_FOUND, "Could not find " + feedIdString);
    }
  }

  @Override
  protected void doPost(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException {
    String path = getPath(req, resp);
    // Unlike doDelete, an empty single segment is also rejected here, without any further response
    // being sent.
    if (Strings.isNullOrEmpty(path)) {
      return;
    }

    String feedIdString = null;
    try {
      if ("create".equals(path)) {
        // For POST .../create, the whole request body is read as the entry id.
        feedIdString = IOUtils.toString(req.getInputStream());
      } else {
        feedIdString = path;
      }
      FeedEntryCategory category = FeedEntryCategory.fromEntryId(feedIdString);
      switch (category) {
      case TASK:
        markTaskAsFavorite(feedIdString);
        break;
      default:
        feedSource.addEntryToFavorites(category.extractNumericId(feedIdString), getServiceContext());
      }
      resp.setStatus(HttpServletResponse.SC_CREATED);
      // The Location header drops the path info except its leading slash, then appends the id. For
      // example, URL ".../favorites/create" with path info "/create" (length 7) loses 6
      // characters, leaving ".../favorites/" plus the id.
      resp.setHeader("Location", req.getRequestURL().substring(0, req.getRequestURL().length() - (req.getPathInfo().length() - 1)) + feedIdString);
    } catch (IllegalArgumentException e) {
      resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Invalid id: " + feedIdString);
    } catch (InvalidActivityException e) {
      resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Invalid id: " + feedIdString);
    } catch (PrivilegeException e) {
      resp.sendError(HttpServletResponse.SC_FORBIDDEN, "Invalid id: " + feedIdString);
    } catch (ObjectNotFoundException onfe) {
      resp.sendError(HttpServletResponse.SC_NOT_FOUND, "Could not find " + feedIdString);
    }
  }

  /**
   * Accepts only a path that splitPath turns into exactly one segment; otherwise it sends 400 and
   * returns null so the caller stops.
   */
  private String getPath(HttpServletRequest req, HttpServletResponse resp) throws IOException {
    String path = req.getPathInfo();
    String[] args = splitPath(path);
    if (args.length != 1) {
      resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Invalid path: " + path);
      return null;
    }
    return args[0];
  }

  private void markTaskAsFavorite(String feedIdString) throws InvalidActivityException, PrivilegeException {
    // A null id is rejected as IllegalArgumentException, which doPost maps to 400.
    Long id = FeedEntryCategory.TASK.extractNumericId(feedIdString);
    if (id == null) {
      throw new IllegalArgumentException("Invalid feed id: " + feedIdString);
    }

    getPes().addTaskToFavorites(id);
  }

  private void unmarkTaskAsFavorite(String feedIdString) throws InvalidActivityException {
    Long taskId = FeedEntryCategory.TASK.extractNumericId(feedIdString);
    if (taskId == null) {
      throw new IllegalArgumentException("Invalid feed id: " + feedIdString);
    }
    getPes().removeTaskFromFavorites(taskId);
  }

  /**
   * Falls back to a lookup with the current service context on every call when nothing was
   * injected; the result is not stored.
   */
  private ProcessExecutionService getPes() {
    if (pes == null) {
      return ServiceLocator.getProcessExecutionService(getServiceContext());
    }
    return pes;
  }
}
