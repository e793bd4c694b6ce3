package com.torneno.tempo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Set;

import org.junit.Test;

import com.torneno.WebApp;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.suiteapi.common.Role;
import com.torneno.tempo.rdbms.Feed;
import com.torneno.tempo.rdbms.FeedService;

/**
 * The subscription servlet of the Tempo API (api/tempo/subscription): the feeds the signed-in user
 * is subscribed to, from the primary database.
 */
public class SubscriptionServletTest {

  @Test
  public void aPersonalizedSubscriptionIsListedWithItsFeed() throws Exception {
    WebApp.start();
    FeedService feeds = ApplicationContextHolder.getBean(FeedService.class);
    Feed feed = new Feed();
    feed.setName("Harvest news");
    // Feed service calls are made inside runAs, which gives them admin as the signed-in user.
    Long feedId = SpringSecurityContextHelper.runAs("admin", () -> feeds.createFeed(feed));
    String path = "/api/tempo/subscription/create-subscription";
    // The feed id is sent as a JSON string, and isPersonalized asks for a personal subscription.
    assertEquals(200, WebApp.post(path, "{\"feedId\":\"" + feedId + "\",\"isPersonalized\":true}"));
    try {
      // The feed is listed by its name in the subscribed feeds.
      String subscribed = WebApp.body("/api/tempo/subscription/subscribed-feeds");
      assertTrue(subscribed, subscribed.contains("\"name\":\"Harvest news\""));
      // a renamed feed keeps the role map that the update leaves alone
      Set<Role> roles = SpringSecurityContextHelper.runAs("admin", () -> feeds.getFeedRoleMap(feedId));
      // The role map is read before the rename, so the comparison below shows that the update left
      // it unchanged.
      feed.setName("Harvest and market news");
      SpringSecurityContextHelper.runAs("admin", () -> {
        feeds.updateFeed(feed);
        return null;
      });
      // The new name is read back outside runAs.
      assertEquals("Harvest and market news", feeds.getFeed(feedId).getName());
      assertEquals(roles, SpringSecurityContextHelper.runAs("admin", () -> feeds.getFeedRoleMap(feedId)));
    } finally {
      // back to the feed's default subscription
      WebApp.post(path, String.valueOf(feedId));
    }
  }
}
