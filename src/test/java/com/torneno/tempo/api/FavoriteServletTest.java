package com.torneno.tempo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;

import org.junit.Test;

import com.torneno.WebApp;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.tempo.common.FeedEntryCategory;

/**
 * The favorites of the Tempo API (api/tempo/favorite/{entryId}): a task of the feed is starred in
 * the process engine for the signed-in user.
 */
public class FavoriteServletTest {

  /**
   * A task is starred through the favorite path, and the engine then reports it as a favorite.
   */
  @Test
  public void aTaskIsStarredForTheSignedInUser() throws Exception {
    Long taskId = ApproveInlineTaskServletTest.startTaskForAdmin();

    // The path takes the feed's unique id for a task entry, not the bare task id.
    HttpURLConnection c = WebApp.open("/api/tempo/favorite/" + FeedEntryCategory.TASK.createUniqueId(taskId));
    c.setRequestMethod("POST");
    assertEquals(HttpURLConnection.HTTP_CREATED, c.getResponseCode());
    // The flag is read with admin's own service context, as favorites are kept per user.
    assertTrue(ServiceLocator.getProcessExecutionService(ServiceContextFactory.getServiceContext("admin"))
        .getTaskDetails(taskId).getFavorite());
  }
}
